/*
 * Groups the PullContent items that share one date string; the list starts null, and the getter
 * returns the stored list, so changes to it show up here.
 */
package com.raltazo.iweight.entity;

import java.util.ArrayList;

/**
 * 一天的推送消息
 */
public class PullItem {
    private String date;
    private ArrayList<PullContent> pullContents;

    public PullItem() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<PullContent> getPullContents() {
        return pullContents;
    }

    public void setPullContents(ArrayList<PullContent> pullContents) {
        this.pullContents = pullContents;
    }
}
