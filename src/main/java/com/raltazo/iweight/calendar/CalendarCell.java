/*
 * Each cell keeps its Calendar and shows the day of the month. setHasRecord switches between two
 * looks, and the constructor starts every cell in the no-record look.
 */
package com.raltazo.iweight.calendar;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.raltazo.iweight.R;

import java.util.Calendar;

/**
 * 日历中的一天: 显示日期数字, 有记录的那天用白底主题色字标出
 */
public class CalendarCell extends TextView {

    private Calendar thisCellDate;

    public CalendarCell(Context context, Calendar date) {
        super(context);
        // The Calendar is kept as given, not copied; CalendarView passes each cell its own clone.
        this.thisCellDate = date;
        setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
        setGravity(Gravity.CENTER);
        setHasRecord(false);
    }

    public Calendar getThisCellDate() {
        return thisCellDate;
    }

    public void setHasRecord(boolean hasRecord) {
        // Colour 0 gives a transparent background.
        setBackgroundColor(hasRecord ? getResources().getColor(R.color.white) : 0);
        setTextColor(getResources().getColor(hasRecord ? R.color.theme_color : R.color.white));
    }
}
