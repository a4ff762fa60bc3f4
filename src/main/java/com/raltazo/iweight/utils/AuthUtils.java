/*
 * Posts a JSON request to the authorization endpoint on the application's shared Volley queue,
 * then saves the integer status field via SPUtils under the SP_AUTH_STATUS key. The call returns
 * at once, and the result arrives later in the listener. On a network or server error, only a log
 * line is written, so the saved value keeps whatever it held before.
 */
package com.raltazo.iweight.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltazo.iweight.ui.base.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthUtils {
    private static final String AUTH_URL = "https://discovery.scale-vendor.example/getEncryptStatus";
    public static final String SP_AUTH_STATUS = "AUTH_STATUS";
    private static final String JSON_STATUS = "status";
    private static final String TAG = "AuthUtils";

    public static void getAuth(final Context context) {
        JSONObjectRequest authRequest = new JSONObjectRequest(Request.Method.POST, AUTH_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e(TAG, "getAuth: " + response.toString());

                try {
                    L.e(TAG, "getAuth status: " + response.getInt(JSON_STATUS));
                    if (response.has(JSON_STATUS)) {
                        SPUtils.put(context, SP_AUTH_STATUS, response.getInt(JSON_STATUS));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e(TAG, "getAuth: " + error.toString());
            }
        });
        MyApplication.getInstance().addToRequestQueue(authRequest);
    }
}
