/*
 * Sends three kinds of form-encoded POST requests with Volley: deleting one weight record, logging
 * in, and reporting phone and Bluetooth scale details. Each method builds a StringRequest whose
 * anonymous subclass supplies its form fields in getParams, then hands it to the app-wide queue
 * from MyApplication. The call returns at once, and the outcome arrives later through Volley's
 * response callbacks. Only deleteSingleData reports back, through OnDeleteDataListener; the other
 * two just log.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.raltazo.iweight.entity.BleInfo;
import com.raltazo.iweight.impl.OnDeleteDataListener;
import com.raltazo.iweight.ui.base.MyApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VolleyConnectServer {
    private static final String TAG = "VolleyConnectServer";

    //删除数据
    public static void deleteSingleData(final String emailaddress, final String username, final String date, final String time, final OnDeleteDataListener listener, final int position){
        L.e(TAG, "deleteSingleData");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/register/weightdata/deleteSingleData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // onResponse runs for any successful HTTP reply, and the body is not read.
                        // The listener hears true with the caller's position whenever the server
                        // answers normally.
                        L.e(TAG, "删除成功");
                        listener.onDeleteState(true, position);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                L.e(TAG, "删除失败 error = " + volleyError);
                // On failure the position is replaced by -1, so listeners must not use it as an
                // index when the state is false.
                listener.onDeleteState(false, -1);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams runs when Volley builds the body, reading the captured final
                // arguments; together the four fields name the record to delete.
                Map<String, String> map = new HashMap<>();
                map.put("emailaddress", emailaddress);
                map.put("username", username);
                map.put("date", date);
                map.put("time", time);
                return map;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    public static void login(final String emailAddress, final String password) {
        //使用POST请求
        //服务器地址
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/register/userinfo/login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The response and any error are only written to the log under tag
                        // 20170905; nothing reaches the caller.
                        Log.e("20170905", "s = " + s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("20170905", "volleyError = " + volleyError.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("emailaddress", emailAddress);
                map.put("password", password);
                return map;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    public static void postBleData(final Context context,
                                   final String emailAddress,
                                   final BleInfo bleInfo) {
        L.e(TAG, "postBleData");
        //使用POST请求
        //服务器地址
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/register/weightuser/pushBTInfo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        L.e(TAG, "response: " + s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                L.e(TAG, "error = " + volleyError);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // This map is built when Volley prepares the request, so bleInfo's fields are read
                // at send time, not when postBleData was called.
                Map<String, String> map = new HashMap<>();
                map.put("appName", context.getPackageName());
                map.put("appVersion", AppUtils.getVersionName(context));
                // An empty or null address is sent as Visitor, so the field is never blank.
                map.put("emailAddress", TextUtils.isEmpty(emailAddress) ? "Visitor" : emailAddress);
                map.put("phoneType", Build.MANUFACTURER + " " +Build.PRODUCT);
                map.put("phoneVersion", "Android "+Build.VERSION.RELEASE + ", API " + Build.VERSION.SDK_INT);
                map.put("phoneLanguage", Locale.getDefault().getLanguage());
                // A null bleInfo sends empty strings for all four Bluetooth fields rather than
                // leaving them out.
                map.put("btMacAddress", bleInfo == null ? "" : bleInfo.getAddress());
                map.put("btVersion", bleInfo == null ? "" : bleInfo.getVersion());
                map.put("btName", bleInfo == null ? "" : bleInfo.getName());
                map.put("isCheck", bleInfo == null ? "" : String.valueOf(bleInfo.getIsCheck()));
                // Every field is logged before sending, and HashMap order is unspecified, so the
                // log order can vary.
                for(Map.Entry<String, String> entry : map.entrySet()) {
                    L.e(TAG, "key: " + entry.getKey() + "; value: " + entry.getValue());
                }
                return map;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

}
