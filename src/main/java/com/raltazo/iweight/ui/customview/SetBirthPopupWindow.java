/*
 * Shows a bottom popup with three wheels for picking a birth date between 1915 and today, and
 * returns the choice as a "year-month-day" string. The constructor inflates the layout and calls
 * initViews. initViews seeds the selection from the birth argument, or from today, through
 * initData and setDate, then builds a string list and an adapter for each wheel. The fields month
 * and day hold how many months and days the wheels may list; setYear, setMonth and calDays
 * recompute them. The change listeners must call those before updateMonthUI and updateDayUI
 * rebuild the lower wheels. The select strings track the current choice and are joined on confirm.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.Calendar;

public class SetBirthPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * First year on the year wheel; position 0 of arry_years holds it, so a year's position is the
     * year minus 1915.
     */
    private static final int startYear = 1915;

    /**
     * String lists behind the three adapters; initMonths and initDays clear and refill their list
     * in place, while initYears only appends.
     */
    private ArrayList<String> arry_years = new ArrayList<>();
    private ArrayList<String> arry_months = new ArrayList<>();
    private ArrayList<String> arry_days = new ArrayList<>();
    private WheelView wv_change_birth_year;
    private WheelView wv_change_birth_month;
    private WheelView wv_change_birth_day;

    /**
     * These start at today's date and are overwritten by setDate before any wheel is built;
     * currentYear is also the year setMonth passes to calDays.
     */
    private int currentYear = getYear();
    private int currentMonth = getMonth();
    private int currentDay = getDay();

    /**
     * Text of the value picked on each wheel; updateMonthUI and updateDayUI parse these and
     * onClick joins them, so they must always hold numbers.
     */
    private String selectYear;
    private String selectMonth;
    private String selectDay;
    /**
     * Number of months the month wheel may list for currentYear: 12, or the current month when
     * that year is this year.
     */
    private int month;
    /**
     * Number of days the day wheel may list, set by calDays for the chosen year and month, and
     * capped at today's day in the current month.
     */
    private int day;
    private boolean issetdata = false;

    private WheelTextAdapter mYearAdapter;
    private WheelTextAdapter mMonthAdapter;
    private WheelTextAdapter mDaydapter;

    private Context context;
    private String birth;
    private static final String DATE_SPLIT = "-";

    private OnBirthChangeListener listener;

    /**
     * 带有布局之外的点击事件监听的封装
     */
    public SetBirthPopupWindow(Context context, String birth, OnBirthChangeListener listener) {
        super(context);
        this.context = context;
        this.birth = birth;
        this.listener = listener;
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popup_set_birth, null);
        setContentView(view);
        setBackgroundDrawable(null);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // Dismisses only when a finger lifts above the top edge of ll_pop_birth, so a tap on the
        // area above the panel closes the popup; returning true consumes the touch on the root
        // view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.ll_pop_birth).getTop();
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
        wv_change_birth_year = (WheelView) view.findViewById(R.id.wv_change_birth_year);
        wv_change_birth_month = (WheelView) view.findViewById(R.id.wv_change_birth_month);
        wv_change_birth_day = (WheelView) view.findViewById(R.id.wv_change_birth_day);

        // initData must run before the wheels are built, because it fills currentYear,
        // currentMonth, currentDay, month and day, which the next steps use as list lengths and
        // start positions.
        if (!issetdata) {
            initData();
        }
        // 设置年
        initYears();
        // setYear returns the start position and also resets month for that year, which initMonths
        // reads next.
        mYearAdapter = new WheelTextAdapter(context, arry_years, setYear(currentYear),
                R.color.theme_color, R.color.theme_color_30);
        wv_change_birth_year.setVisibleItems(5);
        wv_change_birth_year.setViewAdapter(mYearAdapter);
        wv_change_birth_year.setCurrentItem(setYear(currentYear));

        // 设置月
        initMonths(month);
        // setMonth also calls calDays, so day is set for currentYear and currentMonth before
        // initDays reads it; for example, a birth of 2000-02-10 gives day 29 because 2000 is a
        // leap year.
        mMonthAdapter = new WheelTextAdapter(context, arry_months, setMonth(currentMonth),
                R.color.theme_color, R.color.theme_color_30);
        wv_change_birth_month.setVisibleItems(5);
        wv_change_birth_month.setViewAdapter(mMonthAdapter);
        wv_change_birth_month.setCurrentItem(setMonth(currentMonth));
        // 设置日
        initDays(day);
        // The day list begins at "1", so the start position is the day minus one.
        mDaydapter = new WheelTextAdapter(context, arry_days, currentDay - 1,
                R.color.theme_color, R.color.theme_color_30);
        wv_change_birth_day.setVisibleItems(5);
        wv_change_birth_day.setViewAdapter(mDaydapter);
        wv_change_birth_day.setCurrentItem(currentDay - 1);

        // 添加change事件
        wv_change_birth_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String newYear = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                selectYear = newYear;
                mYearAdapter.setTextSize(newYear);
                currentYear = Integer.parseInt(newYear);
                setYear(currentYear);
                updateMonthUI(currentYear);
            }
        });
        // 添加滚动事件
        wv_change_birth_year.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {}
            // When a scroll settles, selectYear is read again from the item the wheel rests on.
            public void onScrollingFinished(WheelView wheel) {
                String newYear = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                selectYear = newYear;
                mYearAdapter.setTextSize(newYear);
            }
        });



        // 添加change事件
        wv_change_birth_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String newMonth = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                selectMonth = newMonth;
                mMonthAdapter.setTextSize(newMonth);
                setMonth(Integer.parseInt(newMonth));

                updateDayUI(Integer.parseInt(selectYear), Integer.parseInt(newMonth));
            }
        });
        // 添加滚动事件
        wv_change_birth_month.addScrollingListener(new OnWheelScrollListener() {

            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                String newMonth = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                selectMonth = newMonth;
                mMonthAdapter.setTextSize(newMonth);
            }
        });




        // 添加change事件
        wv_change_birth_day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String newDay = (String) mDaydapter.getItemText(wheel.getCurrentItem());
                selectDay = newDay;
                mDaydapter.setTextSize(newDay);
            }
        });
        // 添加滚动事件
        wv_change_birth_day.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {}
            public void onScrollingFinished(WheelView wheel) {
                String newDay = (String) mDaydapter.getItemText(wheel.getCurrentItem());
                selectDay = newDay;
                mDaydapter.setTextSize(newDay);
            }
        });

        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_query = (Button) view.findViewById(R.id.btn_query);
        btn_cancel.setOnClickListener(this);
        btn_query.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The popup closes on any button before the switch, so cancel needs no code of its own.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_cancel:
                break;
            case R.id.btn_query:
                // The parts are joined with DATE_SPLIT and no padding, so year 1990, month 3 and
                // day 7 give "1990-3-7", which initData can split again when it is passed back as
                // birth.
                StringBuffer sb = new StringBuffer();
                sb.append(selectYear).append(DATE_SPLIT).append(selectMonth).append(DATE_SPLIT).append(selectDay);
                listener.onBirthChanged(sb.toString());
                break;

            default:
                break;
        }
    }


    /**
     * Rebuilds the month wheel after a year change. If the year is this year and the chosen month
     * lies after the current month, the list stops at the current month and the choice moves to
     * it. Otherwise the list has month entries, a count setYear has just set. Example: with today
     * in May and month 9 chosen, scrolling to this year lists 1 to 5 and selects 5.
     */
    private void updateMonthUI(int currentYear1) {
        int selectMonth1 = Integer.parseInt(selectMonth);
        if (currentYear1 == getYear() && selectMonth1 > getMonth()) {
            initMonths(getMonth());
            selectMonth1 = getMonth();
        } else {
            initMonths(month);
        }
        mMonthAdapter = new WheelTextAdapter(context, arry_months, selectMonth1 - 1,
                R.color.theme_color, R.color.theme_color_30);
        wv_change_birth_day.setVisibleItems(5);
        wv_change_birth_month.setViewAdapter(mMonthAdapter);
        wv_change_birth_month.setCurrentItem(selectMonth1 - 1);
        // Recomputes day for the kept month before updateDayUI reads it.
        setMonth(selectMonth1);
        updateDayUI(currentYear1, selectMonth1);
    }

    /**
     * Rebuilds the day wheel for the given year and month, keeping the chosen day where it fits.
     * In the current month, a day after today moves to today; any other day is clamped to day, the
     * month length from calDays. Example: day 31 chosen, then February 2023 gives a list of 1 to
     * 28 with 28 selected.
     */
    private void updateDayUI(int selectYear1, int selectMonth1) {
        int selectDay1 = Integer.parseInt(selectDay);
        if (selectYear1 == getYear() && selectMonth1 == getMonth() && selectDay1 > getDay()) {
            initDays(getDay());
            selectDay1 = getDay();
        } else {
            initDays(day);
        }
        if (selectDay1 > day) {
            selectDay1 = day;
        }

        mDaydapter = new WheelTextAdapter(context, arry_days, selectDay1 - 1,
                R.color.theme_color, R.color.theme_color_30);
        wv_change_birth_day.setVisibleItems(5);
        wv_change_birth_day.setViewAdapter(mDaydapter);
        wv_change_birth_day.setCurrentItem(selectDay1 - 1);
    }

    public interface OnBirthChangeListener {
        void onBirthChanged(String birth);
    }

    /**
     * 初始化年份
     */
    public void initYears() {
        // Adds one entry per year from 1915 through this year inclusive, so the last position is
        // the current year.
        for (int i = startYear; i <= getYear(); i++) {
            arry_years.add(i + "");
        }
    }

    /**
     * 初始化月份
     */
    public void initMonths(int month) {
        // Fills the list with "1" up to the given count; a count of 0 leaves it empty.
        arry_months.clear();
        for (int i = 1; i <= month; i++) {
            arry_months.add(i + "");
        }
    }

    /**
     * 初始化天数
     */
    public void initDays(int month) {
        // The argument is the number of days to list, so 30 gives "1" to "30".
        arry_days.clear();
        for (int i = 1; i <= month; i++) {
            arry_days.add(i + "");
        }
    }

    public int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public int getMonth() {
        // Calendar.MONTH counts from 0, so one is added to give 1 for January through 12 for
        // December.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public void initData() {
        // A null or empty birth falls back to today. Otherwise birth must hold three numeric parts
        // split on "-": "1990-03-07" gives 1990, 3 and 7, while fewer parts or non-numbers throw.
        if (!TextUtils.isEmpty(birth)) {
            String[] b = birth.split(DATE_SPLIT);
            setDate(Integer.valueOf(b[0]), Integer.valueOf(b[1]), Integer.valueOf(b[2]));
        } else {
            setDate(getYear(), getMonth(), getDay());
        }
    }

    public void setDate(int year, int month, int day) {
        selectYear = year + "";
        selectMonth = month + "";
        selectDay = day + "";
        // Records that a date has been set; initViews checks this flag before calling initData.
        issetdata = true;
        currentYear = year;
        currentMonth = month;
        currentDay = day;
        // The month limit is the current month for this year and 12 for any other year, the same
        // rule setYear applies.
        if (year == getYear()) {
            this.month = getMonth();
        } else {
            this.month = 12;
        }
        calDays(year, month);
    }

    public int setYear(int year) {
        // Counts up from 1915 to find the year's position, so 1990 gives 75; a year outside 1915
        // through this year gives the list size.
        int yearIndex = 0;
        if (year != getYear()) {
            month = 12;
        } else {
            month = getMonth();
        }
        for (int i = startYear; i <= getYear(); i++) {
            if (i == year) {
                return yearIndex;
            }
            yearIndex++;
        }
        return yearIndex;
    }

    public int setMonth(int month) {
        // Returns month minus one, limited to this.month minus one, because the loop only runs i
        // from 1 to below this.month; with this.month 5 and month 8 the result is 4.
        int monthIndex = 0;
        calDays(currentYear, month);
        for (int i = 1; i < this.month; i++) {
            if (month == i) {
                return monthIndex;
            }
            monthIndex++;
        }
        return monthIndex;
    }

    public void calDays(int year, int month) {
        // A year is a leap year if it divides by 4 but not by 100, or if it divides by 400, so
        // 1900 gives 28 days in February and 2000 gives 29; a month outside 1 to 12 leaves day
        // unchanged.
        boolean leayyear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        for (int i = 1; i <= 12; i++) {
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    this.day = 31;
                    break;
                case 2:
                    this.day = leayyear ? 29 : 28;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    this.day = 30;
                    break;
            }
        }
        // In the current month the list stops at today, so a birth date in the future cannot be
        // picked.
        if (year == getYear() && month == getMonth()) {
            this.day = getDay();
        }
    }
}
