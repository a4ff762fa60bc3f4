/*
 * Mutable holder for one message item: a title, a web link, and a remote and a local image path,
 * filled through setters after the empty constructor.
 */
package com.raltazo.iweight.entity;

/**
 * 一条推送消息的内容
 */
public class PullContent {
    /**
     * id, date and number have setters but no getters, so once set they cannot be read back
     * through this class.
     */
    private int id;
    private String date;
    private String number;
    private String title;
    private String webUrl;
    private String imgRemoteUri; // 图片的网络地址
    /**
     * Separate from imgRemoteUri, and null until setImgLocationUri runs.
     */
    private String imgLocationUri; // 图片的本地地址

    public PullContent() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getImgRemoteUri() {
        return imgRemoteUri;
    }

    public void setImgRemoteUri(String imgRemoteUri) {
        this.imgRemoteUri = imgRemoteUri;
    }

    public String getImgLocationUri() {
        return imgLocationUri;
    }

    public void setImgLocationUri(String imgLocationUri) {
        this.imgLocationUri = imgLocationUri;
    }
}
