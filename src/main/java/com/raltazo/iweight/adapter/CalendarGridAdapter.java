/*
 * Supplies the cells of one month to a seven-column GridView, turning each CalendarCellBean into a
 * TextView that shows its day of month. The adapter's calendar decides which month counts as the
 * one on display. getView colours each cell by comparing the cell's month with that calendar and
 * by checking whether its user-info list is empty. updateCalendar swaps the list and the month
 * together and then asks the grid to redraw.
 */
package com.raltazo.iweight.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.CalendarCellBean;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 一个月的日历格子(GridView 7 列). 不属于本月的日期用淡色, 有用户记录的日期用白底主题色字.
 */
public class CalendarGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CalendarCellBean> cellBeanList;
    /**
     * getView reads only its MONTH field, to tell the displayed month's days from the neighbouring
     * days that pad the grid.
     */
    private Calendar calendar;

    public CalendarGridAdapter(Context context, ArrayList<CalendarCellBean> cellBeanList, Calendar calendar) {
        this.context = context;
        this.cellBeanList = cellBeanList;
        // The constructor keeps the caller's Calendar object itself rather than a clone, so later
        // changes the caller makes to that object show up here.
        this.calendar = calendar;
    }

    /**
     * 换成另一个月; 日历被复制, 调用者之后修改传入的 Calendar 不会影响这里
     */
    public void updateCalendar(ArrayList<CalendarCellBean> cellBeanList, Calendar calendar) {
        this.cellBeanList = cellBeanList;
        this.calendar = (Calendar) calendar.clone();
        notifyDataSetChanged();
    }

    public ArrayList<CalendarCellBean> getCellBeanList() {
        return cellBeanList;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    public int getCount() {
        return cellBeanList.size();
    }

    @Override
    public CalendarCellBean getItem(int position) {
        return cellBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and its gravity was set when it was first created.
        // The text, the background and the text colour are all set again below, so nothing left
        // over from another day shows through.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
        }
        CalendarCellBean bean = getItem(position);
        Calendar day = Calendar.getInstance();
        day.setTime(bean.getDate());
        textView.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        boolean hasRecord = !bean.getUserInfoList().isEmpty();
        // Only MONTH is compared. For example, in a March grid a padding cell for 28 February has
        // MONTH 1 against 2, so it is drawn in white_30.
        boolean thisMonth = day.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);
        // Colour 0 makes the background transparent, which clears the white a recycled view may
        // still carry from a day with records.
        textView.setBackgroundColor(hasRecord ? context.getResources().getColor(R.color.white) : 0);
        textView.setTextColor(context.getResources().getColor(hasRecord ? R.color.theme_color
                : thisMonth ? R.color.white : R.color.white_30));
        return textView;
    }
}
