/*
 * Writes a bitmap to a path at full quality, creating missing folders, and reports the written
 * file's size in bytes.
 */
package com.raltazo.iweight.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 把图片保存到文件，返回文件的大小
     */
    public static long saveBitmapToFile_returnSize(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Only a name ending in .png, in any letter case, gives PNG; any other name, such as
            // photo.img, is written as JPEG.
            bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        // Read after the stream is closed, so the length covers every written byte.
        return file.length();
    }
}
