/*
 * Shows a full-width bottom popup holding one wheel of whole numbers from MIN_VALUE to an upper
 * bound. The wheel's adapter resizes the current item's text whenever the selection changes or a
 * scroll stops. Cancel only dismisses; confirm dismisses and passes the selected value to
 * onGoalChosen, which subclasses override to report it elsewhere.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.WheelTextAdapter;
import com.raltazo.iweight.wheel.OnWheelChangedListener;
import com.raltazo.iweight.wheel.OnWheelScrollListener;
import com.raltazo.iweight.wheel.WheelView;

/**
 * 目标体重(kg)选择, 一个 0 到 180 的滚轮(与 TargetPopWindowTwo 同一范围); 确定后把所选值交给监听.
 */
public class SetGoalPopupWindow extends PopupWindow implements View.OnClickListener {

    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE_KG = 180;

    private WheelView wv_change_height;
    private OnGoalChangedListener listener;

    public interface OnGoalChangedListener {
        void onGoalListener(int goal);
    }

    public SetGoalPopupWindow(Context context, int goal, OnGoalChangedListener listener) {
        // Chains to the shared constructor with the kilogram bound, then sets the listener that
        // the default onGoalChosen uses.
        this(context, goal, MAX_VALUE_KG);
        this.listener = listener;
    }

    /**
     * 滚轮为 MIN_VALUE..maxValue, 打开时停在 goal(超出范围则停在最近的一端)
     */
    protected SetGoalPopupWindow(Context context, int goal, int maxValue) {
        super(context);
        // popup_set_height serves as the layout; only its wheel, the ll_pop_height panel and the
        // two buttons are used.
        final View view = LayoutInflater.from(context).inflate(R.layout.popup_set_height, null);
        setContentView(view);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key events, so the back key dismisses it.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // 在选择框上方松手则关闭
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a release above the panel's top edge dismisses, so a touch that ends on the
                // panel does not.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getY() < view.findViewById(R.id.ll_pop_height).getTop()) {
                    dismiss();
                }
                return true;
            }
        });
        // Clamps goal into the wheel: with maxValue 180, a goal of 200 opens at 180 and -5 at 0;
        // since MIN_VALUE is 0, index and value are the same number.
        int index = Math.max(0, Math.min(goal, maxValue) - MIN_VALUE);
        wv_change_height = (WheelView) view.findViewById(R.id.wv_change_height);
        final WheelTextAdapter adapter = new WheelTextAdapter(context, index, R.color.theme_color, R.color.theme_color_30, MIN_VALUE, maxValue);
        wv_change_height.setViewAdapter(adapter);
        wv_change_height.setVisibleItems(5);
        wv_change_height.setCurrentItem(index);
        // Both this and the scroll-finished listener re-highlight the current item's text, during
        // a scroll and once it stops.
        wv_change_height.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                adapter.setTextSize((String) adapter.getItemText(wheel.getCurrentItem()));
            }
        });
        wv_change_height.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                adapter.setTextSize((String) adapter.getItemText(wheel.getCurrentItem()));
            }
        });
        ((Button) view.findViewById(R.id.btn_cancel)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.btn_query)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses for either button before reporting, so the listener runs with the popup
        // already closed.
        dismiss();
        if (v.getId() == R.id.btn_query) {
            onGoalChosen(wv_change_height.getCurrentItem() + MIN_VALUE);
        }
    }

    /**
     * Default delivery to the kilogram listener; that listener is null when the protected
     * constructor was used, so subclasses using that constructor override this.
     */
    protected void onGoalChosen(int goal) {
        listener.onGoalListener(goal);
    }
}
