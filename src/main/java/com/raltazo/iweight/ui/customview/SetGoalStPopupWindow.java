/*
 * Shows a bottom popup with two wheels and reports both wheel positions when the confirm button is
 * pressed. wv_st is built with bounds 0 and 28, and wv_lb with bounds 0 and 11. The constructor
 * stores the caller's start positions, inflates the layout, sets up the popup and calls initViews.
 * initViews builds each adapter and wheel from those positions. The listeners only pass the
 * current text to setTextSize; the selection is read from the wheels at confirm time.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.WheelTextAdapter;
import com.raltazo.iweight.wheel.OnWheelChangedListener;
import com.raltazo.iweight.wheel.OnWheelScrollListener;
import com.raltazo.iweight.wheel.WheelView;

public class SetGoalStPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private WheelView wv_st, wv_lb;

    private static final int MAX_VALUE = 28;
    private static final int MIN_VALUE = 0;

    private static final int MAX_VALUE_CM = 250;
    private static final int MIN_VALUE_CM = 50;
    private static final int DEFAULT_VALUE = 170;

    /**
     * Start positions from the caller; each one is both its adapter's start item and its wheel's
     * current item.
     */
    private int stCurrentItem = 0;
    private int lbCurrentItem = 0;

    private OnGoalStChangedListener listener;

    /**
     * 带有布局之外的点击事件监听的封装
     */
    public SetGoalStPopupWindow(Context context, int stCurrentItem, int lbCurrentItem, OnGoalStChangedListener listener) {
        super(context);
        this.mContext = context;
        this.listener = listener;
        this.stCurrentItem = stCurrentItem;
        this.lbCurrentItem = lbCurrentItem;
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popup_set_goal_st, null);
        setContentView(view);
        setBackgroundDrawable(null);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // Dismisses when a finger lifts above the top of ll_pop_height, and returns true so the
        // root view consumes the touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.ll_pop_height).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        initViews(view);
    }

    /**
     * 初始化布局
     *
     * @param view
     */
    private void initViews(View view) {
        wv_st = (WheelView) view.findViewById(R.id.wv_st);
        // Adapter built with the bounds MIN_VALUE and MAX_VALUE; stCurrentItem is a wheel
        // position, so it must fall within the items this adapter provides.
        final WheelTextAdapter stAdapter = new WheelTextAdapter(mContext, stCurrentItem, R.color.theme_color, R.color.theme_color_30, MIN_VALUE, MAX_VALUE);
        wv_st.setViewAdapter(stAdapter);
        wv_st.setVisibleItems(5);
        wv_st.setCurrentItem(stCurrentItem);
        // 添加change事件
        wv_st.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String newYear = (String) stAdapter.getItemText(wheel.getCurrentItem());
                stAdapter.setTextSize(newYear);

            }
        });
        // 添加滚动事件
        wv_st.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                String newYear = (String) stAdapter.getItemText(wheel.getCurrentItem());
                stAdapter.setTextSize(newYear);
            }
        });





        wv_lb = (WheelView) view.findViewById(R.id.wv_lb);
        // Second wheel, bounded 0 to 11, set up the same way from lbCurrentItem.
        final WheelTextAdapter lbAdapter = new WheelTextAdapter(mContext, lbCurrentItem, R.color.theme_color, R.color.theme_color_30, MIN_VALUE, 11);
        wv_lb.setViewAdapter(lbAdapter);
        wv_lb.setVisibleItems(5);
        wv_lb.setCurrentItem(lbCurrentItem);
        // 添加change事件
        wv_lb.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String newYear = (String) lbAdapter.getItemText(wheel.getCurrentItem());
                lbAdapter.setTextSize(newYear);

            }
        });
        // 添加滚动事件
        wv_lb.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                String newYear = (String) lbAdapter.getItemText(wheel.getCurrentItem());
                lbAdapter.setTextSize(newYear);
            }
        });

        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_query = (Button) view.findViewById(R.id.btn_query);
        btn_cancel.setOnClickListener(this);
        btn_query.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the switch, so cancel only closes the popup.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_cancel:
                break;
            case R.id.btn_query:
                // Reports positions, not displayed text; these are the same kind of value the
                // constructor takes, so a caller can pass them back as the next start positions.
                listener.onGoalStChanged(wv_st.getCurrentItem(), wv_lb.getCurrentItem());
                break;

            default:
                break;
        }
    }

    /**
     * Callback that receives the two wheel positions on confirm.
     */
    public interface OnGoalStChangedListener {
        void onGoalStChanged(int st, int lb);
    }
}
