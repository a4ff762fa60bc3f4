/*
 * Shows a connection help screen whose action bar is tinted with the theme color and titled from
 * the helpforconnect string. The back area only finishes this screen, and tapping tv_hfc_tobind
 * opens MyDeviceActivity and then finishes this one.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;

public class HelpForConnectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutInflater().inflate(R.layout.activity_helpforconnect, null));

		findViewById(R.id.il_hfc_actionbar).setBackgroundColor(getResources().getColor(R.color.theme_color));
		((LinearLayout) findViewById(R.id.il_hfc_actionbar).findViewById(R.id.ll_actionbar_back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		((TextView) findViewById(R.id.il_hfc_actionbar).findViewById(R.id.actionbar_title))
				.setText(getString(R.string.helpforconnect));

		((TextView) findViewById(R.id.tv_hfc_tobind)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HelpForConnectActivity.this, MyDeviceActivity.class);
				startActivity(intent);
				// Finishing here means Back from MyDeviceActivity skips past this help screen.
				finish();
			}
		});
	}
}
