/*
 * Immutable pair of a resource id and an item id, both fixed by the constructor with only getters
 * exposed; toString prints both.
 */
package com.raltazo.iweight.entity;

public class ThirdInfo {
    private int resId;//资源文件id
    private int id;//item中的id

    public ThirdInfo(int resId, int id) {
        this.resId = resId;
        this.id = id;
    }

    public int getResId() {
        return resId;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "ThirdInfo{" +
                "resId=" + resId +
                ", id=" + id +
                '}';
    }
}
