/*
 * Runs a password reset form where the user enters an email address, a new password and a code
 * copied from a code shown on screen. initViews wires each input to a focus listener that
 * brightens the line under it, and shows a first code from MatchTools.getRandom. Taps on the code,
 * the submit button and the eye icon all reach onClick, which regenerates the code, submits
 * through change(), or toggles password visibility. change() checks the network and then the
 * fields in a fixed order, and opens NewLoadingDialog with the address and password only when
 * every check passes.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.ShowToast;

public class FindPassWordActivity extends Activity implements View.OnClickListener {
	public static String TAG = "FindPassWordActivity";
	private EditText et_findpw_address, et_findpw_password, et_findpw_jiaoyanma;
	/**
	 * Line views under the address, password and code inputs; their background changes between
	 * white and white_30 as the matching input gains or loses focus.
	 */
	private View view_address, view_password, view_code;
	private TextView tv_code;
	private TextView iv_findpw_show_password;
	/**
	 * Starts false, so the first tap on the eye icon switches the password to plain text.
	 */
	private boolean isShowPassWord = false;
	private Button btn_findpw_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_pass_word);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.i("actzhouqi", TAG + ".onResume=" + toString());
	}

	private void initViews() {
		view_address = findViewById(R.id.view_address);
		view_password = findViewById(R.id.view_password);
		view_code = findViewById(R.id.view_code);
		iv_findpw_show_password = (TextView) findViewById(R.id.iv_findpw_show_password);
		iv_findpw_show_password.setOnClickListener(this);
		et_findpw_address = (EditText) findViewById(R.id.et_findpw_address);
		// Each input gets its own listener, so only the line under the focused field shows the
		// full white background.
		et_findpw_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					view_address.setBackground((getResources().getDrawable(R.drawable.white)));
				} else {
					view_address.setBackground((getResources().getDrawable(R.drawable.white_30)));
				}
			}
		});
		et_findpw_password = (EditText) findViewById(R.id.et_findpw_password);
		et_findpw_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					view_password.setBackground((getResources().getDrawable(R.drawable.white)));
				} else {
					view_password.setBackground((getResources().getDrawable(R.drawable.white_30)));
				}
			}
		});
		et_findpw_address.addTextChangedListener(mTextWatcher);
		et_findpw_password.addTextChangedListener(mTextWatcher);
		tv_code = (TextView) findViewById(R.id.tv_code);
		btn_findpw_submit = (Button) findViewById(R.id.btn_findpw_submit);
		et_findpw_jiaoyanma = (EditText) findViewById(R.id.et_findpw_jiaoyanma);
		et_findpw_jiaoyanma.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					view_code.setBackground((getResources().getDrawable(R.drawable.white)));
				} else {
					view_code.setBackground((getResources().getDrawable(R.drawable.white_30)));
				}
			}
		});

		tv_code.setOnClickListener(this);
		btn_findpw_submit.setOnClickListener(this);
		// Shows a code before the first tap, so change() has a value to compare against from the
		// start.
		updatTvCode();
	}

	/**
	 * Replaces the shown code; a code the user already typed no longer matches it and fails in
	 * change().
	 */
	public void updatTvCode() {
		String strRand = MatchTools.getRandom();
		tv_code.setText(strRand);
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View view) {
		// Compares against the stored views, so a single listener serves all three clickable
		// views.
		if (view.equals(tv_code)) {
			updatTvCode();
		} else if (view.equals(btn_findpw_submit)) {
			change();
		} else if (view.equals(iv_findpw_show_password)) {
			if (isShowPassWord) {
				isShowPassWord = false;
				iv_findpw_show_password.setBackground(getResources().getDrawable(R.mipmap.ic_hidepassword));
				et_findpw_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				isShowPassWord = true;
				iv_findpw_show_password.setBackground(getResources().getDrawable(R.mipmap.ic_showpassword));
				// HideReturnsTransformationMethod shows the characters as typed, and
				// PasswordTransformationMethod masks them again.
				et_findpw_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			iv_findpw_show_password.postInvalidate();
			// Moves the cursor after the last character, so it does not stay wherever the
			// transformation change left it.
			CharSequence text = et_findpw_password.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		}
	}

	private void change() {
		// Every value is trimmed, so input made only of spaces is treated as empty.
		String address = et_findpw_address.getText().toString().trim();
		String jiaoyanma = et_findpw_jiaoyanma.getText().toString().trim();
		String tvcode = tv_code.getText().toString().trim();
		String password = et_findpw_password.getText().toString().trim();

		// The network check runs first, so when offline only the network toast appears and none of
		// the field checks run.
		if (Network.isNetworkConnect(this)) {
			if ("".equals(address)) {
				ShowToast.showToast(this, R.string.email_is_null);
			} else if (!MatchTools.isEmail(address)) {
				ShowToast.showToast(this, R.string.email_error);
			} else if ("".equals(password)) {
				ShowToast.showToast(this, R.string.shuruxinmima);
			} else if ("".equals(jiaoyanma)) {
				ShowToast.showToast(this, R.string.insert_code);
			} else if (!jiaoyanma.toLowerCase().equals(tvcode.toLowerCase())) {
				ShowToast.showToast(this, R.string.code_error);
			} else {
				// Reached only when every check passes; the dialog gets the address and the new
				// password.
				NewLoadingDialog dialog = new NewLoadingDialog(this, R.style.MyDialog, R.string.send_email, address, password, 3);
				dialog.show();
			}
		} else {
			ShowToast.showToast(this, R.string.network_not_available);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		L.i("actzhouqi", TAG + ".onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.i("actzhouqi", TAG + ".onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
