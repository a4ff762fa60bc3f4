/*
 * Network helpers: two methods return the first line of an HTTP response, one reports whether an
 * active network is available, and login uses that check before validating the email and password.
 * Once validation passes, login shows a NewLoadingDialog built from the credentials. Each fetch
 * opens and disconnects its own connection, and nothing is kept between calls.
 */
package com.raltazo.iweight.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Network {

    /**
     * 传入一个地址字符串，建立联网后，返回服务端发回的字符串
     *
     * @param httpUrl
     * @return
     * @throws Exception
     */
    public static String getContent(String httpUrl) throws Exception {
        // Connecting and reading each time out after 5 seconds, and the timeout reaches the caller
        // as an exception. Only the first line of the body is returned, or null if the body is
        // empty.
        URL url = new URL(httpUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 取得输入流，并使用Reader读取；++
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            conn.connect();
            // getInputStream throws for an HTTP error status, so error responses also reach the
            // caller as exceptions.
            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            try {
                return reader.readLine();
            } finally {
                // The nested finally blocks close the reader and then disconnect, even when
                // reading throws.
                reader.close();
            }
        } finally {
            conn.disconnect();
        }
    }


    /**
     * 检测app更新，返回服务端发回的更新信息
     *
     * @param httpUrl
     * @return
     * @throws Exception
     */
    public static String getUpdateInfo(String httpUrl) throws Exception {
        // Works like getContent but sets no timeouts, so the connection's default timeouts apply.
        URL url = new URL(httpUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.connect();

            // 取得输入流，并使用Reader读取；++
            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            try {
                return reader.readLine();
            } finally {
                reader.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    // 检测网络是否可用;
    public static boolean isNetworkConnect(Context context) {
        ConnectivityManager nw = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields false; otherwise isAvailable decides the result.
        NetworkInfo networkInfo = nw.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        } else {
            return false;
        }
    }

    /**
     * 有网络时校验邮箱和密码并显示加载对话框，code为6时不做校验
     *
     * @param activity
     * @param email
     * @param pwd
     * @param dialog_tag
     * @param code
     */
    public static void login(Activity activity, String email, String pwd,
                             int dialog_tag, int code) {
        // Without a network, only a toast is shown. With any code other than 6, the checks run in
        // order and stop at the first failure: empty email, email format via MatchTools.isEmail,
        // then empty or null password. Each failure shows its own toast.
        if (Network.isNetworkConnect(activity)) {// 如果有网络
            if (code == 6) {
                NewLoadingDialog dialogs = new NewLoadingDialog(activity, R.style.MyDialog,
                        dialog_tag, email, pwd, true, code);
                dialogs.show();
            } else if (("".equals(email))) {
                ShowToast.showToast(activity, R.string.email_is_null);
            } else if (!MatchTools.isEmail(email)) {
                ShowToast.showToast(activity, R.string.email_error);
            } else if (("".equals(pwd) || TextUtils.isEmpty(pwd))) {// 密码是否为空
                ShowToast.showToast(activity, R.string.pwd_is_null);
            } else { // 有网络，用户输入的密码不为空
                NewLoadingDialog dialogs = new NewLoadingDialog(activity, R.style.MyDialog,
                        dialog_tag, email, pwd, true, code);
                dialogs.show();
            }
        } else {// 如果没有网络
            ShowToast.showToast(activity, R.string.network_not_available);
        }
    }
}
