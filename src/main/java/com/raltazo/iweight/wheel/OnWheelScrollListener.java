/*
 * WheelView calls these at a drag's first move and at release.
 */
package com.raltazo.iweight.wheel;

/**
 * 滚轮开始和结束拖动时的回调
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
