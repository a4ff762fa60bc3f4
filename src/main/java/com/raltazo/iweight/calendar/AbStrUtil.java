/*
 * Pads strings shorter than two characters with one leading zero and returns longer strings
 * unchanged.
 */
package com.raltazo.iweight.calendar;

/**
 * 字符串工具
 */
public class AbStrUtil {

    /**
     * 不足两位的数字前补0, 如 "5" 变为 "05"
     */
    public static String strFormat2(String str) {
        return str.length() < 2 ? "0" + str : str;
    }
}
