/*
 * Drives the app's pickers, popups, calendar dialogs and chart views inside a bare Robolectric
 * activity through touches and clicks, then reads back what their callbacks report. Each callback
 * appends a string to the shared picked list, so a test checks its whole run of choices with one
 * toString comparison. Popups go through show, which idles the main looper so they are laid out
 * before turn measures a wheel's height. The chart tests draw into an off-screen bitmap canvas and
 * inspect the text and circles that Robolectric's shadow canvas recorded.
 */
package com.raltazo.iweight.ui.customview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.raltazo.iweight.R;
import com.raltazo.iweight.calendar.CalendarView;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.myinterface.ForCalenderDialogDate;
import com.raltazo.iweight.ui.popupwindow.HistoryMenuPopWindow;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pickers, popups, calendars and charts, used the way their screens use them.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsJobsTest {

    /**
     * Rebuilt before every test; it anchors the popups and dialogs and hosts the chart views.
     */
    private Activity activity;
    /**
     * Callback results in the order they arrived; JUnit makes a new instance per test, so it
     * starts empty each time.
     */
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the decor view is attached and can anchor a
        // popup.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shows the popup at the bottom of the screen, as the edit screens do, and lays it out. */
    private View show(PopupWindow popup) {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Without this idle the content view has no size yet, and turn would compute a row height
        // of 0.
        shadowOf(getMainLooper()).idle();
        return popup.getContentView();
    }

    /** Drags a wheel by a number of rows: positive turns it to later items (finger moves up). */
    private static void turn(View root, int wheelId, int rows) {
        WheelView wheel = root.findViewById(wheelId);
        // Five rows are taken to fill the wheel, so one row is a fifth of its height; a 250 px
        // wheel gives 50 px rows.
        float row = wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        // Starting at the centre leaves room to drag the same distance either way.
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // One move event per row, each 0.9 of a row further; with rows = 3 and 50 px rows the
        // finger ends 135 px above its start.
        for (int i = 1; i <= Math.abs(rows); i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10,
                    y - Integer.signum(rows) * i * row * 0.9f, 0));
        }
        // The finger lifts where the last move left it, 99 ms after it went down.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 99, MotionEvent.ACTION_UP, 10, y - rows * row * 0.9f, 0));
    }

    private static void ok(View root) {
        root.findViewById(R.id.btn_query).performClick();
    }

    @Test
    public void pickBirthday() {
        SetBirthPopupWindow popup = new SetBirthPopupWindow(activity, "1990-5-7", birth -> picked.add(birth));
        View root = show(popup);
        turn(root, R.id.wv_change_birth_year, 1);
        turn(root, R.id.wv_change_birth_month, -2);
        turn(root, R.id.wv_change_birth_day, 3);
        ok(root);
        // 1990 plus one year gives 1991, May back two months gives March, and the 7th forward
        // three days gives the 10th.
        assertEquals("[1991-3-10]", picked.toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void birthdayCannotPassToday() {
        // Starting from the last day of last year and turning one year lands on this year, where
        // December 31 lies after today unless today is that day.
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        View root = show(new SetBirthPopupWindow(activity, (year - 1) + "-12-31", birth -> picked.add(birth)));
        turn(root, R.id.wv_change_birth_year, 1);
        ok(root);
        // The expected date is today itself, so the picker must pull the month and day back to
        // today's; Calendar months count from 0, hence the +1.
        assertEquals("[" + year + "-" + (today.get(Calendar.MONTH) + 1) + "-"
                + Math.min(31, today.get(Calendar.DAY_OF_MONTH)) + "]", picked.toString());
    }

    @Test
    public void pickHeight() {
        // 170 cm turned two rows gives 172.
        View root = show(new SetHeightPopupWindow(activity, 170, h -> picked.add("cm" + h)));
        turn(root, R.id.wv_change_height, 2);
        ok(root);
        // This popup is cancelled, so it adds nothing to picked.
        root = show(new SetHeightPopupWindow(activity, 0, h -> picked.add("cm" + h)));
        root.findViewById(R.id.btn_cancel).performClick();
        // 170 cm opens at 5 ft 7 in
        root = show(new SetHeightInchPopupWindow(activity, 170, (ft, in) -> picked.add(ft + "ft" + in)));
        // Feet 5 plus one row gives 6, inches 7 minus three rows give 4, reported as 6ft4.
        turn(root, R.id.wv_feet, 1);
        turn(root, R.id.wv_inch, -3);
        ok(root);
        assertEquals("[cm172, 6ft4]", picked.toString());
    }

    @Test
    public void pickGoalWeight() {
        View root = show(new SetGoalPopupWindow(activity, 65, goal -> picked.add("kg" + goal)));
        // The goal popups reuse the height wheel's id; 65 kg plus three rows gives 68.
        turn(root, R.id.wv_change_height, 3);
        ok(root);
        root = show(new SetGoalLbPopupWindow(activity, 143, goal -> picked.add("lb" + goal)));
        // 143 lb minus one row gives 142.
        turn(root, R.id.wv_change_height, -1);
        ok(root);
        assertEquals("[kg68, lb142]", picked.toString());
    }

    @Test
    public void historyMenuReportsTheItem() {
        HistoryMenuPopWindow popup = new HistoryMenuPopWindow(activity, type -> picked.add("menu" + type));
        // The line-chart item both reports its menu type and closes the popup.
        show(popup).findViewById(R.id.ll_line_chart).performClick();
        assertEquals("[menu" + HistoryMenuPopWindow.MenuType.MENU_LINE_CHART + "]", picked.toString());
        assertFalse(popup.isShowing());
    }

    /** A day or month shown as having records: its background is not the plain transparent one. */
    private static boolean marked(View view) {
        // A background that is not a ColorDrawable, or one whose colour is not 0 (fully
        // transparent), counts as marked.
        return !(view.getBackground() instanceof ColorDrawable) || ((ColorDrawable) view.getBackground()).getColor() != 0;
    }

    @Test
    public void pickDayOnCalendar() {
        Calendar month = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.US);
        CalenderDialog dialog = new CalenderDialog(activity, 0, new ForCalenderDialogDate() {
            public void getDate(String date) {
                picked.add(date);
            }

            public void getMonth(String month) {
            }
        }, new ArrayList<>(Arrays.asList(format.format(month.getTime()) + "-03")));
        dialog.show();
        shadowOf(getMainLooper()).idle();
        CalendarView calendar = (CalendarView) ((ViewGroup) dialog.findViewById(R.id.layout01)).getChildAt(0);
        // Cell 2 is the 3rd of the month, which has the record; cell 3, the 4th, has none.
        assertTrue(marked(calendar.getCalendarCells().get(2)));
        assertFalse(marked(calendar.getCalendarCells().get(3)));

        dialog.findViewById(R.id.leftBtn).performClick();
        // The expected label is one month before the current one, formatted as yyyy-MM like the
        // dialog's month text.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -1);
        assertEquals(format.format(month.getTime()), ((TextView) dialog.findViewById(R.id.monthText)).getText().toString());
        // The previous month has no record, so the 3rd's cell is plain after the move.
        assertFalse(marked(calendar.getCalendarCells().get(2)));
        // Cell 4 is the 5th, so the date reported ends in -05.
        calendar.getCalendarCells().get(4).performClick();
        assertEquals("[" + format.format(month.getTime()) + "-05]", picked.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pickMonthOnCalendar() {
        CalenderMonthDialog dialog = new CalenderMonthDialog(activity, 0,
                new ArrayList<>(Arrays.asList("2022-11", "2023-01", "2023-03")));
        dialog.show();
        shadowOf(getMainLooper()).idle();
        TextView year = dialog.findViewById(R.id.calendar_month_head_text);
        GridView grid = dialog.findViewById(R.id.calendar_month_gird);
        assertEquals("2023", year.getText().toString());
        // Grid child 2 is March and child 10 is November; in 2023 only March has a record.
        assertTrue(marked(grid.getChildAt(2).findViewById(R.id.calendar_month_gird_item_text)));
        assertFalse(marked(grid.getChildAt(10).findViewById(R.id.calendar_month_gird_item_text)));

        // One year back the marks swap: November 2022 is marked and March is not.
        dialog.findViewById(R.id.calendar_month_head_pre).performClick();
        assertEquals("2022", year.getText().toString());
        assertTrue(marked(grid.getChildAt(10).findViewById(R.id.calendar_month_gird_item_text)));
        assertFalse(marked(grid.getChildAt(2).findViewById(R.id.calendar_month_gird_item_text)));
        // Choosing a month closes the dialog.
        grid.performItemClick(grid.getChildAt(10), 10, 10);
        assertFalse(dialog.isShowing());
    }

    /**
     * Every string drawn on the shadow canvas, in draw order.
     */
    private static List<String> texts(Canvas canvas) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void lineChartDrawsAndReportsTheTappedDay() {
        LineChartView chart = new LineChartView(activity);
        chart.setOnValueChangeListener(new LineChartView.OnValueChangeListener() {
            public void onValueChange(int value) {
            }

            public void onValueClick(int value) {
                picked.add("click" + value);
            }
        });
        chart.setChartType(LineChartView.TYPE_BAR);
        chart.setUnitType(LineChartView.UNIT_KG);
        List<UserCodes> codes = new ArrayList<>();
        // Three days, 1 to 3 May 2023, weighing 60, 61 and 62 kg.
        for (int day = 1; day <= 3; day++) {
            UserCodes code = new UserCodes();
            code.setDate("2023-05-0" + day);
            code.setWeight(59 + day);
            codes.add(code);
        }
        // The third record, 62 kg, is the heaviest and is set as the maximum.
        chart.setMaxUserCodes(codes.get(2));
        activity.setContentView(chart);
        shadowOf(getMainLooper()).idle();
        // The data comes after the layout pass; the last argument, 2, is the same index the tap
        // below reports.
        chart.setValueList(codes, LineChartView.DateType.TYPE_DAY, LineChartView.ValueType.VALUE_TYPE_WEIGHT, 2);
        // createBitmap needs a non-zero width and height, which the layout pass above provides.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        List<String> texts = texts(canvas);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("05-01", "05-02", "05-03")));
        // 62, the maximum, must appear formatted by unitConversion_cw for unit 0.
        assertTrue(texts.toString(), texts.contains(UtilsSundry.unitConversion_cw(activity, 0, 62)));

        // a tap on the selected bar, centred, just above the date strip at the chart's foot
        float x = chart.getWidth() / 2f, y = chart.getHeight() - 30 * activity.getResources().getDisplayMetrics().density;
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, x, y, 0));
        // The tap is reported as a click on index 2.
        assertEquals("[click2]", picked.toString());

        // With an empty list and -1, the only text drawn is the no-data string.
        chart.setValueList(new ArrayList<UserCodes>(), LineChartView.DateType.TYPE_DAY, LineChartView.ValueType.VALUE_TYPE_WEIGHT, -1);
        canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        assertEquals(Arrays.asList(activity.getString(R.string.meiyoufaxianshuju)), texts(canvas));
    }

    @Test
    public void weightCurveDrawsEachPoint() {
        WeightCurveView curve = new WeightCurveView(activity);
        ArrayList<WeightCurveView.WeightBean> list = new ArrayList<>();
        // WeightBean is an inner class, so each one is created through the curve instance.
        list.add(curve.new WeightBean("05-01", 60));
        list.add(curve.new WeightBean("05-09", 64));
        list.add(curve.new WeightBean("05-17", 58));
        list.add(curve.new WeightBean("05-25", 61));
        activity.setContentView(curve);
        curve.setWeightData(list, 0);
        shadowOf(getMainLooper()).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(curve.getWidth(), curve.getHeight(), Bitmap.Config.ARGB_8888));
        curve.draw(canvas);
        List<String> texts = texts(canvas);
        for (WeightCurveView.WeightBean bean : list) {
            assertTrue(texts.toString(), texts.contains(bean.date));
        }
        // 64 is the highest of the four weights.
        assertTrue(texts.toString(), texts.contains(UtilsSundry.unitConversion_cwArr(activity, 0, 64)[0]));
        // Four points and eight circle draws: two per point.
        assertEquals(8, shadowOf(canvas).getCirclePaintHistoryCount());
    }
}
