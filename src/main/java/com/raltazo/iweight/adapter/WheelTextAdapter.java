/*
 * Holds the labels of a wheel picker and prepares the Paint used to draw each label. The items are
 * copied at construction, either from a given list or as the decimal strings of an inclusive
 * integer range, and one text is remembered as the current one. setupPaint compares each item's
 * text with that current text, so the highlight follows the text rather than a position, and every
 * item equal to it is highlighted.
 */
package com.raltazo.iweight.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

import java.util.ArrayList;

/**
 * WheelView 的文字数据: 一组字符串, 或 minValue 到 maxValue 的整数.
 * 文字等于 setTextSize 给出的当前文字的那一项用选中色和大字显示, 其余用普通色和小字.
 */
public class WheelTextAdapter {

    /**
     * Sizes in sp, which setupPaint converts to pixels using the display metrics.
     */
    private static final int MAX_TEXT_SIZE = 22;
    private static final int MIN_TEXT_SIZE = 16;

    private Context context;
    private ArrayList<String> items;
    private String currentText;
    private int selectedColorRes;
    private int normalColorRes;

    public WheelTextAdapter(Context context, ArrayList<String> items, int currentIndex, int selectedColorRes, int normalColorRes) {
        this.context = context;
        this.items = new ArrayList<>(items);
        this.selectedColorRes = selectedColorRes;
        this.normalColorRes = normalColorRes;
        // An out-of-range index leaves currentText null, so no item matches and every item draws
        // in the normal style until setTextSize is called.
        if (currentIndex >= 0 && currentIndex < this.items.size()) {
            currentText = this.items.get(currentIndex);
        }
    }

    public WheelTextAdapter(Context context, int currentIndex, int selectedColorRes, int normalColorRes, int minValue, int maxValue) {
        // For example, minValue 40 and maxValue 43 give "40", "41", "42" and "43", and
        // currentIndex 2 then selects "42".
        this(context, range(minValue, maxValue), currentIndex, selectedColorRes, normalColorRes);
    }

    private static ArrayList<String> range(int minValue, int maxValue) {
        ArrayList<String> list = new ArrayList<>();
        // The range includes maxValue. If minValue is greater than maxValue, the list stays empty.
        for (int i = minValue; i <= maxValue; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    public int getItemsCount() {
        return items.size();
    }

    public CharSequence getItemText(int index) {
        return items.get(index);
    }

    /**
     * 设置当前选中的文字, 它将以大字和选中色显示
     */
    public void setTextSize(String currentText) {
        this.currentText = currentText;
    }

    public void setupPaint(Paint paint, int index) {
        // items.get throws for an index outside the list. Calling equals on the item means a null
        // currentText simply matches nothing.
        boolean selected = items.get(index).equals(currentText);
        paint.setColor(context.getResources().getColor(selected ? selectedColorRes : normalColorRes));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, selected ? MAX_TEXT_SIZE : MIN_TEXT_SIZE,
                context.getResources().getDisplayMetrics()));
    }
}
