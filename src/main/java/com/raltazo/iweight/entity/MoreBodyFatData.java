/*
 * Wraps one imported MoreFatData result in a Serializable holder and defines string keys for
 * fat-analysis fields. Serializing the holder also serializes the wrapped object, so that object's
 * class must itself be serializable for writing to succeed.
 */
package com.raltazo.iweight.entity;

import cn.net.aicare.MoreFatData;

import java.io.Serializable;

/**
 * 类描述：脂肪分析
 */

public class MoreBodyFatData implements Serializable {


    /**
     * Nothing in this class reads these keys; they are public mutable statics shared with whatever
     * code uses them.
     */
    public static String FAT = "fat";
    public static String SW = "standardWeight";
    public static String CW = "controlWeight";
    public static String FL = "fatLevel";
    public static String RFW = "removeFatWeight";
    public static String MM = "muscleMass";
    public static String PRO = "protein";
    private MoreFatData moreFatData;

    public MoreBodyFatData() {
    }

    public MoreBodyFatData(MoreFatData moreFatData) {
        this.moreFatData = moreFatData;
    }

    public MoreFatData getMoreFatData() {
        return moreFatData;
    }

    public void setMoreFatData(MoreFatData moreFatData) {
        this.moreFatData = moreFatData;
    }

    @Override
    public String toString() {
        // Returns "null" when the no-arg constructor was used and moreFatData was
        // never set.
        return String.valueOf(moreFatData);
    }
}
