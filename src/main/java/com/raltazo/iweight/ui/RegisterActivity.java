/*
 * Collects an email and password for a new account. Valid input is handed to NewLoadingDialog
 * together with a random value from MatchTools and the code 2. Clear buttons appear only while
 * their field has text. Other links lead to login, guest use, the agreement screen, or a changed
 * input type for the password field. A receiver for StringConstant.closeLoginAndRstUI lets other
 * screens close this one; it is registered in onCreate and removed in onDestroy.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.ShowToast;

public class RegisterActivity extends Activity implements View.OnClickListener{

	private static String TAG = "RegisterActivity";
	UserDao userDao;
	Button btn_register_register;
	ImageView iv_register_clear_address;
	ImageView iv_register_clear_password;
	TextView tv_register_login;
	TextView tv_register_look;
	TextView tv_register_xieyi;
	TextView tv_register_check;

	EditText et_register_address;
	EditText et_register_password;
	MyBroadcastReceiver myBroadcastReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i("actzhouqi", TAG+".onCreate");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		userDao = new UserDao(this);
		setContentView(R.layout.activity_register);
		initViewsId();
		registerBroadcast();
	}
	private void registerBroadcast() {
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(StringConstant.closeLoginAndRstUI);  
		this.registerReceiver(myBroadcastReceiver, filter);
	}
	private void initViewsId() {
		et_register_address = (EditText) findViewById(R.id.et_register_address);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		et_register_address.addTextChangedListener(mTextWatcher);
		et_register_password.addTextChangedListener(mTextWatcher);

		btn_register_register = (Button) findViewById(R.id.btn_register_register);
		btn_register_register.setOnClickListener(this);
		
		iv_register_clear_address = (ImageView) findViewById(R.id.iv_register_clear_address);
		iv_register_clear_password = (ImageView) findViewById(R.id.iv_register_clear_password);
		iv_register_clear_address.setOnClickListener(this);
		iv_register_clear_password.setOnClickListener(this);

		tv_register_login = (TextView) findViewById(R.id.tv_register_login);
		tv_register_look = (TextView) findViewById(R.id.tv_register_look);
		tv_register_login.setOnClickListener(this);
		tv_register_look.setOnClickListener(this);

		tv_register_xieyi = (TextView) findViewById(R.id.tv_register_xieyi);
		tv_register_xieyi.setOnClickListener(this);
		tv_register_check = (TextView) findViewById(R.id.tv_register_check);
		tv_register_check.setOnClickListener(this);
	}
	/**文本变化监听**/
	TextWatcher mTextWatcher = new TextWatcher() {       
			@Override        
			public void onTextChanged(CharSequence s, int start, int before, int count) {            
				}        
			@Override        
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {           
				}        
			@Override       
			public void afterTextChanged(Editable s) {            
				// Runs after edits in either field and recomputes both icons. INVISIBLE rather
				// than GONE keeps each icon's space in the layout.
				if(et_register_address.getText().toString() == null||et_register_address.getText().toString().equals("")){
					iv_register_clear_address.setVisibility(View.INVISIBLE);
				}else{
					iv_register_clear_address.setVisibility(View.VISIBLE);
				}
				if(et_register_password.getText().toString() == null || et_register_password.getText().toString().equals("")){
					iv_register_clear_password.setVisibility(View.INVISIBLE);
				}else{
					iv_register_clear_password.setVisibility(View.VISIBLE);
				}
				}
    };
	
	@Override
	protected void onResume() {
		super.onResume();
		L.i("actzhouqi", TAG+".onResume="+this.toString());
	}
	@Override
	public void onClick(View v) {
		if(v.equals(iv_register_clear_address)){
			// Setting the text to "" fires the watcher, which hides this clear icon again.
			et_register_address.setText("");
		}else if(v.equals(iv_register_clear_password)){
			et_register_password.setText("");
		}else if(v.equals(btn_register_register)){
			String email = et_register_address.getText().toString().trim();
			String pwd = et_register_password.getText().toString().trim();
			// The trimmed password is passed as both the password and its confirmation, with
			// agreement set to true.
			register(email, pwd, pwd, true);
		}else if(v.equals(tv_register_login)){
			Intent i = new Intent(RegisterActivity.this,LoginActivity.class);
			i.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			i.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_denglu);
			// finish is called before startActivity. The intent marks this screen as the source
			// and requests the login type.
			finish();
			startActivity(i);
		}else if(v.equals(tv_register_look)){/**不注册使用**/
			Intent i = new Intent(RegisterActivity.this,EditNewUserActivity.class);
			i.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			i.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_fangke);
			// This screen stays open underneath; its receiver closes it if a closeLoginAndRstUI
			// broadcast arrives.
			startActivity(i);
		}else if(v.equals(tv_register_xieyi)){
			Intent i = new Intent(RegisterActivity.this,XieyiActivity.class);
			i.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			i.putExtra(StringConstant.IT_ACTSkip_Type, "toxieyi");
			startActivity(i);
		}else if(v.equals(tv_register_check)){
			et_register_password.setInputType(0x91);
		}
	}
	private void register(String email,String pwd_1,String pwd_2,boolean isagree) {
		String rand;
		// The random value is generated before any check but is used only when every check passes.
		rand = MatchTools.getRandom();
		// No network stops everything with one toast. Otherwise the checks run in order and only
		// the first failure is shown; for example, an empty email reports email_is_null without
		// looking at the password.
		if(Network.isNetworkConnect(this)){
			if("".equals(email)){
				ShowToast.showToast(this, R.string.email_is_null);
			}else if(!MatchTools.isEmail(email)){
				ShowToast.showToast(this, R.string.email_error);
			}else if("".equals(pwd_1)){
				ShowToast.showToast(this, R.string.pwd_is_null);
			}else if("".equals(pwd_2)){
				ShowToast.showToast(this, R.string.query_pwd_is_null);
			}else if(!pwd_1.equals(pwd_2)){
				ShowToast.showToast(this, R.string.pwd_not_fit);
			}else if(!isagree){
				ShowToast.showToast(this, R.string.qingyueduxieyi);
			}
			else{
				// The dialog is created only after all checks pass and receives the email,
				// password, random value and 2.
				new NewLoadingDialog(this,R.style.MyDialog, 
						R.string.is_regstering,email,pwd_1,rand,2).show();
			}
		}else{
			ShowToast.showToast(this, R.string.network_not_available);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		L.i("actzhouqi", TAG+".onStop");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.i("actzhouqi", TAG+".onDestroy");
		// Matches the registration in onCreate; without it the receiver would stay registered
		// after the activity is gone.
		this.unregisterReceiver(myBroadcastReceiver);
	}
	private class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Other actions are ignored; only closeLoginAndRstUI finishes the activity.
			if (StringConstant.closeLoginAndRstUI.equals(action)){
				RegisterActivity.this.finish();
			}
		}
	}
}
