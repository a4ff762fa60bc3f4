/*
 * Immutable pair of begin and end date strings, set once in the constructor; nothing checks their
 * order or format.
 */
package com.raltazo.iweight.entity;

/**
 * 一个时间段的开始和结束日期
 */
public class WeekNewTimes {
    private String beginDate;
    private String endDate;

    public WeekNewTimes(String beginDate, String endDate) {
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
