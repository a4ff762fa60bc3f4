/*
 * Draws a Drawable divider after each child of a RecyclerView and reserves room for it through
 * item offsets. The divider comes either from the theme's listDivider attribute or from a given
 * drawable resource, and the orientation stored by setOrientation decides both where lines are
 * painted and which side of each item is inset, so onDraw and getItemOffsets use the same size.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给 RecyclerView.ItemDecoration添加分割线
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Its intrinsic height or width sets both the thickness of each line and the space reserved
     * for it.
     */
    private Drawable mDivider;

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private int mOrientation;

    public MyItemDecoration(Context context,int orientation){
        // ATRRS holds a single attribute, so index 0 is the theme's listDivider drawable; the
        // array is recycled right after the read.
        final TypedArray a=context.obtainStyledAttributes(ATRRS);
        mDivider=a.getDrawable(0);
        a.recycle();
        // Both constructors pass through setOrientation, so an invalid value throws during
        // construction.
        setOrientation(orientation);
    }

    public MyItemDecoration(Context context, int orientation,
                            @DrawableRes int drawableID){
        mDivider=context.getResources().getDrawable(drawableID);
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {   //设置所要绘制的方向
        // Only the two LinearLayoutManager constants are accepted; anything else throws before
        // mOrientation is touched, leaving any earlier value in place.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    public static final int[] ATRRS=new int[]{
            android.R.attr.listDivider
    };

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // VERTICAL_LIST draws a horizontal line under each item; any other stored value draws a
        // vertical line to the right of each item.
        if (mOrientation == VERTICAL_LIST) {  //绘制水平方向的分割线
            drawHorizontalLine(c, parent, state);
        }else {
            drawVerticalLine(c, parent, state); //绘制竖直方向的分割线
        }
    }

    /**
     * 绘制水平方向的分割线
     */
    public void drawHorizontalLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the RecyclerView's width inside its padding and starts just past each
        // child's bottom margin: a child bottom of 100 with bottomMargin 8 and a divider 2 high
        // gives bounds from 108 to 110.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Only attached children are visited, and each of them, the last one included, gets a
        // line.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * 绘制竖直方向的分割线
     */
    public void drawVerticalLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Mirror of the horizontal case: the full padded height, with each line starting at the
        // child's right edge plus its rightMargin and getIntrinsicWidth pixels wide.
        int top=parent.getPaddingTop();
        int bottom=parent.getHeight()-parent.getPaddingBottom();

        final  int childCount=parent.getChildCount();
        for(int i=0;i<childCount;i++){
            final View child=parent.getChildAt(i);
            RecyclerView.LayoutParams params=(RecyclerView.LayoutParams)child.getLayoutParams();
            final int left=child.getRight()+params.rightMargin;
            final int right=left+mDivider.getIntrinsicWidth();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // The offsets reserve exactly the strip onDraw paints into, at the bottom for a vertical
        // list and at the right otherwise; without them the divider would overlap the neighbouring
        // item.
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
