/*
 * Popup menu with share, bar-chart and line-chart entries; tapping one reports its MenuType
 * constant to the listener given at construction, then closes the popup. The constructor inflates
 * pop_history_menu, sizes the window to its content, makes it focusable with the AnimMenu
 * animation, and wires the three entries to onClick. It also installs a touch handler on the root
 * view that closes the popup when a finger lifts outside the ll_history_menu box.
 */
package com.raltazo.iweight.ui.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.raltazo.iweight.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HistoryMenuPopWindow extends PopupWindow implements View.OnClickListener {
    private LinearLayout llShare, llBarChart, llLineChart;
    private OnMenuClickListener listener;

    /**
     * Source-only marker and int constants for the value passed to onMenuClick.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MenuType {
        int MENU_SHARE = 0;
        int MENU_BAR_CHART = 1;
        int MENU_LINE_CHART = 2;
    }

    public HistoryMenuPopWindow(Context context, OnMenuClickListener listener) {
        super(context);
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_history_menu, null);
        setContentView(view);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimMenu);
        initViews(view);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent motionEvent) {
                // The box edges are read again on every touch. Example: with the box spanning left
                // 20 to right 220 and top 0 to bottom 300, an ACTION_UP at x 300, y 100 dismisses,
                // while one at x 100, y 100 does not.
                LinearLayout llHistoryMenu = (LinearLayout) view.findViewById(R.id.ll_history_menu);
                int top = llHistoryMenu.getTop();
                int left = llHistoryMenu.getLeft();
                int bottom = llHistoryMenu.getBottom();
                int right = llHistoryMenu.getRight();
                int y = (int) motionEvent.getY();
                int x = (int) motionEvent.getX();
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (x < left || x > right || y < top || y > bottom) {
                        dismiss();
                    }
                }
                // Every touch that reaches the root is consumed, whether or not it dismisses the
                // popup.
                return true;
            }
        });
    }

    private void initViews(View view) {
        llShare = view.findViewById(R.id.ll_share);
        llBarChart = view.findViewById(R.id.ll_bar_chart);
        llLineChart = view.findViewById(R.id.ll_line_chart);
        llShare.setOnClickListener(this);
        llBarChart.setOnClickListener(this);
        llLineChart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_share:
                listener.onMenuClick(MenuType.MENU_SHARE);
                break;
            case R.id.ll_bar_chart:
                listener.onMenuClick(MenuType.MENU_BAR_CHART);
                break;
            case R.id.ll_line_chart:
                listener.onMenuClick(MenuType.MENU_LINE_CHART);
                break;
        }
        // The popup closes after any click handled here, even for an id the switch does not match.
        dismiss();
    }

    public interface OnMenuClickListener {
        void onMenuClick(@MenuType int type);
    }
}
