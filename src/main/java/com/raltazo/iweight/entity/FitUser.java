/*
 * Mutable holder for one selectable user: a name, a Bitmap photo and a selected flag, filled
 * through setters after the empty constructor.
 */
package com.raltazo.iweight.entity;

import android.graphics.Bitmap;

/**
 * Google Fit 同步时可选的用户
 */
public class FitUser {
    private String userName;
    private Bitmap userPhoto;
    /**
     * Starts false, so a new FitUser is unselected until setSelected(true) runs.
     */
    private boolean selected;

    public FitUser() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Bitmap getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(Bitmap userPhoto) {
        this.userPhoto = userPhoto;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
