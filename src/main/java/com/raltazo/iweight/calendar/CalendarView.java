/*
 * Builds a month calendar out of plain LinearLayouts: a header row of weekday names, and a grid
 * whose rows each hold seven slots of equal weight. rebuildCalendar clears the grid and the
 * calendarCells list together, then refills both for the month of the given date. It places a
 * CalendarCell for each day and a blank View in each padding slot. Clicks report the cell's index
 * in calendarCells, which is also the index getStrDateAtPosition takes.
 */
package com.raltazo.iweight.calendar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 月历: 顶部一行星期(周日开始), 下面按星期排好本月的每一天(CalendarCell). 点击一天回调它在
 * getCalendarCells() 中的序号.
 */
public class CalendarView extends LinearLayout {

    /**
     * Sunday comes first, matching the offset that rebuildCalendar counts from Calendar.SUNDAY.
     */
    private static final int[] WEEK_NAMES = {R.string.sunday, R.string.monday, R.string.tuesday,
            R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday};

    private LinearLayout header;
    private LinearLayout grid;
    /** 本月的每一天, 换月时原地更新 */
    private ArrayList<CalendarCell> calendarCells = new ArrayList<>();
    private AbOnItemClickListener listener;
    private int rowHeight;

    public interface AbOnItemClickListener {
        void onClick(int position);
    }

    public CalendarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Sets the pixel height of the header and of each grid row to 40dp converted with the
        // display metrics, for example 120 px at a density of 3.
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        header = new LinearLayout(context);
        for (int name : WEEK_NAMES) {
            TextView week = new TextView(context);
            week.setText(name);
            week.setGravity(Gravity.CENTER);
            week.setTextColor(getResources().getColor(R.color.white));
            header.addView(week, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts on the current month, so the view shows days before any caller rebuilds it.
        rebuildCalendar(Calendar.getInstance());
    }

    public void setHeaderHeight(int height) {
        // The header received its layout params when it was added in the constructor, so they can
        // be edited here, and requestLayout applies the new height.
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    public void setHeaderTextSize(int size) {
        // The size is in pixels and is applied to each of the seven weekday labels.
        for (int i = 0; i < header.getChildCount(); i++) {
            ((TextView) header.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setOnItemClickListener(AbOnItemClickListener listener) {
        this.listener = listener;
    }

    public ArrayList<CalendarCell> getCalendarCells() {
        return calendarCells;
    }

    /**
     * @return 该序号那天的 "年-月-日", 月和日不补0
     */
    public String getStrDateAtPosition(int position) {
        Calendar date = calendarCells.get(position).getThisCellDate();
        // MONTH is zero-based, hence the +1; the fifth of March yields the year followed by
        // "-3-5".
        return date.get(Calendar.YEAR) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 重新排出 calendar 所在月的日历
     */
    public void rebuildCalendar(Calendar calendar) {
        grid.removeAllViews();
        calendarCells.clear();
        // Works on a copy so the caller's Calendar is not moved to day 1 or advanced.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Counts the blank slots before day 1: a month starting on a Wednesday (4) gets 3.
        int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rows are added until the slots cover offset + days. With offset 3 and 31 days, 34 slots
        // need 5 rows; with offset 6 and 31 days, 37 slots need 6 rows.
        for (int row = 0; row * 7 < offset + days; row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int col = 0; col < 7; col++) {
                int index = row * 7 + col - offset;
                View view;
                if (index >= 0 && index < days) {
                    // Each cell gets its own clone because day is advanced right after this line.
                    // Sharing one object would leave every cell on the date reached at the end of
                    // the loop.
                    final CalendarCell cell = new CalendarCell(getContext(), (Calendar) day.clone());
                    day.add(Calendar.DAY_OF_MONTH, 1);
                    calendarCells.add(cell);
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // The index is looked up at click time, and for a cell it equals
                                // its day of the month minus one.
                                listener.onClick(calendarCells.indexOf(cell));
                            }
                        }
                    });
                    view = cell;
                } else {
                    // A blank filler keeps the seven weights in line in the first and last rows.
                    view = new View(getContext());
                }
                line.addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            grid.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
    }
}
