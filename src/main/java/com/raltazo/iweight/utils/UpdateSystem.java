/*
 * Checks a remote server for a newer app version and drives the update flow that follows.
 * checkversion starts a background MyThread, which first fetches update notes through PullParseXml
 * and then reads the latest version code and name from a JSON endpoint through getServerVerCode
 * into static fields. If that code is higher than the installed one, a DialogTips prompt is posted
 * to the handler, and the user's answer comes back through ok or cancel. ok records the choice in
 * shared preferences, broadcasts a red-point refresh and either installs a matching APK already in
 * the save folder or starts DownloadService. The mThread field acts as the in-flight guard: it is
 * always cleared before the thread is interrupted, so a worker that finds itself no longer current
 * stops quietly.
 */
package com.raltazo.iweight.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UpdateInfo;
import com.raltazo.iweight.services.DownloadService;
import com.raltazo.iweight.ui.customview.DialogTips;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateSystem implements DialogTips.OnUserChooseListener {

    private String TAG = "UpdateSystem";
    private Context context;
    /**
     * Filled by getServerVerCode and read by the dialog, the download intent and jianChaBenDi;
     * being static, the values are shared by every UpdateSystem instance and survive between
     * checks.
     */
    public static String newVerName = "";
    /**
     * Stays 0 until a check succeeds and becomes -1 after the JSON lacks the expected fields.
     */
    public static int newVersionCode = 0;
    /**
     * Holds only the first line of the server response, which getServerVerCode parses as a JSON
     * array.
     */
    String verjson;// 保存版本信息的字符串
    /**
     * Update notes parsed from the XML endpoint on the worker thread and handed to the update
     * dialog.
     */
    private List<UpdateInfo> list;
    /**
     * Written from both the worker and the main thread, hence volatile; non-null means a check is
     * in flight, and checkversion will not start a second one.
     */
    private volatile MyThread mThread;
    private String updateInfoUrl = StringConstant.URL_UPDATE_SERVER + StringConstant.URL_UPDATE_INFO;
    /**
     * True when the user asked for the check: the progress dialog, the "already downloading" toast
     * and the no-update dialog only appear then, while automatic checks instead also write the
     * MsgInfo key in ok and cancel.
     */
    private boolean showNot = false;

    public UpdateSystem(Context context, boolean showNot) {
        this.showNot = showNot;
        this.context = context;
    }

    /**
     * Reads the static flag, so it reflects the last check made by any instance, not only this
     * one.
     */
    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    public static boolean hasNewVersion = false;


    /**
     * DialogTips callback for the user accepting the update.
     */
    @Override
    public void ok() {
        doUpdate();
    }

    /**
     * DialogTips callback for declining; besides stopping the check it stores NEED_UPDATE as
     * false.
     */
    @Override
    public void cancel() {
        cancelUpdate();
        SPUtils.put(context, "NEED_UPDATE", false);
    }

    /**
     * End of a successful check, called on the worker thread. Clearing mThread before the
     * interrupt lets a later checkversion start a new thread and makes the worker's own guard see
     * it is no longer current.
     */
    public void checkoutover() {
        L.i("bczcheck", "checkoutover");
        if (mThread != null) {
            Thread tempThread = mThread;
            mThread = null;
            tempThread.interrupt();
        }
        if (proDialog != null) {
            proDialog.dismiss();
        }
        if (showNot && !hasNewVersion) {
            handler.post(notNewVersionShow);
        }
        if (!hasNewVersion) {
            handler.post(mCheckVersionOverToConnect);
        }
    }

    /**
     * 检查服务器上有无新版本?
     */
    public void checkversion() {

        // While DownloadService is running no new check starts, so a download in progress is not
        // offered again.
        if (UpdateSystem.isDownloading(context)) {
            if (showNot) {
                T.showShort(context, R.string.downloading_two);
            }
        } else {
            if (mThread == null) {
                L.i("bcznet", "mThread==null");
                mThread = new MyThread();
                // A freshly constructed thread is never alive, so start always runs here.
                if (!mThread.isAlive()) {
                    mThread.start();
                    if (showNot) {
                        // The dialog is created once per instance and reshown on later checks.
                        if (proDialog == null) {
                            proDialog = ProgressDialog.show(context, null, context
                                    .getResources().getString(R.string.checking_version));

                            proDialog.setCanceledOnTouchOutside(true);
                            // Cancelling by an outside touch goes through the same path as a
                            // network timeout, which stops the worker, dismisses the dialog and
                            // shows the low-speed toast.
                            proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    handler.post(mConnectTimeOutRunnable);
                                }
                            });
                            // Every key is consumed, so the back key does not dismiss the dialog
                            // itself; the posted timeout runnable does. onKey fires for both key
                            // down and up, so it can be posted twice, and the second run finds
                            // mThread already null.
                            proDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    handler.post(mConnectTimeOutRunnable);
                                    return true;
                                }
                            });
                        } else {
                            proDialog.show();
                        }
                    }

                }

            } else {
                L.i("bcznet", "mThread!=null");
                if (L.isDebug) {
                    T.showShort(context, "mThread!=null");
                }
            }

        }

    }

    private class MyThread extends Thread {
        @Override
        public void run() {

            // The offline branch uses runOnUiThread, so context must be an Activity whenever the
            // network is down.
            if (Network.isNetworkConnect(context)) {
                try {
                    // The update notes must load before the version request; any failure here
                    // aborts the whole check.
                    list = new PullParseXml().PullParseInfoXML(updateInfoUrl);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    handler.post(mConnectTimeOutRunnable);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(mConnectTimeOutRunnable);
                    return;
                }
                try {
                    boolean gotVersion = getServerVerCode();
                    // If a timeout or cancel has already cleared or replaced mThread, the result
                    // is dropped so no dialog appears after the user gave up.
                    if (mThread != this) {
                        return;
                    }
                    if (gotVersion) {
                        UtilsSundry.getVerName(context);
                        int verCode = UtilsSundry.getVerCode(context);
                        // Example: server code 12 against installed 11 sets hasNewVersion and
                        // posts the dialog; 11 or lower leaves it false, and checkoutover may then
                        // show the no-update dialog.
                        if (newVersionCode > verCode) {
                            //弹出更新框
                            hasNewVersion = true;
                            handler.post(doNewVersionUpdate);// 弹出Dialog

                        } else {
                            hasNewVersion = false;
                        }
                    } else {
                        // False means the request failed with something other than a timeout or
                        // the JSON lacked the version fields.
                        handler.post(mConnectTimeOutRunnable);
                        return;
                    }

                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    handler.post(mConnectTimeOutRunnable);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(mConnectTimeOutRunnable);
                    return;
                }
                checkoutover();
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the guard on the main thread allows the next check to start.
                        mThread = null;
                        if (proDialog != null) {
                            proDialog.dismiss();
                        }
                        T.showShort(context, R.string.network_disconnect);
                        handler.post(mCheckVersionOverToConnect);
                    }
                });
            }

        }
    }

    private Runnable mCheckVersionOverToConnect = new Runnable() {
        @Override
        public void run() {
            if (showNot) {
            }
        }
    };

    /**
     * Shared failure path for timeouts, parse errors and a cancelled progress dialog; runs on the
     * handler's thread, so the toast and dismiss happen there.
     */
    private Runnable mConnectTimeOutRunnable = new Runnable() {

        @Override
        public void run() {
            if (mThread != null) {
                Thread tempThread = mThread;
                mThread = null;
                tempThread.interrupt();
            }
            if (proDialog != null) {
                proDialog.dismiss();
            }
            ShowToast.showToast(context, context.getString(R.string.network_low_speed));
            if (!hasNewVersion) {
                handler.post(mCheckVersionOverToConnect);
            }
        }
    };

    /**
     * Handler() binds to the looper of the thread that constructs UpdateSystem, so the object must
     * be created on the main thread for the posted dialogs to work.
     */
    public Handler handler = new Handler();
    public Runnable doNewVersionUpdate = new Runnable() {
        @Override
        public void run() {
            doNewVersionUpdate();
        }
    };

    /**
     * Clears the new-version red-point flag and broadcasts so listeners refresh before the
     * no-update dialog shows.
     */
    public Runnable notNewVersionShow = new Runnable() {
        public void run() {
            SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("RedPoint_sp_setting_newVersion", false);
            editor.commit();
            Intent intent = new Intent("RedPoint_BroadcastAction");
            context.sendBroadcast(intent);

            notNewVersionShow();
        }
    };

    private String upDateApkName = null;// upDateApkName这里为null进入else语句

    public void doNewVersionUpdate() {
        DialogTips dt = new DialogTips(context,
                UpdateSystem.this, DialogTips.NEED_UPDATE, newVerName, list);
        dt.show();
    }

    /**
     * Leaves the red-point flag set so the pending update stays marked; commit writes
     * synchronously before the broadcast goes out.
     */
    private void cancelUpdate() {
        if (mThread != null) {
            Thread tempThread = mThread;
            mThread = null;
            tempThread.interrupt();
        }
        SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (!showNot) {
            editor.putString("RedPoint_sp_setting_MsgInfo", "RedPoint_sp_setting_newVersion");
        }
        editor.putBoolean("RedPoint_sp_setting_newVersion", true);

        editor.commit();
        Intent intent = new Intent("RedPoint_BroadcastAction");
        context.sendBroadcast(intent);

    }

    /**
     * 本地已有下载好的安装包则直接安装，否则启动下载服务
     */
    private void doUpdate() {
        SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only automatic checks record which red-point message applies.
        if (!showNot) {
            editor.putString("RedPoint_sp_setting_MsgInfo", "RedPoint_sp_setting_newVersion");
        }
        editor.putBoolean("RedPoint_sp_setting_newVersion", false);
        editor.commit();

        Intent intent = new Intent("RedPoint_BroadcastAction");
        context.sendBroadcast(intent);

        // A complete local APK of the target version is installed directly, skipping the download.
        if (jianChaBenDi()) {
            update();
        } else {
            Intent updateIntent = new Intent(context, DownloadService.class);
            updateIntent.putExtra("app_name", context.getResources()
                    .getString(R.string.app_name));
            // DownloadService receives the target version code as the appVerCode extra.
            updateIntent.putExtra("appVerCode", newVersionCode);
            L.i("bczdownload", "newVerCode=" + newVersionCode);
            context.startService(updateIntent);
        }
    }

    /**
     * Matches running services by full class-name string, so moving or renaming DownloadService
     * would require changing this literal too.
     */
    public static boolean isDownloading(Context context) {
        boolean iswork = false;
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);
        // An empty service list means nothing is downloading.
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals("com.raltazo.iweight.services.DownloadService")) {
                iswork = true;
                break;
            }
        }
        L.i("bczdownload", "iswork=" + iswork);
        return iswork;
    }

    ProgressDialog proDialog;

    private void update() {
        // upDateApkName is set only when jianChaBenDi succeeds; otherwise every .apk in the save
        // folder is deleted and a failure toast is shown.
        if (upDateApkName != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String stringFileName = StringConstant.SAVE_FILEPATH + upDateApkName;
            // 通过Intent安装APK文件
            // 安卓7.0及以上通过FileProvider提供uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName(), new File(stringFileName));
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(stringFileName)), "application/vnd.android.package-archive");
            }
            // Needed because context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            deleteWenJian();
            T.showShort(context, R.string.updatefail);
        }
    }

    /**
     * Deletes only files ending in .apk directly inside the save folder; subdirectories are
     * skipped, not searched.
     */
    private void deleteWenJian() {
        String rootStr = StringConstant.SAVE_FILEPATH;
        File rootFile = new File(rootStr);
        if (rootFile.exists()) {
            File[] listFiles = rootFile.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                File file = listFiles[i];
                if (file.isDirectory()) {
                } else {
                    String fileName = file.getName();
                    if (fileName != null && fileName.endsWith(".apk")) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 解析apk，判断是否为本应用的安装包
     */
    public boolean apkInfo(String filename, Context context) {
        // Setting sourceDir and publicSourceDir to the archive lets getApplicationLabel load the
        // label from the archive's own resources. Returns true only when the archive's package
        // name equals the app's own id; an unreadable archive gives false.
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filename,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = filename;
            appInfo.publicSourceDir = filename;
            String appName = pm.getApplicationLabel(appInfo).toString();
            String packageName = appInfo.packageName;
            String version = info.versionName;
            String s = String.format(
                    "PackageName:%s, Vesion: %s, AppName: %s", packageName,
                    version, appName);
            Log.i(TAG, String.format("PkgInfo: %s", s));
            if ("com.raltazo.iweight".equals(packageName)) {
                return true;
            } else {
                return false;
            }
        } else {
            Log.i(TAG, "pkgInfo==null");
            return false;
        }
    }

    /**
     * Looks for a file named versionCode_size_name.apk in the save folder. Example: newVersionCode
     * 12 and file 12_5242880_aifit.apk whose length is 5242880 bytes and whose package matches
     * sets upDateApkName and returns true; a wrong size, code or package, or a name with other
     * than three underscore-separated parts, is skipped.
     */
    protected boolean jianChaBenDi() {
        String rootStr = StringConstant.SAVE_FILEPATH;
        File rootFile = new File(rootStr);
        if (rootFile.exists()) {
            File[] listFiles = rootFile.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                File file = listFiles[i];
                if (file.isDirectory()) {
                } else {
                    String fileName = file.getName();
                    if (fileName != null && fileName.endsWith(".apk")) {// 遍历以.apk为后缀的文件
                        String[] split = fileName.split("_");
                        if (split.length == 3) {// 查询满足 verCode+"_"+size+"_*.apk" 格式的文件
                            Integer verCode = Integer.valueOf(split[0]);
                            if (verCode == newVersionCode) {
                                // Both sizes are compared as decimal strings, so the name must
                                // carry the exact byte count.
                                String size = "" + file.length();
                                String value = "" + split[1];
                                L.i("bczdownload", "sizeLocation=" + value);
                                L.i("bczdownload", "file.size=" + size);
                                if (size.equals(value)) {// 大小能对上
                                    if (apkInfo(file.getAbsolutePath(), context)) {
                                        upDateApkName = newVersionCode + "_" + value + "_aifit.apk";
                                        return true;
                                    }
                                }
                            }
                        }

                    }
                }
            }

        }
        return false;
    }

    /**
     * 如果已是最新版本,显示
     */
    public void notNewVersionShow() {
        DialogTips dialog = new DialogTips(context, DialogTips.NO_UPDATE);
        dialog.show();
    }

    /******************* 检查最新版本的网络请求 *******************/
    private String jsonUrl = StringConstant.URL_UPDATE_SERVER + "ver.json";

    /**
     * Expects the first response line to be a JSON array whose first object has appVerName and
     * appVerCode; for example [{"appVerName":"1.2","appVerCode":12}] sets the name to 1.2 and the
     * code to 12. Connect and read each time out after 4000 ms.
     */
    public boolean getServerVerCode() throws SocketTimeoutException {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(jsonUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            conn.connect();
            InputStream is = conn.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is));
            verjson = reader.readLine();
            L.i(TAG, "urlVerJson: " + verjson);
            JSONArray jsonArray = new JSONArray(verjson);
            if (jsonArray.length() > 0) {
                L.i(TAG, "jsonArray.length(): " + jsonArray.length());
                JSONObject jsonObj = jsonArray.getJSONObject(0);
                try {
                    newVerName = jsonObj.getString("appVerName");
                    newVersionCode = jsonObj.getInt("appVerCode");
                    L.i(TAG, "newVerName: " + newVerName);
                    L.i(TAG, "newVersionCode: " + newVersionCode);
                } catch (Exception e) {
                    // Missing or mistyped fields reset both static values before returning false.
                    newVersionCode = -1;
                    newVerName = "";
                    return false;
                }
            }
        } catch (SocketTimeoutException e) {
            // Timeouts are rethrown so the caller can tell them apart; other errors are logged and
            // give false.
            throw e;
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()), e);
            return false;
        } finally {
            // The reader is closed and the connection dropped on every path, including errors.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        L.i(TAG, "newVerCode: " + newVersionCode + "\nnewVerName: " + newVerName);
        return true;
    }

}
