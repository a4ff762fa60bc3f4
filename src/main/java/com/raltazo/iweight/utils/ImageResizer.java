/*
 * Decodes images from a byte array or a stream into a Bitmap sampled down so its shorter side
 * lands near a 65dp target. Each path first decodes only the bounds, derives an integer sample
 * size from the shorter side, then decodes the pixels with that size. The stream path buffers and
 * marks the stream so it can rewind between the two decodes. It also closes the stream it was
 * given.
 */
package com.raltazo.iweight.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.TypedValue;

import com.raltazo.iweight.ui.base.MyApplication;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageResizer {

    /**
     * 默认的size   65dp
     */
    public static final int DEFAULT_SIZE = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 65,
            MyApplication.getInstance().getResources().getDisplayMetrics());

    /**
     * 根据byte[]取一个合理的Bitmap。
     */
    public static Bitmap decodeSampledBitmapForByteArray(byte[] src) {
        return decodeSampledBitmapForByteArray(src, DEFAULT_SIZE);
    }

    private static Bitmap decodeSampledBitmapForByteArray(byte[] src,
                                                          int reqSize) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(src, 0, src.length, options);
        // The shorter side decides the sample size so neither side drops far below the target. For
        // 1000×600 and 130 px, 600 / 130 = 4, and the decoder then yields about 250×150.
        int reqHeight = Math.min(options.outHeight, options.outWidth);
        Log.i("TAG", "decodeSampledBitmapForByteArray outHeight: "
                + options.outHeight + "  outWidth: " + options.outWidth);

        // Calculate inSampleSize
        if (reqHeight > reqSize) {
            int mSampleSize = reqHeight / reqSize;
            options.inSampleSize = mSampleSize;
            Log.i("TAG", "decodeSampledBitmapForByteArray getBitmap inSampleSize : "
                    + options.inSampleSize);
        }
        //decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Returns null when the bytes are not a decodable image, which is why the size is logged
        // only for a non-null result.
        Bitmap bitmap = BitmapFactory.decodeByteArray(src, 0, src.length, options);
        if (bitmap != null) Log.d("TAG", "decodeSampledBitmapForByteArray: bitmap size: " + bitmap.getByteCount());
        return bitmap;
    }

    /**
     * 根据InputStream取一个合理的Bitmap，inSamoleSize:取值>=1时，将会将原图按1/inSamoleSize压缩，值为1时则不压缩。
     */
    public static Bitmap decodeSampledBitmapForInputStream(InputStream src) {
        return decodeSampledBitmapForInputStream(src, DEFAULT_SIZE);
    }

    private static Bitmap decodeSampledBitmapForInputStream(InputStream src,
                                                            int reqSize) {
        Bitmap mBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        BufferedInputStream mBufferedInputStream = new BufferedInputStream(
                src);
        try {
            // Marking with Integer.MAX_VALUE keeps every byte read by the bounds pass in the
            // buffer, so reset can rewind to the start.
            mBufferedInputStream.mark(Integer.MAX_VALUE);
            // First decode with inJustDecodeBounds=true to check dimensions
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(mBufferedInputStream, null, options);
            int reqHeight = Math.min(options.outHeight, options.outWidth);
            Log.i("TAG", "decodeSampledBitmapForInputStream outHeight: "
                    + options.outHeight + "  outWidth: " + options.outWidth);

            // Calculate inSampleSize
            if (reqHeight > reqSize) {
                int mSampleSize = reqHeight / reqSize;
                options.inSampleSize = mSampleSize;
                Log.i("TAG",
                        "decodeSampledBitmapForInputStream getBitmap inSampleSize : "
                                + options.inSampleSize);
            }
            //decode bitmap with inSampleSize set
            mBufferedInputStream.reset();
            options.inJustDecodeBounds = false;
            mBitmap = BitmapFactory.decodeStream(mBufferedInputStream, null, options);
            // When decoding fails and returns null, this line throws, and the general catch below
            // turns that into a null return.
            Log.i("TAG", "decodeSampledBitmapForInputStream: bitmap size: " + mBitmap.getByteCount());
            return mBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The caller's stream is closed as well, so it cannot be reused after this call.
            try {
                src.close();
                mBufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
