/*
 * Builds a month calendar as a compound layout. It has a header with previous/next buttons and a
 * yyyy-MM label, a row of weekday names, and a three-page ViewPager holding grids for the
 * previous, current and next month. When a swipe or button press leaves the pager idle on page 0
 * or 2, month data is rotated between the three CalendarGridAdapter instances. The pager then
 * jumps back to page 1 without animation, and the far-side page is rebuilt one month further out.
 * The calendar field tracks the displayed month and feeds OnMonthChangeListener. The constructor's
 * init calls must run in order, because initCalendarPager uses the views from initView and the
 * names from initWeek.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.CalendarGridAdapter;
import com.raltazo.iweight.entity.CalendarCellBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ShareStyle2Calendar extends LinearLayout{
    private Button previous;
    private Button next;
    private TextView dateText;
    private ViewPager calendarPager;
    private GridView gridWeek;
    private ArrayList<GridView> gridViewList;
    private ArrayList<String> weekList;
    /**
     * The displayed month. It starts at the current date and shifts by one month on each completed
     * page change, and the yyyy-MM label is updated with it.
     */
    private Calendar calendar = Calendar.getInstance();
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.US);

    /**
     * One adapter per pager page; the getters let callers reach the cell data of each visible
     * month.
     */
    private CalendarGridAdapter nowCalendarGridAdapter;
    private CalendarGridAdapter prevCalendarGridAdapter;
    private CalendarGridAdapter nextCalendarGridAdapter;

    private OnMonthChangeListener onMonthChangeListener;

    public ShareStyle2Calendar(Context context) {
        this(context, null);
    }

    public ShareStyle2Calendar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareStyle2Calendar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initWeek();
        initCalendarPager();
        initEvent();
    }

    public CalendarGridAdapter getNowCalendarGridAdapter() {
        return nowCalendarGridAdapter;
    }

    public CalendarGridAdapter getPrevCalendarGridAdapter() {
        return prevCalendarGridAdapter;
    }

    public CalendarGridAdapter getNextCalendarGridAdapter() {
        return nextCalendarGridAdapter;
    }

    /**
     * Sunday comes first, matching initCalendar, which starts every grid on a Sunday.
     */
    private void initWeek(){
        weekList = new ArrayList<>();
        weekList.add(getContext().getString(R.string.sunday));
        weekList.add(getContext().getString(R.string.monday));
        weekList.add(getContext().getString(R.string.tuesday));
        weekList.add(getContext().getString(R.string.wednesday));
        weekList.add(getContext().getString(R.string.thursday));
        weekList.add(getContext().getString(R.string.friday));
        weekList.add(getContext().getString(R.string.saturday));
    }

    private void initView(){

        LayoutInflater.from(getContext()).inflate(R.layout.share_style2_calendar_layout, this);
        previous = (Button) findViewById(R.id.previous);
        next = (Button) findViewById(R.id.next);
        dateText = (TextView) findViewById(R.id.date);
        gridWeek = (GridView) findViewById(R.id.week);
        calendarPager = (ViewPager) findViewById(R.id.calendar_viewpager);

    }

    private void initCalendarPager(){
        // 当前月
        Calendar currentCalendar = (Calendar) calendar.clone();
        // Seven columns line up each grid row with one week from Sunday to Saturday as built by
        // initCalendar.
        GridView currentView = new GridView(getContext());
        currentView.setNumColumns(7);
        nowCalendarGridAdapter = new CalendarGridAdapter(getContext(), initCalendar(currentCalendar), currentCalendar);
        currentView.setAdapter(nowCalendarGridAdapter);

        // 上一月
        Calendar previousCalendar = (Calendar) calendar.clone();
        previousCalendar.add(Calendar.MONTH, -1);
        GridView previousView = new GridView(getContext());
        previousView.setNumColumns(7);
        prevCalendarGridAdapter = new CalendarGridAdapter(getContext(), initCalendar(previousCalendar), previousCalendar);
        previousView.setAdapter(prevCalendarGridAdapter);


        // 下一月
        Calendar nextCalendar = (Calendar) calendar.clone();
        nextCalendar.add(Calendar.MONTH, 1);
        GridView nextView = new GridView(getContext());
        nextView.setNumColumns(7);
        nextCalendarGridAdapter = new CalendarGridAdapter(getContext(), initCalendar(nextCalendar), nextCalendar);
        nextView.setAdapter(nextCalendarGridAdapter);

        // Order matters: index 0 is previous, 1 is current and 2 is next, which the idle handler
        // below relies on.
        gridViewList = new ArrayList<>();
        gridViewList.add(previousView);
        gridViewList.add(currentView);
        gridViewList.add(nextView);
        CalendarPagerAdapter pagerAdapter = new CalendarPagerAdapter(gridViewList);
        calendarPager.setAdapter(pagerAdapter);

        WeekAdapter weekAdapter = new WeekAdapter(getContext(), weekList);
        gridWeek.setAdapter(weekAdapter);

        // Starts on the middle page so the user can move one month in either direction.
        calendarPager.setCurrentItem(1);
        dateText.setText(sdf.format(calendar.getTime()));
    }

    private void initEvent() {
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons only move the pager; the month change itself happens in the idle
                // handler once the scroll ends.
                calendarPager.setCurrentItem(calendarPager.getCurrentItem() - 1);
            }
        });

        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarPager.setCurrentItem(calendarPager.getCurrentItem() + 1);
            }
        });

        calendarPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Waiting for SCROLL_STATE_IDLE keeps the data swap and page reset from running
                // while the page is still animating.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (calendarPager.getCurrentItem() == 0) {
                        // 切换到上一个月
                        calendar.add(Calendar.MONTH, -1);
                        dateText.setText(sdf.format(calendar.getTime()));
                        // 刷新下一个月
                        nextCalendarGridAdapter.updateCalendar(nowCalendarGridAdapter.getCellBeanList(), nowCalendarGridAdapter.getCalendar());
                        // 刷新当前月
                        nowCalendarGridAdapter.updateCalendar(prevCalendarGridAdapter.getCellBeanList(), prevCalendarGridAdapter.getCalendar());
                        // With three pages gridViewList.size() - 2 is 1. The jump is not animated,
                        // so the middle page, now holding the month that was on page 0, replaces
                        // it without a visible scroll.
                        calendarPager.setCurrentItem(gridViewList.size() - 2, false);
                        // 刷新上一个月
                        Calendar calendar = prevCalendarGridAdapter.getCalendar();
                        calendar.add(Calendar.MONTH, -1);
                        // The previous page is rebuilt for the month before its old one. After
                        // moving from month M to M-1, page 0 now holds M-2.
                        prevCalendarGridAdapter.updateCalendar(initCalendar(calendar), calendar);
                        if (onMonthChangeListener != null) {
                            onMonthChangeListener.onPreviousMonth(ShareStyle2Calendar.this.calendar.getTime());
                        }
                    }
                    // Mirror of the branch above for the last page. If the first branch ran, the
                    // current item is already 1, so at most one branch runs per idle event.
                    if (calendarPager.getCurrentItem() == gridViewList.size() - 1) {
                        // 切换到下一个月
                        calendar.add(Calendar.MONTH, 1);
                        dateText.setText(sdf.format(calendar.getTime()));
                        // 刷新上一个月
                        prevCalendarGridAdapter.updateCalendar(nowCalendarGridAdapter.getCellBeanList(), nowCalendarGridAdapter.getCalendar());
                        // 刷新当前月
                        nowCalendarGridAdapter.updateCalendar(nextCalendarGridAdapter.getCellBeanList(), nextCalendarGridAdapter.getCalendar());
                        calendarPager.setCurrentItem(1, false);
                        // 刷新下一个月
                        Calendar calendar = nextCalendarGridAdapter.getCalendar();
                        calendar.add(Calendar.MONTH, 1);
                        nextCalendarGridAdapter.updateCalendar(initCalendar(calendar), calendar);
                        if (onMonthChangeListener != null) {
                            onMonthChangeListener.onNextMonth(ShareStyle2Calendar.this.calendar.getTime());
                        }
                    }
                }
            }
        });
    }

    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
    }

    /**
     * @param calendar 当前月
     * @return 日历数据列表
     */
    private ArrayList<CalendarCellBean> initCalendar(Calendar calendar) {
        ArrayList<CalendarCellBean> calendarCellBeanList = new ArrayList<>();
        Calendar startCalendar = (Calendar) calendar.clone();
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday, so stepping back DAY_OF_WEEK - 1 days lands on the Sunday
        // on or before the first. For a month that starts on a Wednesday (4), it steps back 3 days
        // into the previous month.
        startCalendar.add(Calendar.DAY_OF_MONTH, -(startCalendar.get(Calendar.DAY_OF_WEEK) - 1));
        // 42 cells give six rows of seven, enough for any month. The worst case is a 31-day month
        // starting on Saturday: 6 leading days plus 31 is 37 cells. The rest of the 42 are filled
        // with days of the following month.
        while (calendarCellBeanList.size() < 42) {
            CalendarCellBean calendarCellBean = new CalendarCellBean();
            // Each cell starts with its own empty user info list so callers can add to it without
            // sharing lists between days.
            calendarCellBean.setUserInfoList(new ArrayList<>());
            calendarCellBean.setDate(startCalendar.getTime());
            calendarCellBeanList.add(calendarCellBean);
            startCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendarCellBeanList;
    }

    /**
     * Header adapter that makes one centered white TextView per weekday name in code; a recycled
     * view only gets its text replaced.
     */
    class WeekAdapter extends ArrayAdapter {
        int padding;
        public WeekAdapter(@NonNull Context context, ArrayList<String> userList) {
            super(context, 0, userList);
            padding = (int) context.getResources().getDimension(R.dimen.indicator_internal_padding);
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextView(parent.getContext());
                convertView.setPadding(padding, padding, padding, padding);
                ((TextView) convertView).setGravity(Gravity.CENTER);
                ((TextView) convertView).setTextColor(Color.parseColor("#ffffffff"));
            }
            String week = (String) getItem(position);
            ((TextView)convertView).setText(week);
            return convertView;
        }
    }

    /**
     * Serves the three prebuilt grids instead of creating views. instantiateItem adds the stored
     * view and returns that same view as the page key, so isViewFromObject compares by identity.
     */
    class CalendarPagerAdapter extends PagerAdapter {

        private ArrayList<GridView> gridViewList;

        CalendarPagerAdapter(ArrayList<GridView> list) {
            this.gridViewList = list;
        }

        @Override
        public int getCount() {
            return gridViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(gridViewList.get(position));
            return gridViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(gridViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Called after the displayed month has changed; the Date comes from the already-updated month
     * calendar.
     */
    public interface OnMonthChangeListener {
        void onPreviousMonth(Date previousDate);
        void onNextMonth(Date nextDate);
    }
}
