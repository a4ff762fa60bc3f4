/*
 * Draws a vertical picker whose selected row sits at the centre between two lines, with
 * neighbouring rows above and below taken from a text adapter. Touch drags build up a pixel
 * offset; each full row height of offset moves the current index by one through setCurrentItem,
 * which clamps and notifies change listeners, and release snaps the remaining offset to the
 * nearest row. Scroll listeners hear when a drag begins and ends.
 */
package com.raltazo.iweight.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.raltazo.iweight.adapter.WheelTextAdapter;

import java.util.ArrayList;

/**
 * 竖向滚轮选择器: 显示 visibleItems 行, 中间一行为当前项. 上下拖动一行高度换一项, 松手时对齐到最近的一项.
 */
public class WheelView extends View {

    private WheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    /** 当前项相对中线的拖动偏移(px), 向上拖为正 */
    private float scrollingOffset;
    /**
     * Fixed at 40 dp in pixels, e.g. 80 px at density 2; it sets the row spacing, the drag step
     * and the measured height.
     */
    private final float itemHeight;
    private float lastY;
    private boolean scrolling;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 超出范围的序号取最近的一端; 序号改变时通知 OnWheelChangedListener.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Clamping example: with 10 items, 12 becomes 9 and -3 becomes 0; listeners fire only when
        // the clamped index differs from the current one.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for room for visibleItems rows, e.g. 5 × 40 dp = 200 dp, unless the parent's spec
        // forces another height.
        int height = resolveSize((int) (itemHeight * visibleItems), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Also skips drawing when the adapter has fewer items than the current index needs.
        if (adapter == null || currentItem >= adapter.getItemsCount()) {
            return;
        }
        float centerY = getHeight() / 2f;
        // 中间选中区的上下两条线
        adapter.setupPaint(paint, currentItem);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        // Draws one row beyond the visible count on each side, e.g. 3 above and 3 below for 5
        // visible rows, so rows sliding in during a drag are already painted.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= adapter.getItemsCount()) {
                continue;
            }
            adapter.setupPaint(paint, i);
            // Subtracting the offset moves every row up while the finger drags up.
            float y = centerY + (i - currentItem) * itemHeight - scrollingOffset;
            // Subtracting half of descent plus ascent, where ascent is negative, centres the
            // glyphs vertically on y.
            canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops an enclosing scroll container from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // A finger moving up gives a positive delta.
                scrollBy(lastY - event.getY());
                lastY = event.getY();
                break;
            // Math.round picks the target row: with 80 px rows an offset of 50 adds 30 and steps
            // forward, 30 subtracts 30 and stays; exactly +40 advances but -40 stays, since halves
            // round toward positive infinity.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松手对齐: 超过半行则前进一项
                scrollBy(Math.round(scrollingOffset / itemHeight) * itemHeight - scrollingOffset);
                // Leaves the chosen row resting exactly centred.
                scrollingOffset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        // Consuming every event, including DOWN, keeps the later MOVE and UP events of the gesture
        // coming to this view.
        return true;
    }

    /**
     * Reached only from touch handling, after the adapter has been checked non-null.
     */
    private void scrollBy(float dy) {
        scrollingOffset += dy;
        // The cast truncates toward zero, so the index changes only once the offset reaches a full
        // row, e.g. 85 px with 80 px rows moves one item and leaves 5.
        int steps = (int) (scrollingOffset / itemHeight);
        if (steps != 0) {
            scrollingOffset -= steps * itemHeight;
            setCurrentItem(currentItem + steps);
        }
        // 两端不能再拖
        if ((currentItem == 0 && scrollingOffset < 0)
                || (currentItem == adapter.getItemsCount() - 1 && scrollingOffset > 0)) {
            // At the first item a downward pull, or at the last an upward push, is dropped, so the
            // end rows cannot slide past centre.
            scrollingOffset = 0;
        }
        invalidate();
    }
}
