/*
 * Builds the share screens on top of ScreensFixture's stored weighings and checks both the values
 * written on each card and the picture the card is drawn into. Every share tap must leave an image
 * file in a cache directory, which assertCard decodes, and the test then expects a failure toast.
 * ZhShareActivity swaps fragments inside one container. Because of that, shown runs the main
 * looper before reading the container, so pending transactions have committed, and click does the
 * same after each tap. Photos answers the media store's queries so the photo-comparison style has
 * two pictures to choose from.
 */
package com.raltazo.iweight.ui;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.fragment.ChooseImgFragment;
import com.raltazo.iweight.fragment.DefaultShareFragment;
import com.raltazo.iweight.fragment.SelectDateFragment;
import com.raltazo.iweight.fragment.SelectShareStyleFragment;
import com.raltazo.iweight.fragment.ShareStyle2Fragment;
import com.raltazo.iweight.fragment.ShareStyle3Fragment;
import com.raltazo.iweight.fragment.ShareStyle4Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share cards: the simple card, and the four card styles of the Chinese share flow. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {
    /**
     * The Robolectric application, used for permissions, preferences, cache directories and string
     * lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void run() {
        // Half a second of main-looper time lets posted work, fragment commits and delayed
        // handlers run before the next check.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void assertCard(File card) {
        // decodeFile returns null for a missing or undecodable file, so this one check covers both
        // an unwritten card and a broken one.
        Bitmap image = BitmapFactory.decodeFile(card.getPath());
        assertNotNull(card + " is no picture", image);
        assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
    }

    /** From the main screen and from the history menu: the card is drawn, stored and handed on. */
    @Test
    public void cardFromMainAndHistory() throws Exception {
        String table = ScreensFixture.loggedInAnn();
        ScreensFixture.measure(table, "2024-02-08", "08:00:00", 70f, 30f);
        // Writing the card file needs external-storage write permission, which Robolectric
        // otherwise leaves ungranted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A null type stands for the plain share opened from the main screen, with the latest
        // weighing of 70 kg and 30 % body fat.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                ScreensFixture.fromMain(ShareActivity.class, null)).setup().get();
        run();
        assertEquals(ScreensFixture.NAME, ((TextView) share.findViewById(R.id.tv_share_name)).getText().toString());
        assertEquals("70.0kg", ((TextView) share.findViewById(R.id.tv_share_wei_value)).getText().toString());
        assertEquals("30.0%", ((TextView) share.findViewById(R.id.tv_share_bfr_value)).getText().toString());
        // The card is written as soon as the screen is set up and the looper has run, before any
        // share button is tapped.
        assertCard(new File(StringConstant.LOCATION_STORAGE_CACHE + "share_cache.png"));
        share.findViewById(R.id.logo_facebook).performClick();
        run();
        // The share attempt is expected to fail in the test and to say so with the app's
        // share-failed toast.
        assertEquals(share.getString(R.string.ssdk_oks_share_failed), ShadowToast.getTextOfLatestToast());

        final HistoryTwoActivity history = Robolectric.buildActivity(HistoryTwoActivity.class,
                ScreensFixture.fromMain(HistoryTwoActivity.class, StringConstant.IT_Type_history)).setup().get();
        // The history grid is filled by background work, so the test waits until its adapter has
        // at least one entry before opening the menu.
        ScreensFixture.await(() -> ((GridView) history.findViewById(R.id.grid_ht_show_params)).getAdapter().getCount() > 0);
        history.findViewById(R.id.ll_actionbar_img_his).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_share).performClick();
        // The menu's share entry starts a ShareActivity; building that intent shows the card for
        // the chosen day, whose period reads as month/day.
        Intent fromHistory = shadowOf(history).getNextStartedActivity();
        ShareActivity dayShare = Robolectric.buildActivity(ShareActivity.class, fromHistory).setup().get();
        assertEquals("02/08", ((TextView) dayShare.findViewById(R.id.tv_share_period)).getText().toString());
        assertEquals("70.0kg", ((TextView) dayShare.findViewById(R.id.tv_share_wei_value)).getText().toString());
    }

    /** Stand-in for the phone's picture store: two photos taken a week apart. */
    public static class Photos extends ContentProvider {
        /**
         * Returning true tells the content framework the provider loaded and may be queried.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the file path and the modification time are offered, the two columns the photo
            // chooser reads.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED});
            for (int i = 0; i < 2; i++) {
                File photo = new File(getContext().getCacheDir(), "photo" + i + ".png");
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    // Each query writes two fresh 4×4 PNG files in the cache directory, so the
                    // paths returned always point at decodable pictures.
                    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                // DATE_MODIFIED is in seconds; the two values differ by 604,800 s, exactly seven
                // days.
                c.addRow(new Object[]{photo.getPath(), i == 0 ? 1707375600L : 1706770800L}); // 2024-02-08, 2024-02-01
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A tap, then the main looper runs (the share buttons ignore a second tap until it has). */
    private static void click(ZhShareActivity activity, int id) {
        activity.findViewById(id).performClick();
        run();
    }

    private Fragment shown(ZhShareActivity activity) {
        run();
        // Returns whichever fragment the container holds after the looper has run; null if none
        // was committed.
        return activity.getSupportFragmentManager().findFragmentById(R.id.zh_share_fragment_contain);
    }

    /** Shares the card on screen: drawn into a picture and handed to the share service. */
    private void shareCard(ZhShareActivity activity) {
        File card = new File(app.getExternalCacheDir(), "share_cache.png");
        // The old card is removed first, so assertCard can only pass on a file written by this
        // share.
        card.delete();
        click(activity, R.id.share_facebook);
        run();
        assertCard(card);
        assertEquals(app.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        // After a failed share the activity is expected to return to the style picker, from which
        // the next style is chosen.
        assertEquals(SelectShareStyleFragment.class, shown(activity).getClass());
    }

    /** Style 3 counts calendar days, also across the autumn clock change (2024-10-20 to 2024-11-05 in Berlin). */
    @Test
    public void styleThreeCountsDaysAcrossTheClockChange() {
        // The default zone is saved and restored in finally, so the Berlin setting does not leak
        // into other tests on the same JVM.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            String table = ScreensFixture.loggedInAnn();
            ScreensFixture.measure(table, "2024-10-20", "08:00:00", 72f, 0);
            ScreensFixture.measure(table, "2024-11-05", "08:00:00", 70f, 0);
            ZhShareActivity activity = Robolectric.buildActivity(ZhShareActivity.class).setup().get();
            Bundle photos = new Bundle();
            // The two photo times are 1,386,000 s apart: sixteen days plus the hour gained when
            // the clocks go back. The card is expected to read 16 days.
            photos.putLong("img1Time", 1729418400L); // 2024-10-20 12:00 in Berlin
            photos.putLong("img2Time", 1730804400L); // 2024-11-05 12:00
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.zh_share_fragment_contain, ShareStyle3Fragment.newInstance(photos)).commit();
            run();
            // create_pic builds the style-3 card from the two photo times passed in the fragment's
            // bundle.
            click(activity, R.id.create_pic);
            run();
            assertEquals("16" + activity.getString(R.string.days),
                    ((TextView) activity.findViewById(R.id.date_interval)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Each style builds its card from the stored measurements and shares it. */
    @Test
    public void zhShareEachStyle() throws Exception {
        String table = ScreensFixture.loggedInAnn();
        // Bo, with no weighings, is the one chosen on the main screen; Ann's share opens from her history
        ScreensFixture.person("Bo", ScreensFixture.EMAIL);
        app.getSharedPreferences(StringConstant.SPFILE_NAME, android.content.Context.MODE_PRIVATE).edit()
                .putString(StringConstant.SP_CurrentUserName, "Bo").commit();
        ScreensFixture.measure(table, "2024-02-01", "08:00:00", 72f, 31f);
        ScreensFixture.measure(table, "2024-02-05", "08:00:00", 74f, 31f);
        ScreensFixture.measure(table, "2024-02-08", "08:00:00", 70f, 30f);
        // This row has zero week fields and no body fat, and it is stored after the later
        // weighings. The expected numbers below still follow date order.
        new UserInfosSQLiteDAO().addDataIntoDataTable(table, "2024-02-03", "08:00:00", 0, 0, 165f, 73f, 26.8f, 1, 33f, 2,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 500f); // stored last, as a synced weighing from another phone
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers Photos under the media store's authority, so the app's image queries reach it.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        // With external storage reported as mounted, the app's external cache directory is
        // available for the card files.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);

        ZhShareActivity activity = Robolectric.buildActivity(ZhShareActivity.class,
                new Intent(app, ZhShareActivity.class).putExtra("SHARE_USER_NAME", ScreensFixture.NAME)).setup().get();
        assertTrue(shown(activity) instanceof SelectShareStyleFragment);

        click(activity, R.id.share_style1);
        assertTrue(shown(activity) instanceof DefaultShareFragment);
        // 4.0 kg matches 74 − 70, the two most recent weighings by date. If the 73 kg row stored
        // last were taken as the previous one, it would read 3.0 kg.
        assertEquals(activity.getString(R.string.share_default_style_compare, "4.0kg"),
                ((TextView) activity.findViewById(R.id.tip_text)).getText().toString());
        // The default card shows nine measured values from the latest weighing.
        assertEquals(9, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
        shareCard(activity);

        // the latest weighing is older than a week: the dates are chosen first
        click(activity, R.id.share_style2);
        assertTrue(shown(activity) instanceof SelectDateFragment);
        click(activity, R.id.begin_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 1 is the second month; the range picked
        // spans the first and last of Ann's weighings.
        picker.updateDate(2024, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run();
        click(activity, R.id.end_date);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 1, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run();
        click(activity, R.id.select_date_ok);
        assertTrue(shown(activity) instanceof ShareStyle2Fragment);
        // The range is printed year/month/day with the app's "to" word between the two ends.
        assertEquals("2024/02/01" + activity.getString(R.string.to) + "2024/02/08",
                ((TextView) activity.findViewById(R.id.date_interval)).getText().toString());
        // Lightest and heaviest are taken over the chosen range: 70 kg at the end and 74 kg in
        // between.
        assertEquals(activity.getString(R.string.lightest_weight_text, "70.0kg"),
                ((TextView) activity.findViewById(R.id.lightest_weight_num)).getText().toString());
        assertEquals(activity.getString(R.string.heaviest_weight_text, "74.0kg"),
                ((TextView) activity.findViewById(R.id.heaviest_weight_num)).getText().toString());
        ListView rows = activity.findViewById(R.id.data_listview);
        View sfrRow = rows.getAdapter().getView(10, null, rows); // after the body fat rate and eight more rows
        assertEquals(activity.getString(R.string.SFR), ((TextView) sfrRow.findViewById(R.id.compare_item)).getText().toString());
        click(activity, R.id.immediately_btn);
        shareCard(activity);

        click(activity, R.id.share_style3);
        assertTrue(shown(activity) instanceof ChooseImgFragment);
        final GridView photos = activity.findViewById(R.id.gridView);
        // The chooser loads the provider's photos in the background, so the test waits until both
        // rows are in the grid.
        ScreensFixture.await(() -> photos.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            View box = photos.getAdapter().getView(i, null, photos).findViewById(R.id.checkbox);
            // The checkboxes are ticked by a touch-up event sent straight to each box, with no
            // prior down event.
            box.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        }
        click(activity, R.id.compare_btn);
        assertTrue(shown(activity) instanceof ShareStyle3Fragment);
        click(activity, R.id.create_pic);
        run();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_way_view).getVisibility());
        // The start date is the earliest weighing.
        assertEquals("2024/02/01", ((TextView) activity.findViewById(R.id.start_date)).getText().toString());
        // The weight loss of 2.0 kg is 72 − 70, from the first weighing to the latest.
        assertEquals("Weight loss 2.0kg", ((TextView) activity.findViewById(R.id.weight_reduce)).getText().toString());
        shareCard(activity);

        click(activity, R.id.share_style4);
        assertTrue(shown(activity) instanceof ShareStyle4Fragment);
        // the header and the weight, fat, muscle, metabolism, nutrition, health, exercise and diet parts
        assertEquals(9, ((ListView) activity.findViewById(R.id.share_content)).getAdapter().getCount());
        // The style-4 card goes through the same drawing and failed-share path as the others.
        shareCard(activity);
    }
}
