/*
 * Immutable pairing of a Point with the UserCodes record it plots, both fixed in the constructor;
 * getters return those same objects, not copies.
 */
package com.raltazo.iweight.entity;

import android.graphics.Point;

/**
 * 趋势图上的一个点: 坐标和它对应的测量记录
 */
public class LineChartValue {

    private Point point;
    private UserCodes userCodes;

    public LineChartValue(Point point, UserCodes userCodes) {
        this.point = point;
        this.userCodes = userCodes;
    }

    public Point getPoint() {
        return point;
    }

    public UserCodes getUserCodes() {
        return userCodes;
    }
}
