/*
 * Wraps one info string; toString returns it unchanged, so the result is null until setInfo runs.
 */
package com.raltazo.iweight.entity;

/**
 * 新版本的更新说明
 */
public class UpdateInfo {
    private String info; // 更新说明

    public UpdateInfo() {
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return info;
    }
}
