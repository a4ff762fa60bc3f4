/*
 * Runs one push payload through a background thread with its own looper: the payload is parsed for
 * a serial, and the serial picks either one message number or a run of numbers under an
 * 8-character date. For each number the thread fetches an XML body and an image over HTTP and
 * stores both through PullInfoDao. A runnable polls every 500 ms, comparing two static counters,
 * until every expected XML has counted as stored. On success or on the first error the result is
 * written to SharedPreferences and then broadcast, shown as a notification, or both, depending on
 * the top activity. The looper quits once the result is reported and every request has finished.
 */
package com.raltazo.iweight.baidupush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.raltazo.iweight.dao.PullInfoDao;
import com.raltazo.iweight.entity.MyPullException;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.ui.BaikeActivity;
import com.raltazo.iweight.utils.FileUtils;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.PullParseXmlForRemotePullMessage;
import com.raltazo.iweight.utils.PullUtils;
import com.raltazo.iweight.utils.UtilsSundry;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PullMessageDownloadInBG extends HandlerThread {

    public static String TAG = "PullMessageDownloadInBG";

    private PullInfoDao pullInfoDao;
    private SharedPreferences sp;
    private Context context;
    private String emailAddress;//用户登录的邮箱地址
    private String tableNameByEmailAddress;//用户登录的邮箱地址对应pullmessage中的一张表
    /**
     * Date part of the serial; its first six characters also form a segment of each download URL.
     */
    private String date = null;
    /**
     * Notification text taken from a parsed XML; it stays null if no XML supplied it, and the
     * notification then uses a fallback string.
     */
    private String tongZhiNeiRong = null;
    /**
     * Two-digit message numbers to fetch, such as "01", all under the same date.
     */
    private ArrayList<String> multipleNumbers = new ArrayList<String>();
    private Handler mHandler;
    private String message;
    private String customContentString;
    private String pullMessageSN;
    /**
     * Static, so the counts are shared by every instance; createNotificationOrBroadCast resets
     * both to zero after each result.
     */
    public static int begingDownloadCounts = 0;
    public static int succeedDownloadCounts = 0;

    private int notification_id = 1;
    private Notification notification;
    private PendingIntent pendingIntent;
    private RemoteViews contentView;
    private NotificationManager notificationManager;
    private Intent updateIntent;
    /**
     * 1 for a single message and 2 for a range; onSuccess reads it to decide which XML supplies
     * the notification text.
     */
    private int SN_Model = 0;
    /**
     * Stays false when no download is begun, and run then quits the looper before it loops.
     */
    private boolean downloadStarted = false;
    /**
     * Set once the result has gone out; later XML successes no longer count and later errors are
     * ignored.
     */
    private boolean reported = false;
    /**
     * Requests sent but not yet finished; onFinish and createNotificationOrBroadCast each quit the
     * looper only when this is zero.
     */
    private int pendingRequests = 0;

    /**
     * Constructor creates new thread
     */
    public PullMessageDownloadInBG(Context context, String message, String customContentString) {
        super("pullDownLoadThread");

        this.context = context;
        this.customContentString = customContentString;
        this.message = message;

        pullInfoDao = new PullInfoDao(context, null, null, 1);
        sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        emailAddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");
        // With no login address stored, all rows go to the "defaultUser" table; otherwise the DAO
        // maps the address to its table.
        if (emailAddress.equals("")) {
            tableNameByEmailAddress = "defaultUser";
        } else {
            tableNameByEmailAddress = pullInfoDao.getTableName(emailAddress);
        }
    }

    /**
     * beginConsoleMessage：根据不同地区解析相关的自定义字段
     * <p/>
     */
    public void beginConsoleMessage(String message, String customContentString) {
        L.i(TAG, "beginConsoleMessage");
        // A non-empty custom content string is parsed directly, and the region decides the key:
        // "pullMessageSN" in China, otherwise "pullMessageSN_en"; if that key is absent, nothing
        // is downloaded.
        if (customContentString != null && !TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                L.i(TAG, "JSONObject");
                if (UtilsSundry.isInChina(context)) {
                    if (!customJson.isNull("pullMessageSN")) {
                        pullMessageSN = customJson.getString("pullMessageSN");
                        L.i(TAG, "pullMessageSN1=" + pullMessageSN);
                        handlePullMessageSN(pullMessageSN);
                    }
                } else {
                    if (!customJson.isNull("pullMessageSN_en")) {
                        pullMessageSN = customJson.getString("pullMessageSN_en");
                        L.i(TAG, "pullMessageSN1=" + pullMessageSN);
                        handlePullMessageSN(pullMessageSN);
                    }
                }
            } catch (JSONException e) {
                // Malformed custom content is reported as a failed download (-1).
                e.printStackTrace();
                L.i(TAG, e.toString());
                handleException();
            }
        } else {
            JSONObject json = null;
            try {
                json = new JSONObject(message);
                L.i(TAG, "JSONObject");
                // Otherwise the serial sits in a JSON string under "custom_content" in the
                // message; here a missing serial key throws JSONException, which is only logged,
                // so no result is reported.
                if (!json.isNull("custom_content")) {
                    String customContentStr = json.getString("custom_content");
                    JSONObject customJson = new JSONObject(customContentStr);

                    if (UtilsSundry.isInChina(context)) {
                        pullMessageSN = customJson.getString("pullMessageSN");
                        L.i(TAG, "pullMessageSN1=" + pullMessageSN);
                        handlePullMessageSN(pullMessageSN);
                    } else {
                        pullMessageSN = customJson.getString("pullMessageSN_en");
                        L.i(TAG, "pullMessageSN1=" + pullMessageSN);
                        handlePullMessageSN(pullMessageSN);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                L.i(TAG, e.toString());
            }
        }
    }

    /**
     * handlePullMessageSN
     * <p/>
     * 如果推送过来的消息为某一天至某一天，那么在执行下载之前就需要查询本地那天那期的推送消息是否存在，存在即不执行
     * <p/>
     * 不存在才真正执行下载，只下载之前没有的
     */
    private void handlePullMessageSN(String pullMessageSN) {
        try {
            // Two forms are accepted: an 8-character date, "_", and a count; or 10 characters, a
            // date followed by a two-digit number.
            String[] strs = pullMessageSN.split("_");
            if (L.isDebug) {
                for (String s : strs) {
                    L.i(TAG, "s=" + s);
                }
            }
            if (strs[0].length() == 8) {//日期落在某个范围内（提示：异步线程操作，避免阻塞）
                if (strs.length < 2)
                    throw new MyPullException("pullMessageSN格式错误");

                // For example, an 8-character date plus "_3" gives number 3, so the loop below
                // adds "01", "02" and "03".
                int number = Integer.valueOf(strs[1]);
                date = strs[0];
                // The bound keeps each padded number at two digits.
                if (number <= 0 || number > 99)
                    throw new MyPullException("pullMessageSN格式错误");

                for (int i = 0; i < number; i++) {
                    multipleNumbers.add(polishing(i + 1));
                }
                int counts = 1;
                // Stops at the first number with no stored row (-1); if every number is stored,
                // counts ends at the last non-negative result and nothing is downloaded.
                for (int i = 0; i < multipleNumbers.size(); i++) {
                    counts = pullInfoDao.existSingleInfo(tableNameByEmailAddress, date, multipleNumbers.get(i));
                    if (counts == -1) {//如果查询的一条以上所有数据中，有任一数据不存在，那么才执行下一步的下载
                        break;
                    } else {//如果存在
                        L.i(TAG, "本地已有最新推送");
                    }
                }
                if (counts < 0) {// (不存在)
                    if (L.isDebug) {
                        for (String s : multipleNumbers) {
                            L.i(TAG, "s=" + s);
                        }
                    }
                    // When any number is missing, every number in the range is fetched again, not
                    // only the missing ones.
                    beginDownloadInBG(2);
                }
            } else if (strs[0].length() == 10) {//某份推送期数的下载（提示：异步线程操作，避免阻塞）
                // A 10-character serial splits into the date (first 8) and the message number
                // (last 2).
                date = strs[0].substring(0, 8);
                String number = strs[0].substring(8);
                int count = pullInfoDao.existSingleInfo(tableNameByEmailAddress, date, number);
                if (count < 0) {//(不存在)

                    // The list is cleared so that only this one number is downloaded.
                    multipleNumbers.clear();
                    multipleNumbers.add(number);

                    L.i(TAG, "number=" + number);
                    beginDownloadInBG(1);
                }

            } else {
                throw new MyPullException("pullMessageSN格式错误");
            }
        } catch (MyPullException e) {
            e.printStackTrace();
            handleException();
        }
    }

    public synchronized void addbegingDownloadCounts() {
        L.i(TAG, "begingDownloadCounts=" + begingDownloadCounts);
        begingDownloadCounts++;
    }

    public synchronized void addsucceedDownloadCounts() {
        L.i(TAG, "addsucceedDownloadCounts=" + succeedDownloadCounts);
        succeedDownloadCounts++;
    }

    /**
     * 开始后台下载
     *
     * @param model (1 表示单个推送；2 表示范围性推送)
     */
    private void beginDownloadInBG(int model) {
        // Must be set before any request goes out, because the response handlers read it.
        SN_Model = model;
        downloadStarted = true;

        // The first check comes 500 ms after the requests begin and repeats every 500 ms after
        // that.
        mHandler.postDelayed(checkResultRunnable, 500);

        for (int i = 0; i < multipleNumbers.size(); i++) {
            // The final argument picks the resource: 0 for the XML, 1 for the image.
            String xmlUrl = PullUtils.packagingDownloadUrl(context, date.substring(0, 6), date, multipleNumbers.get(i), 0);
            String imgUrl = PullUtils.packagingDownloadUrl(context, date.substring(0, 6), date, multipleNumbers.get(i), 1);

            // date + number, for example the date followed by "02", is the key for both the image
            // file and its stored row.
            downloadXmlOfMessage(xmlUrl, date + multipleNumbers.get(i));
            downloadImgOfMessage(imgUrl, date + multipleNumbers.get(i));
        }
    }

    private Runnable checkResultRunnable = new Runnable() {
        @Override
        public void run() {
            L.i(TAG, "checkResultRunnable");
            // Each number adds 2 to begingDownloadCounts and 1 to succeedDownloadCounts at once
            // (from the image), so only successful XML stores close the gap; with three numbers, 6
            // begun, 3 counted at once, and three XML stores bring it to 6.
            if (begingDownloadCounts == succeedDownloadCounts) {
                L.i(TAG, "checkResultRunnable。OK");
                handleSucceedBGDownload();
            } else {
                L.i(TAG, "checkResultRunnable。running");
                mHandler.postDelayed(checkResultRunnable, 500);
            }
        }
    };

    public void downloadXmlOfMessage(String xmlUrl, String dateAndNumber) {
        addbegingDownloadCounts();
        final AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(10 * 1000);
        pendingRequests++;
        client.get(xmlUrl, new MyAsyncHttpResponseHandler(2, dateAndNumber));

    }

    public void downloadImgOfMessage(String imgUrl, String dateAndNumber) {
        addbegingDownloadCounts();
        // The image counts as succeeded as soon as it is requested, so an image that fails never
        // blocks or fails the batch.
        addsucceedDownloadCounts();
        final AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(10 * 1000);
        pendingRequests++;
        client.get(imgUrl, new MyAsyncHttpResponseHandler(3, dateAndNumber));
    }

    /**
     * what selects the job: 2 parses and stores an XML, 3 decodes and saves an image.
     */
    public class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

        private int what;
        private String dateAndNumber;

        public MyAsyncHttpResponseHandler(int what, String dateAndNumber) {
            this.what = what;
            this.dateAndNumber = dateAndNumber;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] result) {
            switch (what) {
                case 2:
                    try {
                        PullParseXmlForRemotePullMessage puller = new PullParseXmlForRemotePullMessage();
                        ArrayList<String> list = puller.PullParseMessageInfoXML(result);
                        if (L.isDebug) {
                            for (int i = 0; i < list.size(); i++) {
                                L.i(TAG, "content." + i + "=" + list.get(i));
                            }
                        }
                        // A valid XML yields exactly three entries: index 0 is date + number and
                        // index 1 is the notification text.
                        if (list.size() != 3) {
                            throw new MyPullException();
                        } else {

                            if (SN_Model == 1) {//单个推送的ID
                                tongZhiNeiRong = list.get(1);
                            } else if (SN_Model == 2) {//范围性推送
                                String d = list.get(0).substring(0, 8);
                                String n = list.get(0).substring(8);
                                if ("01".equals(n)) {
                                    tongZhiNeiRong = list.get(1);
                                }
                            }

                            // A failed insert counts as a download error; after the result has
                            // been reported, a success is stored but no longer counted.
                            if (!pullInfoDao.insertSingleInfoOfXML(tableNameByEmailAddress, list)) {
                                throw new MyPullException();
                            } else if (!reported) {
                                addsucceedDownloadCounts();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleException();
                    }
                    break;

                case 3:
                    try {
                        Bitmap bm = BitmapFactory.decodeByteArray(result, 0, result.length);
                        // The image is saved under the image cache path plus the date + number
                        // key, and its row is stored only if the saved size is positive.
                        long size = FileUtils.saveBitmapToFile_returnSize(bm, StringConstant.PullMessageOfImgCache + dateAndNumber);
                        if (size > 0) {
                            pullInfoDao.insertSingleInfoOfIMG(tableNameByEmailAddress, dateAndNumber, size);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        L.i("bczpullerror", "获取到服务器img成功，保存img到本地失败");
                    }
                    break;
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {
            // Only XML failures report an error; image failures are ignored.
            switch (what) {
                case 2:
                case 1:
                    handleException();
                    break;
            }
        }

        @Override
        public void onFinish() {
            // Whichever happens last, the final request finishing or the result being reported,
            // quits the looper.
            if (--pendingRequests == 0 && reported) {
                mHandler.getLooper().quit();
            }
        }
    }

    /**
     * handleException：下载出错操作
     */
    private void handleException() {
        // Stops polling and reports -1, once per batch. Later callbacks of the same batch still
        // store what they bring but no longer count.
        if (reported) {
            return;
        }
        L.i(TAG, "checkResultRunnable。false");
        mHandler.removeCallbacks(checkResultRunnable);
        createNotificationOrBroadCast(-1);
    }

    private void handleSucceedBGDownload() {
        // Stops the polling so the result is reported once.
        mHandler.removeCallbacks(checkResultRunnable);
        createNotificationOrBroadCast(1);
    }

    /**
     * 判断本次下载已经完毕，所以操作checkdownload线程，及其对应的后续处理
     *
     * @param downloadResult
     */
    private void createNotificationOrBroadCast(int downloadResult) {

        // Resetting the static counters here lets the next batch start from zero.
        begingDownloadCounts = 0;//逻辑处理后关键计数清零
        succeedDownloadCounts = 0;

        changeSpMessage(downloadResult);

        // isTopActivity is queried again for the second branch, so the two checks can see
        // different top activities.
        if (isTopActivity() == 0) {//baikeActivity
            sendBroadCast(downloadResult);
        } else if (isTopActivity() == 1) {//mainActivity
            sendBroadCast(downloadResult);
            newNotifaciton(downloadResult);
        } else {// 其他:newNotification()
            newNotifaciton(downloadResult);
        }
        // The looper is quit once every request of the batch has finished.
        reported = true;
        if (pendingRequests == 0) {
            mHandler.getLooper().quit();
        }
    }

    public void newNotifaciton(int downloadResult) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        // Icon, layout, text view and fallback string are looked up by resource name at run time.
        notification.icon = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());//设置图标
        contentView = new RemoteViews(context.getPackageName(), context.getResources().getIdentifier("notification_pullmessage", "layout", context.getPackageName()));//为contentview设置自己安排了的layout
        // A success with text shows that text; a failure, or a success with no text, shows the
        // fallback string.
        if (downloadResult == 1 && tongZhiNeiRong != null) {
            contentView.setTextViewText(context.getResources().getIdentifier("notification_pullmessageTEXT", "id", context.getPackageName()), tongZhiNeiRong);
        } else {
            contentView.setTextViewText(context.getResources().getIdentifier("notification_pullmessageTEXT", "id", context.getPackageName()), context.getString(context.getResources().getIdentifier("ninyouxinxiaoxi", "string", context.getPackageName())));
        }
        notification.contentView = contentView;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.defaults = notification.defaults | Notification.DEFAULT_LIGHTS;
        notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
        updateIntent = new Intent(context, BaikeActivity.class);
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the notification opens BaikeActivity with FLAG_ACTIVITY_SINGLE_TOP, and
        // FLAG_UPDATE_CURRENT replaces the extras of any earlier pending intent.
        pendingIntent = PendingIntent.getActivity(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        // notification_id is always 1, so each new result replaces the previous notification.
        notificationManager.notify(notification_id, notification);
    }

    private void sendBroadCast(int downloadResult) {
        SharedPreferences.Editor editor = sp.edit();
        // Sets the same red-point flag as changeSpMessage before the broadcast goes out.
        editor.putBoolean("RedPoint_sp_info_newPullMessage", true);
        editor.commit();

        Intent broadCastIntent = new Intent(StringConstant.pullMessage_broad);
        // Receivers get the serial and the result: 1 for success, -1 for failure.
        broadCastIntent.putExtra(StringConstant.pullMessage_broad_SN, pullMessageSN);
        broadCastIntent.putExtra(StringConstant.pullMessage_broad_XiaZaiJieGuo, downloadResult);
        context.sendBroadcast(broadCastIntent);
    }

    /**
     * @return 0 说明界面是BaikeActivity
     * 1 说明页面是main
     * -1说明是其他
     */
    private int isTopActivity() {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // The first task in the list is used as the foreground task.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
        if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
            return -1;
        }

        ComponentName componentName = runningTaskInfos.get(0).topActivity;
        L.i("bczactname", "componentName.getClassName()=" + componentName.getClassName().toString());
        L.i("bczactname", "componentName.getClass()=" + componentName.getClass().toString());//componentName.getClass()=class android.content.ComponentName
        L.i("bczactname", "componentName.getShortClassName()=" + componentName.getShortClassName().toString());
        L.i("bczactname", "componentName.getPackageName()=" + componentName.getPackageName().toString());

        // Matches on the fully qualified class name; any other activity returns -1.
        if (componentName.getClassName().equals("com.raltazo.iweight.ui.BaikeActivity")) {
            return 0;
        } else if (componentName.getClassName().equals("com.raltazo.iweight.ui.MainActivity")) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * changeSpMessage：修改下载推送消息的结果到sp文件中
     */
    private void changeSpMessage(int pullMessageResult) {
        SharedPreferences.Editor editor = sp.edit();

        // commit writes synchronously, so the result is saved before the broadcast or notification
        // goes out.
        editor.putInt(StringConstant.pullMessage_XiaZaiJieGuo, pullMessageResult);
        editor.putString(StringConstant.pullMessageSN, pullMessageSN);
        editor.putBoolean("RedPoint_sp_info_newPullMessage", true);
        editor.commit();
    }

    @Override
    public void run() {
        // The Looper must be prepared before the Handler is created, because new Handler() binds
        // to the current thread's looper.
        Looper.prepare();
        mHandler = new Handler();
        beginConsoleMessage(message, customContentString);
        // Quitting before loop() makes loop() return at once, which ends the thread when nothing
        // was downloaded.
        if (!downloadStarted) {
            Looper.myLooper().quit();
        }
        Looper.loop();
    }

    /**
     * 目的：将d的个数补齐，不足10，添加0
     * 1->01
     */
    private String polishing(int d) {
        // For example, 1 becomes "01" and 12 stays "12"; handlePullMessageSN only passes values
        // from 1 to 99.
        return d < 10 ? "0" + d : "" + d;
    }

}
