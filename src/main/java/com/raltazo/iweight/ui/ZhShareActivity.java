/*
 * Shows the sharing screen by placing a SelectShareStyleFragment, given an optional user name from
 * the launching intent, into the layout's container, and creates a OnekeyShare instance kept in a
 * field.
 */
package com.raltazo.iweight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.raltazo.iweight.R;
import com.raltazo.iweight.fragment.SelectShareStyleFragment;

public class ZhShareActivity extends FragmentActivity {

    private static final String TAG = "ZhShareActivity";

    private OnekeyShare onekeyShare;

    private String shareUserName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zh_share);

        Intent intent = getIntent();
        // Without the SHARE_USER_NAME extra the fragment receives a null name.
        if (intent.hasExtra("SHARE_USER_NAME")) {
            shareUserName = intent.getStringExtra("SHARE_USER_NAME");
        }

        // replace swaps out any fragment already held by the container.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.zh_share_fragment_contain, SelectShareStyleFragment.newInstance(shareUserName));
        ft.commit();

        onekeyShare = new OnekeyShare();
    }
}
