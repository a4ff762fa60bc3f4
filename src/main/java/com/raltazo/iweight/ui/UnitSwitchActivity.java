/*
 * Settings screen for the current user's weight unit (codes 0 to 3 for kg, lb, st and jin) and
 * height unit (0 for cm, 1 for inch), with a check icon on the chosen option. onResume loads the
 * weight and temperature units, either from guest preferences or from the user's database row, and
 * binds to WBYService. Picking a weight unit tells the bound service at once through changeUnit,
 * while the stored value is written only in onPause. A height-unit choice is saved to preferences
 * at once.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.AicareWei;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYService;

public class UnitSwitchActivity extends Activity implements View.OnClickListener, OnBodyFatDataListener {
	private TextView tv_us_kg, tv_us_lb, tv_us_st,tv_us_jin,tv_us_cm,tv_us_inch;//公斤，磅，英石，斤 切换选项 身高单位切换
	private View view_1,view_2,view_3;
	/**
	 * weidanwei is the weight-unit code; tempdanwei is loaded in onResume and written back in
	 * onPause alongside it.
	 */
	private int weidanwei=0,tempdanwei=0;
	/**
	 * -1 until initHeightData runs; in the check switches -1 matches no option, so no height
	 * option is checked.
	 */
	private int heightUnit = -1;//身高单位切换
	View rootView;
	UserInfos userInfos_current;
	String email,name;
	UserInfosSQLiteDAO userInfosSQLiteDAO;
	SharedPreferences sp;
	LinearLayout ll_actionbar_back;
	TextView actionbar_title;
	private String TAG = "UnitSwitchActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Preferences must be ready before initHeightData reads the saved height unit.
		initConfigs();
		initHeightData();//获取原来的身高单位
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_unitswitch_one, null);
		initViewsId();
		setContentView(rootView);
	}
	private void initConfigs() {
		sp=getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
		userInfosSQLiteDAO=new UserInfosSQLiteDAO();
	}
	private void initViewsId() {
		ll_actionbar_back =(LinearLayout)rootView.findViewById(R.id.il_us_title).findViewById(R.id.ll_actionbar_back);
		ll_actionbar_back.setOnClickListener(this);
		actionbar_title=(TextView)rootView.findViewById(R.id.il_us_title).findViewById(R.id.actionbar_title);
		actionbar_title.setText(getString(R.string.danweiqiehuan));
		view_1=rootView.findViewById(R.id.view_1);
		view_2=rootView.findViewById(R.id.view_2);
		view_3=rootView.findViewById(R.id.view_3);
		tv_us_kg = (TextView) rootView.findViewById(R.id.tv_us_kg);
		tv_us_lb = (TextView) rootView.findViewById(R.id.tv_us_lb);
		tv_us_st = (TextView) rootView.findViewById(R.id.tv_us_st);
		tv_us_jin=(TextView)rootView.findViewById(R.id.tv_us_jin);
		tv_us_cm = (TextView) rootView.findViewById(R.id.tv_us_cm);
		tv_us_inch = (TextView) rootView.findViewById(R.id.tv_us_inch);
		tv_us_cm.setOnClickListener(this);
		tv_us_inch.setOnClickListener(this);
		tv_us_kg.setOnClickListener(this);
		tv_us_lb.setOnClickListener(this);
		tv_us_st.setOnClickListener(this);
		tv_us_jin.setOnClickListener(this);
		// In a Korean locale only kg stays visible. The 0 set here lasts only until onResume
		// reloads the stored unit.
		if(UtilsSundry.isKo(this)){
			weidanwei=0;
			tv_us_jin.setVisibility(View.GONE);
			tv_us_lb.setVisibility(View.GONE);
			tv_us_st.setVisibility(View.GONE);
			view_1.setVisibility(View.GONE);
			view_2.setVisibility(View.GONE);
			view_3.setVisibility(View.GONE);
		}else if(UtilsSundry.isKo(this) || UtilsSundry.isInChina(this)){
			tv_us_lb.setVisibility(View.VISIBLE);
			tv_us_st.setVisibility(View.VISIBLE);
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.VISIBLE);
			view_3.setVisibility(View.VISIBLE);
		}else{
			tv_us_jin.setVisibility(View.GONE);
			view_3.setVisibility(View.GONE);
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		email=sp.getString(StringConstant.SP_Login_ADDRESS, "");
		name=sp.getString(StringConstant.SP_CurrentUserName, "");
		// The current user is treated as a guest when the name equals the guest name for this
		// email; guests keep their units in preferences instead of the database.
		if(name.equals(HandleData.returnYoukeName(email,new UserDao(this)))){
			weidanwei=sp.getInt(StringConstant.youke_weidanwei, 0);
			tempdanwei=sp.getInt(StringConstant.youke_tdanwei, 0);
		}else{
			userInfos_current=userInfosSQLiteDAO.fillCurrentUser(name, email);
			weidanwei=userInfos_current.getWeidanwei();
			tempdanwei=userInfos_current.getTdanwei();
		}
		shuaxinUI();
		shuaxinHeightUI();
		//绑定service
		bindService(new Intent(this,WBYService.class),conn, 0);
	}
	private void shuaxinUI() {
		Drawable drawable_true = getResources().getDrawable(R.mipmap.check_true);
		// setCompoundDrawables draws with the drawable's own bounds, so the 48 by 48 pixel bounds
		// must be set first or the icon would not show.
		drawable_true.setBounds(0, 0, 48, 48);
		tv_us_kg.setCompoundDrawables(null, null, null, null);
		tv_us_lb.setCompoundDrawables(null, null, null, null);
		tv_us_st.setCompoundDrawables(null, null, null, null);
		tv_us_jin.setCompoundDrawables(null,null,null,null);
		// In an Arabic locale the check goes on the left (start) of the option; otherwise on the
		// right.
		if(UtilsSundry.isAr(UnitSwitchActivity.this)){
			// Every option is cleared above, so a code of -1 or any other unknown value leaves
			// nothing checked.
			switch (weidanwei) {
				case -1:
				default:
					break;
				case 0:
					tv_us_kg.setCompoundDrawables(drawable_true, null, null, null);
					break;
				case 1:
					tv_us_lb.setCompoundDrawables(drawable_true, null, null, null);
					break;
				case 2:
					tv_us_st.setCompoundDrawables(drawable_true, null, null, null);
					break;
				case 3:
					tv_us_jin.setCompoundDrawables(drawable_true,null,null,null);
					break;
			}
		}else{
			switch (weidanwei) {
				case -1:
				default:
					break;
				case 0:
					tv_us_kg.setCompoundDrawables(null, null, drawable_true, null);
					break;
				case 1:
					tv_us_lb.setCompoundDrawables(null, null, drawable_true, null);
					break;
				case 2:
					tv_us_st.setCompoundDrawables(null, null, drawable_true, null);
					break;
				case 3:
					tv_us_jin.setCompoundDrawables(null,null,drawable_true,null);
					break;
			}
		}
	}

	private void shuaxinHeightUI() {
		Drawable drawable_true = getResources().getDrawable(R.mipmap.check_true);
		drawable_true.setBounds(0, 0, 48, 48);
		tv_us_cm.setCompoundDrawables(null, null, null, null);
		tv_us_inch.setCompoundDrawables(null, null, null, null);
		if(UtilsSundry.isAr(UnitSwitchActivity.this)){
			switch (heightUnit) {
				case -1:
				default:
					break;
				case 0:
					tv_us_cm.setCompoundDrawables(drawable_true, null, null, null);
					break;
				case 1:
					tv_us_inch.setCompoundDrawables(drawable_true, null, null, null);
					break;
			}
		}else{
			switch (heightUnit) {
				case -1:
				default:
					break;
				case 0:
					tv_us_cm.setCompoundDrawables(null, null, drawable_true, null);
					break;
				case 1:
					tv_us_inch.setCompoundDrawables(null, null, drawable_true, null);
					break;
			}
		}
	}

	//获取原来的身高单位
	private void initHeightData() {
		// 英语（澳洲除外）默认是英寸
		if (UtilsSundry.isEN(UnitSwitchActivity.this)
				&& !UtilsSundry.isAu(UnitSwitchActivity.this)) {
			// A stored value always wins; with none stored, English outside Australia defaults to
			// inch (1) and every other locale to cm (0).
			heightUnit = sp.getInt("USER_HEIGHT_UNIT", 1);
		} else {
			heightUnit = sp.getInt("USER_HEIGHT_UNIT", 0);
		}

	}
	//点击事件处理
	@Override
	public void onClick(View v) {
		if(v.equals(ll_actionbar_back)){
			finish();
		}else if(v.equals(tv_us_kg)){
			weidanwei=0;
			shuaxinUI();
			// The service is told only when a connection exists; the chosen unit is still stored
			// in onPause either way.
			if(rscBinder!=null){
				rscBinder.changeUnit(0);
			}
		}else if(v.equals(tv_us_lb)){
			weidanwei=1;
			shuaxinUI();
			if(rscBinder!=null){
				rscBinder.changeUnit(1);
			}
		}else if(v.equals(tv_us_st)){
			weidanwei=2;
			shuaxinUI();
			if(rscBinder!=null){
				rscBinder.changeUnit(2);
			}
		}else if(v.equals(tv_us_jin)){
			weidanwei=3;
			shuaxinUI();
			if(rscBinder!=null){
				rscBinder.changeUnit(3);
			}
		}else if(v.equals(tv_us_cm)){
			heightUnit=0;
			shuaxinHeightUI();
			//存储身高单位
			saveUnit("USER_HEIGHT_UNIT", 0);
		}else if(v.equals(tv_us_inch)){
			heightUnit=1;
			shuaxinHeightUI();
			//存储身高单位
			saveUnit("USER_HEIGHT_UNIT", 1);
		}
	}
	/**
	 * 存储单位
	 *
	 * @param keyName
	 * @param value
	 */
	private void saveUnit(String keyName, int value) {
		SharedPreferences.Editor mEdit = sp.edit();
		mEdit.putInt(keyName, value);
		// commit writes synchronously, so the height unit is saved before the click handler
		// returns.
		mEdit.commit();
	}
	@Override
	protected void onPause() {
		super.onPause();
		//修改数据库中的数据,如果是游客则不修改数据库中的数据
		if(name.equals(HandleData.returnYoukeName(email, new UserDao(this)))){
			//修改sp
			SharedPreferences.Editor editor=sp.edit();
			editor.putInt(StringConstant.youke_weidanwei, weidanwei);
			editor.putInt(StringConstant.youke_tdanwei, tempdanwei);
			editor.commit();
		}else{
			// Database rows are updated only when a unit differs from what onResume loaded, so
			// leaving without a change writes nothing.
			if(userInfos_current.getWeidanwei()!=weidanwei){
				userInfosSQLiteDAO.updateOneUserWeiDanWei(email,name,weidanwei);
			}
			if(userInfos_current.getTdanwei()!=tempdanwei){
				userInfosSQLiteDAO.updateOneUserTempDanWei(email,name,tempdanwei);
			}
		}
		// Pairs with the bindService in onResume, so each visit binds once and unbinds once.
		unbindService(conn);
	}

	private WBYService.RSCBinder rscBinder=null;
	private ServiceConnection conn=new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			rscBinder=(WBYService.RSCBinder)service;
			//需要设置对应的监听器，测量结果通过监听器抛出
			rscBinder.setOnBodyFatDataListener(UnitSwitchActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};


	@Override
	public void onRssiReceived(String bdAddr, String deviceName, int rssi) {

	}

	@Override
	public void getADC(double adc) {

	}

	@Override
	public void getAicareWei(final AicareWei wei) {

	}

	@Override
	public void getBleInfo(final String info) {

	}

	@Override
	public void getResult(String result) {

	}

	@Override
	public void getBodyFatData(int state,int groupcount,BodyFatData bodyFatData) {
	}
	
}
