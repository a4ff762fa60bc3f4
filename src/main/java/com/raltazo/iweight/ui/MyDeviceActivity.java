/*
 * Shows the device's connection state and its stored binding, and lets the user bind, unbind or
 * replace the device. On create it reads the bound address from shared preferences and registers
 * for connection-state broadcasts. It also attaches to WBYService if that service already runs;
 * the binder it returns marks the device as connected and supplies its address. Clicks on the bind
 * row open a DialogTips dialog. Its callbacks query, ok and cancel either unbind, save the current
 * address, or tear down the service and restart the bind flow.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.wby.WBYService;

public class MyDeviceActivity extends Activity implements View.OnClickListener,DialogTips.OnQueryListener,DialogTips.OnUserChooseListener{
	public static String TAG="MyDeviceActivity";
	private View rootView;
	private ImageView iv_md_device;
	private RelativeLayout rl_md_connectstatus;
	private RelativeLayout rl_md_bindstatus;
	private TextView tv_md_contectstatus;
	private TextView tv_md_bindstatus;
	private TextView tv_md_bindstatus_address;
	
	/**
	 * 1 while a device is connected and 0 otherwise. The receiver, the service connection and the
	 * delayed reset after disconnecting all update it.
	 */
	private int action_connect=0;
	/**
	 * 1 when a bound address is stored and 0 otherwise; onClick uses it to choose between the bind
	 * and unbind paths.
	 */
	private int action_bind = 0;
	/**
	 * True when the preferences hold a non-empty bound address. It decides whether a newly
	 * connected device's address is shown as the current device.
	 */
	private boolean hasBind = false;
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.raltazo.iweight.BROADCAST_CONNECTION_STATE")) {
				// A missing extra defaults to 0, so it is handled as a disconnect. Values other
				// than 0 and 1 leave the screen unchanged.
				int status = intent.getIntExtra("com.raltazo.iweight.EXTRA_CONNECTION_STATE", 0);
				if(status == 1){
					action_connect = 1;
					tv_md_contectstatus.setText(getString(R.string.disconnect));
					iv_md_device.setImageResource(R.mipmap.icon_bd_scalenolight);
				}
				else if(status == 0){
					action_connect = 0;
					tv_md_contectstatus.setText(getString(R.string.not_connect));
					rl_md_connectstatus.setVisibility(View.GONE);
					iv_md_device.setImageResource(R.mipmap.icon_md_notconnect);
				}
			}
		}
	};
	/**
	 * Non-null only while the service is connected. onClick and showUnbindDialog treat null as no
	 * device connected.
	 */
	private WBYService.RSCBinder rscBinder = null;
	/**
	 * Holds the result of bindService, so onDestroy unbinds only a binding that still exists.
	 */
	private boolean serviceBound = false;
	private String deviceAddress;
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			rscBinder = null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			rscBinder = (WBYService.RSCBinder) binder;
			action_connect = 1;
			// The connected device's address, which the bind dialog later offers and ok() saves as
			// the bound device.
			deviceAddress = rscBinder.getDeviceAddress();
			tv_md_contectstatus.setText(getString(R.string.disconnect));
			rl_md_connectstatus.setVisibility(View.GONE);/**隐藏连接按鈕*/
			if(!hasBind){/**如果删除完绑定后，仍然用绑定步骤链接上了设备，需要在绑定地址栏显示一下设备地址*/
				tv_md_bindstatus.setText(getString(R.string.cur_device_is));
				Log.e(TAG, ""+deviceAddress);
				tv_md_bindstatus_address.setText(""+deviceAddress);
				tv_md_bindstatus_address.setVisibility(View.VISIBLE);
			}
			iv_md_device.setImageResource(R.mipmap.icon_bd_scalenolight);
		}
	};
	private LinearLayout ll_actionbar_back;
	private TextView tv_actionbar_title;
	private SharedPreferences sp;
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater mInflater = LayoutInflater.from(MyDeviceActivity.this);
		rootView = mInflater.inflate(R.layout.activity_mydevice, null);
		setContentView(rootView);
	
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
		action_connect = 0;
		initViewsID();
		registerBroadCastReceiver();
		Intent gattServiceIntent = new Intent(this, WBYService.class);
		// Flag 0 leaves out BIND_AUTO_CREATE, so this only attaches to a service that is already
		// running. Otherwise onServiceConnected is not called and the screen keeps its
		// not-connected state.
		serviceBound = getApplicationContext().bindService(gattServiceIntent, conn, 0);
	}
	
	private void initViewsID() {
		iv_md_device = (ImageView) findViewById(R.id.iv_md_device);
		rl_md_connectstatus = (RelativeLayout) findViewById(R.id.rl_md_connectstatus);
		rl_md_bindstatus = (RelativeLayout) findViewById(R.id.rl_md_bindstatus);
		tv_md_contectstatus = (TextView) findViewById(R.id.tv_md_contectstatus);
		tv_md_bindstatus = (TextView) findViewById(R.id.tv_md_bindstatus);
		rl_md_connectstatus.setOnClickListener(this);
		rl_md_bindstatus.setOnClickListener(this);
		tv_md_bindstatus_address = (TextView) findViewById(R.id.tv_md_bindstatus_address);
		
		
		ll_actionbar_back = (LinearLayout)findViewById(R.id.il_md).findViewById(R.id.ll_actionbar_back);
		tv_actionbar_title = (TextView)findViewById(R.id.il_md).findViewById(R.id.actionbar_title);
		ll_actionbar_back.setOnClickListener(this);
		tv_actionbar_title.setText(getString(R.string.mydevice));

		// An empty or missing stored address counts as unbound; "" is both the default here and
		// what changeUnbindThings writes.
		if(TextUtils.isEmpty(sp.getString(StringConstant.SP_BindDevice_Address, ""))){
			hasBind = false;
		}else{
			hasBind = true;
		}
		if(hasBind) {
			action_bind = 1;
			tv_md_bindstatus.setText(getString(R.string.hint_unbind_device));
			tv_md_bindstatus_address.setText(sp.getString(StringConstant.SP_BindDevice_Address, ""));
			tv_md_bindstatus_address.setVisibility(View.VISIBLE);
		}else{
			action_bind = 0;
			tv_md_bindstatus.setText(getString(R.string.to_bind_long));
			tv_md_bindstatus_address.setVisibility(View.GONE);
		}
		
		tv_md_contectstatus.setText(getString(R.string.not_connect));
		rl_md_connectstatus.setVisibility(View.GONE);
		iv_md_device.setImageResource(R.mipmap.icon_md_notconnect);
		
		rl_md_connectstatus.setVisibility(View.GONE);
	}
	
	public void registerBroadCastReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.raltazo.iweight.BROADCAST_CONNECTION_STATE");
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void onClick(View view) {
		if(view.equals(ll_actionbar_back)){
			finish();
		}else if(view.equals(rl_md_bindstatus)){
			// There are three cases. Unbound and not connected starts BindDeviceActivity at step 1
			// and closes this screen. Unbound but connected offers to bind the connected device.
			// Already bound asks whether to unbind.
			if(action_bind == 0){
				if(rscBinder == null){/**未连接*/
					Intent i = new Intent(MyDeviceActivity.this,BindDeviceActivity.class);
					i.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					i.putExtra("bind_step", 1);
					startActivity(i);
					finish();
				}else{
					showBindDialog();
				}
			}else{
				showUnbindDialog();
			}
		}
	}
	private void showBindDialog() {
		DialogTips t = new DialogTips(this,this,DialogTips.BIND_DEVICE,deviceAddress);
		t.show();
	}

	
	private void showUnbindDialog() {
		boolean isconnected;
		if(rscBinder == null)
			isconnected = false;
		else
			isconnected = true;
		// The dialog is told whether a device is currently connected, based on whether the binder
		// is present.
		DialogTips t = new DialogTips(this,this,DialogTips.UNBIND_DEVICE,isconnected);
		t.show();
	}

	ProgressDialog progressDialog=null;
	/**与设备断开连接*/
	protected void unbindAction() {
		// A connected device is disconnected first; without one, only the stored binding is
		// cleared.
		if(rscBinder != null){
			showDisDialog();
		}else{
			changeUnbindThings();
		}
	}
	
	
	public void showDisDialog() {
		// Cleared first so the rest of the screen treats the device as disconnected from now on.
		rscBinder = null;
		progressDialog = ProgressDialog.show(this,"" ,getString(R.string.md_disconnecting));
		// This activity's own receiver also gets this broadcast and switches the screen to its
		// not-connected state.
		Intent intent = new Intent("com.raltazo.iweight.BROADCAST_CONNECTION_STATE");
		intent.putExtra("com.raltazo.iweight.EXTRA_CONNECTION_STATE", 0);
		sendBroadcast(intent);
		Intent gattServiceIntent = new Intent(this,WBYService.class);
		// serviceBound is cleared right after, so onDestroy does not unbind a second time, which
		// would throw IllegalArgumentException.
		getApplicationContext().unbindService(conn);
		serviceBound = false;
		stopService(gattServiceIntent);
		changeUnbindThings();
		// After 1500 ms the progress dialog is closed and the not-connected icon, label and
		// action_connect are set again.
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if(progressDialog != null){
					progressDialog.dismiss();
					iv_md_device.setImageResource(R.mipmap.icon_md_notconnect);
					tv_md_contectstatus.setText(getString(R.string.not_connect));
					rl_md_connectstatus.setVisibility(View.GONE);
					action_connect = 0;
				}
			}
		}, 1500);
	}
	
	private void changeUnbindThings() {
		SharedPreferences.Editor e = sp.edit();
		e.putString(StringConstant.SP_BindDevice_Address, "");
		// Resets the stored device type to 3 along with the empty address. commit writes
		// synchronously before the labels change.
		e.putInt(StringConstant.SP_BindDevice_DeviceType, 3);
		e.commit();
		tv_md_bindstatus.setText(getString(R.string.to_bind_long));
		tv_md_bindstatus_address.setVisibility(View.GONE);
		hasBind = false;
		action_bind = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		// showDisDialog and cancel unbind earlier and clear this flag, so this runs only while the
		// binding is still in place.
		if(serviceBound){
			getApplicationContext().unbindService(conn);
			serviceBound = false;
		}
	}

	@Override
	public void query() {/**与设备断开连接*/
		unbindAction();
	}

	@Override
	public void ok() {/**绑定当前设备*/
		SharedPreferences.Editor e = sp.edit();
		// Stores the connected device's address as the bound one, then closes the screen.
		e.putString(StringConstant.SP_BindDevice_Address, deviceAddress);
		e.commit();
		finish();
	}

	@Override
	public void cancel() {/**更换设备**/
		// Does the same service teardown as showDisDialog, but without the progress dialog or
		// clearing the stored binding. It then restarts the bind flow at step 1.
		rscBinder = null;
		Intent intent = new Intent("com.raltazo.iweight.BROADCAST_CONNECTION_STATE");
		intent.putExtra("com.raltazo.iweight.EXTRA_CONNECTION_STATE", 0);
		sendBroadcast(intent);
		Intent gattServiceIntent = new Intent(this,WBYService.class);
		getApplicationContext().unbindService(conn);
		serviceBound = false;
		stopService(gattServiceIntent);
		
		Intent i = new Intent(MyDeviceActivity.this,BindDeviceActivity.class);
		i.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
		i.putExtra("bind_step", 1);
		startActivity(i);
		finish();
	}
}
