/*
 * Draws divider lines over a GridView's cells after the children are drawn: each cell gets a
 * vertical line on its right edge and a horizontal line along its bottom, both inset by SPACE_SIZE
 * pixels at each end.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.raltazo.iweight.R;

/**
 * 带分割线的九宫格
 */
public class MyGridView extends GridView {
    /**
     * Inset in pixels trimmed from both ends of every line, so lines stop short of the cell
     * corners.
     */
    private static final int SPACE_SIZE = 20;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the lines land on top of them.
        super.dispatchDraw(canvas);
        View firstChild = getChildAt(0);
        // 没有子view时不画线
        if (firstChild == null) {
            return;
        }
        // The column count is inferred from the first cell's width, so cells are taken to be
        // equally wide; a 600-pixel grid with 200-pixel cells gives 3.
        int column = getWidth() / firstChild.getWidth();
        int childCount = getChildCount();
        System.out.println("子view的总数childCount=="+childCount);
        Paint paint;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getContext().getResources().getColor(R.color.theme_color_dark));
        for (int i = 0; i < childCount; i++) {
            View cellView = getChildAt(i);
            // All three branches draw the same two lines, only in different order. With 3 columns
            // and 7 children, i = 2 and 5 pass the last-column test, and the last-row test (i + 1)
            // > 7 - 1 then matches only i = 6.
            if (((i + 1) % column == 0)) {// 最后一列
                // A cell from x 0 to 200 with bottom 150 gets a horizontal line from (20,150) to
                // (180,150).
                canvas.drawLine(cellView.getLeft()+SPACE_SIZE, cellView.getBottom(),
                        cellView.getRight()-SPACE_SIZE, cellView.getBottom(), paint);
                canvas.drawLine(cellView.getRight(), cellView.getTop()+SPACE_SIZE, cellView.getRight(),
                        cellView.getBottom()-SPACE_SIZE, paint);
            } else if ((i + 1) > (childCount - (childCount % column))) {// 最后一行
                canvas.drawLine(cellView.getRight(), cellView.getTop()+SPACE_SIZE, cellView.getRight(),
                        cellView.getBottom()-SPACE_SIZE, paint);
                canvas.drawLine(cellView.getLeft()+SPACE_SIZE, cellView.getBottom(),
                        cellView.getRight()-SPACE_SIZE, cellView.getBottom(), paint);
            } else {
                canvas.drawLine(cellView.getRight(), cellView.getTop()+SPACE_SIZE, cellView.getRight(),
                        cellView.getBottom()-SPACE_SIZE, paint);
                canvas.drawLine(cellView.getLeft()+SPACE_SIZE, cellView.getBottom(),
                        cellView.getRight()-SPACE_SIZE, cellView.getBottom(), paint);
            }
        }
    }

}
