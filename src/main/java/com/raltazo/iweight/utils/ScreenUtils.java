/*
 * Captures the window's decor view into a bitmap, leaving out the status bar at the top.
 */
package com.raltazo.iweight.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 屏幕工具类
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * 获取当前屏幕截图，不包含状态栏
     */
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The visible frame's top edge is taken as the status bar height, and the canvas is
        // shifted up by it, e.g. a 1920 px view with top 72 gives a 1848 px bitmap.
        int statusBarHeight = frame.top;
        // The floor of 1 keeps createBitmap from getting a zero size, which it rejects.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight() - statusBarHeight, 1);
        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bp);
        canvas.translate(0, -statusBarHeight);
        view.draw(canvas);
        return bp;
    }
}
