/*
 * Downloads one JPEG for a device into the cache directory on a background thread, returning true
 * only when the server answered 200 and the whole body was copied. The device name fills both the
 * folder and the file part of the URL and names the saved file, so a later download for the same
 * name overwrites it.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.raltazo.iweight.entity.StringConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 秤的名字变化时，在后台下载这个秤的欢迎页图片，保存到缓存目录（设备名.jpg）
 */
public class RequestTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "RequestTask";
    private Context context;
    private String deviceName;

    public RequestTask(Context context, String deviceName) {
        this.context = context;
        this.deviceName = deviceName;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String imageUrl = "http://scale-vendor.example/app/iWeight/" + deviceName + "/" + deviceName + ".jpg";
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            // Timeouts are in milliseconds, 5 s to connect and 10 s between reads; either expiring
            // throws, and the task returns false.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            // Any status other than 200, such as 404, returns false before the cache directory or
            // file is touched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                L.i(TAG, "no image for " + deviceName + ": " + conn.getResponseCode());
                return false;
            }
            File dir = new File(StringConstant.LOCATION_STORAGE_CACHE);
            if (!dir.exists())
                dir.mkdirs();
            in = conn.getInputStream();
            out = new FileOutputStream(new File(dir, deviceName + ".jpg"));
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            conn.disconnect();
            return true;
        } catch (Exception e) {
            L.e(TAG, "download failed: " + e);
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
            if (conn != null) conn.disconnect();
        }
    }
}
