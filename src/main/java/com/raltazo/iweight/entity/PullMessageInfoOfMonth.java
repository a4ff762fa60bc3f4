/*
 * Holds a month string and its list of per-date entries; print flattens both into one
 * comma-separated line.
 */
package com.raltazo.iweight.entity;

import java.util.ArrayList;

/**
 * 服务器上一个月的消息
 */
public class PullMessageInfoOfMonth {
    private String month; // 月份
    private ArrayList<PullMessageInfoOfDate> pullMessageInfoOfDates;

    public PullMessageInfoOfMonth() {
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public ArrayList<PullMessageInfoOfDate> getPullMessageInfoOfDates() {
        return pullMessageInfoOfDates;
    }

    public void setPullMessageInfoOfDates(ArrayList<PullMessageInfoOfDate> pullMessageInfoOfDates) {
        this.pullMessageInfoOfDates = pullMessageInfoOfDates;
    }

    /**
     * Example: month 2 with one entry of date d and numbers n gives month=2,date=d,numbers=n, and
     * null fields print as null.
     */
    public String print() {
        StringBuilder sb = new StringBuilder("month=" + month);
        // This check lets print run before setPullMessageInfoOfDates; a null list and an empty
        // list both give just month=....
        if (pullMessageInfoOfDates != null) {
            for (PullMessageInfoOfDate info : pullMessageInfoOfDates) {
                sb.append(",date=").append(info.getDate()).append(",numbers=").append(info.getNumbers());
            }
        }
        return sb.toString();
    }
}
