/*
 * Downloads one file over HTTP in parallel byte ranges. The constructor sends a GET only to learn
 * the content length and build the target file name; download then splits that length into equal
 * blocks, one thread per block. Each thread fetches its range and writes it at the matching offset
 * of a file presized to full length, while a shared AtomicInteger adds up bytes for the listener.
 * download waits for every thread, rethrows a recorded failure, and returns the total.
 */
package com.raltazo.iweight.filedownload;

import android.content.Context;

import com.raltazo.iweight.entity.StringConstant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多线程文件下载：把文件分成 threadNum 段同时下载，保存为 版本号_大小_aifit.apk
 */
public class FileDownloader {
    private Context context;
    private String downloadUrl;
    private File saveFile;
    private int threadNum;
    private int fileSize;

    /**
     * @param context    上下文
     * @param downloadUrl 下载地址
     * @param fileSaveDir 保存目录
     * @param threadNum   线程数
     * @param verCode     新版本号（文件名的前缀）
     */
    public FileDownloader(Context context, String downloadUrl, File fileSaveDir, int threadNum, int verCode) throws IOException {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.threadNum = threadNum;
        // The directory is created before any network work, so it exists even if the request below
        // fails.
        if (!fileSaveDir.exists())
            fileSaveDir.mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        conn.connect();
        int responseCode = conn.getResponseCode();
        // Any status other than 200 fails construction, so no instance exists without a known
        // size.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("server response code " + responseCode);
        }
        fileSize = conn.getContentLength();
        conn.disconnect();
        // getContentLength returns -1 when the length is unknown; rejecting that and 0 keeps the
        // block arithmetic in download from working on an empty or negative size.
        if (fileSize <= 0)
            throw new IOException("unknown file size");
        // Example: verCode 12 and a 3145728-byte body give 12_3145728_ followed by
        // StringConstant.UPDATE_APKNAME.
        saveFile = new File(fileSaveDir, verCode + "_" + fileSize + "_" + StringConstant.UPDATE_APKNAME);
    }

    /**
     * 文件的总大小
     */
    public int getFileSize() {
        return fileSize;
    }

    /**
     * 开始下载，返回已下载的大小
     */
    public int download(final DownloadProgressListener listener) throws Exception {
        RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
        // Presizing lets every thread seek to its own start and write without extending the file.
        raf.setLength(fileSize);
        raf.close();
        final AtomicInteger downloaded = new AtomicInteger();
        // A one-element array lets the anonymous threads record a failure, since captured locals
        // must be final.
        final Exception[] error = new Exception[1];
        // Ceiling division so the blocks cover every byte. Example: fileSize 10 and threadNum 3
        // give block 4 and ranges 0-3, 4-7 and 8-9.
        int block = (fileSize + threadNum - 1) / threadNum;
        Thread[] threads = new Thread[threadNum];
        for (int i = 0; i < threadNum; i++) {
            final int start = i * block;
            // end is inclusive, like the HTTP Range header; the last block is clipped to fileSize
            // - 1.
            final int end = Math.min(fileSize, start + block) - 1;
            threads[i] = new Thread(new Runnable() {
                public void run() {
                    // Example: fileSize 2 and threadNum 3 give block 1, so thread 2 gets start 2
                    // and end 1 and returns without a request.
                    if (start > end)
                        return;
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
                        try {
                            conn.setConnectTimeout(5 * 1000);
                            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                            InputStream in = conn.getInputStream();
                            try {
                                RandomAccessFile part = new RandomAccessFile(saveFile, "rw");
                                try {
                                    part.seek(start);
                                    byte[] buffer = new byte[8192];
                                    int len;
                                    // left caps the reads at this block's length, so the thread
                                    // stops at end even if the stream has more bytes.
                                    int left = end - start + 1;
                                    while (left > 0 && (len = in.read(buffer, 0, Math.min(buffer.length, left))) != -1) {
                                        part.write(buffer, 0, len);
                                        left -= len;
                                        // onDownloadSize runs on the worker threads, and the value
                                        // is the running total across all blocks.
                                        int size = downloaded.addAndGet(len);
                                        if (listener != null)
                                            listener.onDownloadSize(size);
                                    }
                                } finally {
                                    part.close();
                                }
                            } finally {
                                in.close();
                            }
                        } finally {
                            conn.disconnect();
                        }
                    } catch (Exception e) {
                        // A failure ends only this thread; the others keep going, and the failure
                        // is thrown after all threads are joined.
                        error[0] = e;
                    }
                }
            });
            threads[i].start();
        }
        for (Thread t : threads)
            t.join();
        // If several threads fail, the exception stored last is the one thrown.
        if (error[0] != null)
            throw error[0];
        return downloaded.get();
    }
}
