/*
 * A ListView that watches its own scrolling and touches to notice an upward drag that starts while
 * the list already sits at its exact bottom, and then calls the registered MainListViewTiaoZhuan.
 * onScroll recomputes isBottom on each scroll, and onTouchEvent sets isDownAlreadyBottom from the
 * press and move positions. onScrollStateChanged reads both flags when a touch scroll begins. The
 * flags are written before super.onTouchEvent runs, so they are current when the scroll state
 * changes inside that call.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.raltazo.iweight.utils.L;

/**
 * Description： 自定义main 的 ListView
 */
public class MyMainListView extends ListView implements AbsListView.OnScrollListener {
    private Context context;

    public static String TAG = "MyMainListView";

    public int totalItemCount = 0;
    public int lastVisibleItem = 0;
    public boolean isBottom = false;
    public boolean isDownAlreadyBottom = false;
    /**
     * Y of the press that began the current gesture; 0 means none is recorded.
     */
    private float Y = 0;


    public MyMainListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MyMainListView(Context context) {
        this(context, null);
        init(context);
    }

    public MyMainListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        //设置监听
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        L.i(TAG, "onScrollStateChanged.scrollState=" + scrollState);
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // This fires only when a drag starts with the last row flush at the bottom and the
                // finger not moving down. With no listener set, nothing happens.
                if (isBottom && isDownAlreadyBottom) {
                    L.i(TAG, "可以跳转了");
                    if (mainListViewTiaoZhuan != null) {
                        mainListViewTiaoZhuan.mainListViewTiaoZhuan();
                    }
                }
                break;
        }
    }

    public interface MainListViewTiaoZhuan {
        void mainListViewTiaoZhuan();
    }

    MainListViewTiaoZhuan mainListViewTiaoZhuan;

    public void setMainListViewTiaoZhuan(MainListViewTiaoZhuan mainListViewTiaoZhuan) {
        this.mainListViewTiaoZhuan = mainListViewTiaoZhuan;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first=7, visible=3 and total=10 give 10, so the last item shows; the child
        // check then needs its bottom to equal the list height, so a cut-off last row leaves
        // isBottom false.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
        isBottom = false;
        if (lastVisibleItem == totalItemCount) {
            View v = view.getChildAt(view.getChildCount() - 1);
            if ((v != null) && (v.getBottom() == view.getHeight())) {
                isBottom = true;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This is cleared on every event, so ACTION_UP and ACTION_CANCEL leave it false.
        isDownAlreadyBottom = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final float y = ev.getY();
                // Keeps the first press position until ACTION_UP or ACTION_CANCEL sets it back to 0.
                if (Y == 0) {
                    Y = y;
                }
                if (isBottom) {
                    isDownAlreadyBottom = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isBottom) {
                    // The position is measured from the first press: pressing at 500 and moving to
                    // 450 gives -50, an upward drag, so the flag becomes true; moving to 520 gives
                    // +20 and clears it.
                    if (ev.getY() - Y > 0) {
                        isDownAlreadyBottom = false;
                    } else {
                        isDownAlreadyBottom = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Y = 0;
        }
        return super.onTouchEvent(ev);
    }
}
