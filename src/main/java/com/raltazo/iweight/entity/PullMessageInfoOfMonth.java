package com.raltazo.iweight.entity;

import com.raltazo.iweight.utils.L;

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

    public void print() {
        L.i("PullMessageInfoOfMonth", "month=" + month);
        if (pullMessageInfoOfDates != null) {
            for (PullMessageInfoOfDate info : pullMessageInfoOfDates) {
                L.i("PullMessageInfoOfMonth", "date=" + info.getDate() + ",numbers=" + info.getNumbers());
            }
        }
    }
}
