/*
 * Mutable pair of a date string and a numbers string filled by setters; the class never splits or
 * parses numbers.
 */
package com.raltazo.iweight.entity;

/**
 * 服务器上一天的消息
 */
public class PullMessageInfoOfDate {
    private String date; // 日期
    private String numbers; // 当天的消息编号

    public PullMessageInfoOfDate() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }
}
