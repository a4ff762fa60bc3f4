/*
 * Checks the history screens with measurements written through ScreensFixture.measure into the
 * logged-in person's table. The chart test reads the grid's weight cell for each span and switches
 * the chart type through the action bar menu; the analysis test pages through one metric per page.
 * The two day tests delete a weighing from DayHistoryActivity with the stub server running: when
 * the server knows the account both the local row and the server's record go, and when it does not
 * the row stays and a failure toast shows.
 */
package com.raltazo.iweight.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.ui.customview.LineChartView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static com.raltazo.iweight.ui.ScreensFixture.EMAIL;
import static com.raltazo.iweight.ui.ScreensFixture.NAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The history screens: the charts by day, week, month and year, the grid, and one day's records. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {

    /** The grid's weight cell: its name (with the span) and value. */
    private static String gridWeight(HistoryTwoActivity activity) {
        // Builds the first grid cell, removes the "average" and "weight" words from its label to
        // leave the span name, and appends the value, giving strings such as "Day 75.0".
        GridView grid = activity.findViewById(R.id.grid_ht_show_params);
        View cell = grid.getAdapter().getView(0, null, grid);
        return ((TextView) cell.findViewById(R.id.tv_ht_gi_type)).getText().toString().replace(activity.getString(R.string.average), "")
                .replace(activity.getString(R.string.weight), "").trim() + " " + ((TextView) cell.findViewById(R.id.tv_ht_gi_value)).getText();
    }

    /** Each span's chart ends on its latest average, shown in the grid; the menu switches bar and line. */
    @Test
    public void chartsBySpanWithGridAndMenu() throws Exception {
        // The expected averages follow from these weights: day 75.0 is 2024-02-08 alone; week 74.0
        // is (73 + 75) / 2 for 02-06 and 02-08, 02-01 lying in the week before; month 74.7 is (76
        // + 73 + 75) / 3 = 74.67; year 73.2 is all five, 366 / 5.
        String table = ScreensFixture.loggedInAnn();
        ScreensFixture.measure(table, "2024-01-10", "08:00:00", 70f, 30f);
        ScreensFixture.measure(table, "2024-01-10", "20:00:00", 72f, 0f);
        ScreensFixture.measure(table, "2024-02-01", "08:00:00", 76f, 31f);
        ScreensFixture.measure(table, "2024-02-06", "08:00:00", 73f, 30f);
        ScreensFixture.measure(table, "2024-02-08", "08:00:00", 75f, 30f);

        final HistoryTwoActivity activity = Robolectric.buildActivity(HistoryTwoActivity.class,
                ScreensFixture.fromMain(HistoryTwoActivity.class, StringConstant.IT_Type_history)).setup().get();
        // The grid is filled after the screen's loading finishes, so the test waits until it has
        // cells.
        ScreensFixture.await(() -> ((GridView) activity.findViewById(R.id.grid_ht_show_params)).getAdapter().getCount() > 0);
        assertEquals("Day 75.0", gridWeight(activity));
        activity.findViewById(R.id.tv_ht_week).performClick();
        assertEquals("Week 74.0", gridWeight(activity));
        activity.findViewById(R.id.tv_ht_month).performClick();
        assertEquals("Month 74.7", gridWeight(activity));
        activity.findViewById(R.id.tv_ht_year).performClick();
        assertEquals("Year 73.2", gridWeight(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.grid_ht_show_params).getVisibility());

        // The chart view is a private field, read by reflection to check its chartType after each
        // menu choice.
        LineChartView chart = ReflectionHelpers.getField(activity, "lineChartView");
        activity.findViewById(R.id.ll_actionbar_img_his).performClick();
        // Tapping the action bar image opens the menu as a PopupWindow; its line entry sets
        // TYPE_LINE and its bar entry sets TYPE_BAR back.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_line_chart).performClick();
        assertEquals(LineChartView.TYPE_LINE, (int) ReflectionHelpers.getField(chart, "chartType"));
        menu.getContentView().findViewById(R.id.ll_bar_chart).performClick();
        assertEquals(LineChartView.TYPE_BAR, (int) ReflectionHelpers.getField(chart, "chartType"));
    }

    /** Each body metric of the latest measurement on its own page, with its level. */
    @Test
    public void analysisShowsEachMetricWithItsLevel() {
        // One measurement of 70 kg with body fat 30 is the latest, so every page shows it.
        String table = ScreensFixture.loggedInAnn();
        ScreensFixture.measure(table, "2024-02-08", "08:00:00", 70f, 30f);
        ArrayList<String> names = new ArrayList<>();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The five names, in this order, are the first five pages' titles and the nameList extra.
        for (int id : new int[]{R.string.weight, R.string.BMI, R.string.BFR, R.string.ROM, R.string.PP}) {
            names.add(app.getString(id));
        }
        AnalysisDataActivity activity = Robolectric.buildActivity(AnalysisDataActivity.class,
                ScreensFixture.fromMain(AnalysisDataActivity.class, null).putExtra("AD_defaultShowName", BodyFatData.WEIGHT)
                        .putStringArrayListExtra("nameList", names).putExtra("currentItem", -3)).setup().get();
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewpager_ad);
        // weight, BMI, BFR, ROM, PP and the derived SW, CW, FAT, RFW, MM, PRO, FL
        assertEquals(12, pager.getAdapter().getCount());
        java.util.List<View> pages = ReflectionHelpers.getField(activity, "pageViews");
        // Expected value and level index for each of the first five pages; 70.0kg and 30.0% come
        // straight from the measurement.
        String[] values = {"70.0kg", "25.7", "30.0%", "35.0%", "17.0%"};
        String[] levels = {app.getResources().getStringArray(R.array.wei_hint)[2], app.getResources().getStringArray(R.array.bmi_hint)[2],
                app.getResources().getStringArray(R.array.bfr_hint)[1], app.getResources().getStringArray(R.array.rom_hint)[1],
                app.getResources().getStringArray(R.array.pp_hint)[2]};
        // Each page is selected and the looper drained before its views are read; the last one
        // selected, PP, is then the action bar title.
        for (int i = 0; i < values.length; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(names.get(i) + " " + values[i], ((TextView) pages.get(i).findViewById(R.id.tv_ad_child_value)).getText().toString());
            assertEquals(levels[i], ((TextView) pages.get(i).findViewById(R.id.tv_ad_child_status)).getText().toString());
        }
        assertEquals(names.get(4), ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
    }

    /** A day's weighings listed; a swipe's delete removes one here and on the server. */
    @Test
    public void dayListAndSwipeDeleteOnServerToo() throws Exception {
        // The stub server must run before the screen, since the delete goes to it.
        ScreensFixture.server();
        String table = ScreensFixture.loggedInAnn();
        ScreensFixture.measure(table, "2024-02-08", "08:00:00", 75f, 30f);
        ScreensFixture.measure(table, "2024-02-08", "20:00:00", 76f, 30f);
        String api = "http://api.example/register/";
        // Registers the account and uploads records with the same date and times as the two local
        // weighings, so the server's delete finds the one tapped.
        ScreensFixture.post(api + "userinfo/register", "emailaddress", EMAIL, "passWord", "x");
        JSONArray records = new JSONArray();
        for (String time : new String[]{"08:00:00", "20:00:00"}) {
            records.put(new JSONObject().put("username", NAME).put("date", "2024-02-08").put("time", time));
        }
        ScreensFixture.post(api + "weightdata/insertList", "emailaddress", EMAIL, "list", records.toString());

        ActivityController<DayHistoryActivity> controller = Robolectric.buildActivity(DayHistoryActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), DayHistoryActivity.class)
                        .putExtra("specdate", "2024/02/08").putExtra("DataChartName", table)).setup();
        final ListView list = controller.get().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the 20:00:00 weighing; the first view in the row's second child is the delete
        // it reveals.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        assertEquals("20:00:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // The delete finishes asynchronously, so the test waits until one row is left.
        ScreensFixture.await(() -> list.getAdapter().getCount() == 1);

        ArrayList<UserCodes> left = new ArrayList<>();
        new UserInfosSQLiteDAO().queryDatas_ofDay(table, "2024-02-08", left, 0);
        assertEquals(1, left.size());
        assertEquals("08:00:00", left.get(0).getTime());
        // With the 20:00:00 weighing (76 kg) gone, the person's weight is the remaining 75 kg.
        assertEquals(75f, new UserInfosSQLiteDAO().fillCurrentUser(NAME, EMAIL).getWeight(), 0.01);
        // Querying with an empty time returns the server's records, now only the 08:00:00 one.
        JSONArray onServer = new JSONArray(ScreensFixture.post(api + "weightdata/selectDatas",
                "emailaddress", EMAIL, "username", NAME, "time", ""));
        assertEquals(1, onServer.length());
        assertEquals("08:00:00", onServer.getJSONObject(0).getString("time"));

        // Going back returns a result intent with EXTRA_DATA_CHANGED set, so the history screen
        // knows the data changed.
        controller.get().onBackPressed();
        assertTrue(shadowOf(controller.get()).getResultIntent().getBooleanExtra(HistoryTwoActivity.EXTRA_DATA_CHANGED, false));
    }

    /** When the server refuses the delete (an account it does not know), the record stays. */
    @Test
    public void dayDeleteRefusedByServerKeepsTheRecord() throws Exception {
        ScreensFixture.server();
        // This address is never registered on the stub server, so it refuses the delete.
        String table = ScreensFixture.loggedInAnn("unknown@mail.example");
        ScreensFixture.measure(table, "2024-02-08", "08:00:00", 75f, 30f);
        DayHistoryActivity day = Robolectric.buildActivity(DayHistoryActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), DayHistoryActivity.class)
                        .putExtra("specdate", "2024/02/08").putExtra("DataChartName", table)).setup().get();
        final ListView list = day.findViewById(R.id.listView);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // The refusal shows the shanchushibai toast; the list and the local table still hold the
        // one weighing.
        ScreensFixture.await(() -> day.getString(R.string.shanchushibai).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
        ArrayList<UserCodes> left = new ArrayList<>();
        new UserInfosSQLiteDAO().queryDatas_ofDay(table, "2024-02-08", left, 0);
        assertEquals(1, left.size());
    }
}
