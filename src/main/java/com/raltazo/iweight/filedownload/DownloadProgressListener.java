package com.raltazo.iweight.filedownload;

/**
 * 下载进度监听
 */
public interface DownloadProgressListener {
    /**
     * @param size 已经下载的大小
     */
    void onDownloadSize(int size);
}
