/*
 * Mutable holder pairing a Date with a list of UserInfos; both start null until their setters run,
 * and the getter returns the stored list itself, not a copy.
 */
package com.raltazo.iweight.entity;

import java.util.ArrayList;
import java.util.Date;

/**
 * 日历格子: 一天的日期和这天有记录的用户
 */
public class CalendarCellBean {

    private Date date;
    private ArrayList<UserInfos> userInfoList;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public ArrayList<UserInfos> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(ArrayList<UserInfos> userInfoList) {
        this.userInfoList = userInfoList;
    }
}
