/*
 * Immutable list row holding a label, a display string, a status string and the raw float, all
 * fixed at construction.
 */
package com.raltazo.iweight.entity;

/**
 * 主界面列表的一项指标
 */
public class MyMainListViewEntity {
    private String name; // 指标名
    private String value; // 显示的值
    private String status; // 状态
    /**
     * Held apart from value; nothing here keeps the text and the number consistent.
     */
    private float value_float; // 数值

    public MyMainListViewEntity(String name, String value, String status, float value_float) {
        this.name = name;
        this.value = value;
        this.status = status;
        this.value_float = value_float;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getStatus() {
        return status;
    }

    public float getValue_float() {
        return value_float;
    }
}
