/*
 * Checked exception carrying an optional message; methods that throw it must declare it.
 */
package com.raltazo.iweight.entity;

/**
 * 解析推送消息时的异常
 */
public class MyPullException extends Exception {

    public MyPullException() {
        super();
    }

    public MyPullException(String message) {
        super(message);
    }
}
