/*
 * Mutable row for one cached message with id, date, per-day number, title, image size and web URL,
 * each with a getter and a setter. print passes all six fields as one string to L.i under the tag
 * PullMessageOfDB.
 */
package com.raltazo.iweight.entity;

import com.raltazo.iweight.utils.L;

/**
 * 数据库里缓存的一条推送消息
 */
public class PullMessageOfDB {
    private int id;
    private String date; // 日期
    private String number; // 当天的编号
    private String title; // 标题
    /**
     * Stored as text, so any numeric use needs parsing by the caller.
     */
    private String imgSize; // 图片大小
    private String webUrl; // 网页地址

    public PullMessageOfDB() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgSize() {
        return imgSize;
    }

    public void setImgSize(String imgSize) {
        this.imgSize = imgSize;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void print() {
        // String concatenation turns null fields into the text null, so print works on a freshly
        // constructed object; it returns nothing.
        L.i("PullMessageOfDB", "id=" + id + ",date=" + date + ",number=" + number + ",title=" + title + ",imgSize=" + imgSize + ",webUrl=" + webUrl);
    }
}
