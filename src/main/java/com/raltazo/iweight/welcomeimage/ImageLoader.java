/*
 * Holds one lazily made loader with a fixed-size thread pool and a chosen task order.
 */
package com.raltazo.iweight.welcomeimage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 欢迎页图片加载器（单例），按 FIFO 或 LIFO 的顺序在线程池中加载
 */
public class ImageLoader {
    /** 任务调度的顺序 */
    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader mInstance;
    private ExecutorService mThreadPool;
    private Type mType;

    private ImageLoader(int threadCount, Type type) {
        mThreadPool = Executors.newFixedThreadPool(threadCount);
        mType = type;
    }

    /**
     * The arguments count only on the first call; later calls return that first instance whatever
     * count and type they pass.
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader(threadCount, type);
                }
            }
        }
        return mInstance;
    }
}
