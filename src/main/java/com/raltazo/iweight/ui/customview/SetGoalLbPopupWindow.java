/*
 * Reuses the kilogram goal wheel with a wider upper bound and reroutes the confirmed value to a
 * pound listener.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;

/**
 * 目标体重(lb)选择, 滚轮 0 到 397(即 180kg); 确定后把所选磅数交给监听.
 */
public class SetGoalLbPopupWindow extends SetGoalPopupWindow {

    private static final int MAX_VALUE_LB = 397;

    private OnGoalLbChangedListener listener;

    public interface OnGoalLbChangedListener {
        void onGoalLbListener(int goalLb);
    }

    public SetGoalLbPopupWindow(Context context, int goalLb, OnGoalLbChangedListener listener) {
        // The protected constructor leaves the base listener unset, so delivery depends on the
        // onGoalChosen override below.
        super(context, goalLb, MAX_VALUE_LB);
        this.listener = listener;
    }

    @Override
    protected void onGoalChosen(int goal) {
        listener.onGoalLbListener(goal);
    }
}
