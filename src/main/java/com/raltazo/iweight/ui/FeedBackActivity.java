/*
 * Checks the typed feedback, then posts it with the stored login address as form fields through
 * the app's shared Volley queue. The send button stays disabled while the request is pending:
 * success shows a toast and closes the screen, failure logs the error, shows a toast and enables
 * the button again.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.ui.base.MyApplication;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈: the user writes a message and sends it, with the login address, to the app's server.
 */
public class FeedBackActivity extends Activity implements OnClickListener {
    private static final String TAG = "FeedBackActivity";

    private EditText et_feedback;
    private Button bt_feedback_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        bt_feedback_send = (Button) findViewById(R.id.bt_feedback_send);
        // The activity handles clicks from this button only, so onClick does not check the view
        // id.
        bt_feedback_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Whitespace-only input trims to empty and is rejected before any request is built.
        final String content = et_feedback.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            T.showShort(this, R.string.feedback_empty);
            return;
        }
        SharedPreferences sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
        // Read once per send; an empty value is sent as "Visitor" by getParams.
        final String emailAddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");
        // Disabled before queuing so a second tap cannot send the same text twice while the first
        // request is pending.
        bt_feedback_send.setEnabled(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/register/userinfo/feedback",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Volley delivers both callbacks on the main thread, so touching views and
                        // finishing here is allowed.
                        T.showShort(FeedBackActivity.this, R.string.feedback_success);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                L.e(TAG, "error = " + volleyError);
                T.showShort(FeedBackActivity.this, R.string.feedback_fail);
                bt_feedback_send.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // For a POST StringRequest Volley form-encodes this map as the request body;
                // content and emailAddress are the final copies captured when the button was
                // tapped.
                Map<String, String> map = new HashMap<>();
                map.put("emailAddress", TextUtils.isEmpty(emailAddress) ? "Visitor" : emailAddress);
                map.put("content", content);
                return map;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
}
