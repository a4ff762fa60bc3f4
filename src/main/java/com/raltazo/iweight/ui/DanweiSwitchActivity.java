/*
 * Lets the user pick a weight unit (kg or lb) and a temperature unit (Celsius or Fahrenheit) with
 * two switch buttons, and saves the choice when the screen is paused. onResume loads the stored
 * choice into the two int fields. It reads them from shared preferences when the current name
 * equals the guest name that HandleData.returnYoukeName derives from the login address, and from
 * the user's SQLite record otherwise. shuaxinUI then sets the switches and highlights the active
 * labels. onChange only updates the fields and refreshes the UI, and onPause writes them back
 * through the same guest-or-user split, so the fields carry the pending choice between these
 * calls.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.customview.DanWeiSheZhiSwitchButton;
import com.raltazo.iweight.ui.customview.DanWeiSheZhiSwitchButton.OnChangeListener;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;

/*
 * TODO 单位设置
 */
public class DanweiSwitchActivity extends Activity implements OnClickListener,OnChangeListener{

	/**
	 * Label pairs whose colors show which side of each switch is active: the chosen unit gets
	 * theme_color and the other gets gray.
	 */
	TextView tv_dws_kg,tv_dws_lb,
			 tv_dws_sheshidu,tv_dws_huashidu;
	LinearLayout ll_actionbar_back;
	TextView actionbar_title;
	DanWeiSheZhiSwitchButton sb_dws_wei,sb_dws_temp;
	
	/*
	 * TODO 体重单位
	 * 0	kg
	 * 1	lb
	 */
	int weidanwei = 0;
	/*
	 * TODO 温度单位
	 * 0	摄氏度
	 * 1	华氏度
	 */
	int tempdanwei = 0;
	
	/**
	 * sp, email and name are read in onResume and reused in onPause, so the guest check gives the
	 * same answer on both sides.
	 */
	SharedPreferences sp;
	String email;
	String name;
	UserInfosSQLiteDAO userInfosSQLiteDAO;
	/**
	 * Set only in the non-guest branch of onResume; onPause compares against it to skip database
	 * writes for units that did not change.
	 */
	UserInfos userInfos_current;
	
	View rootView;
	private String TAG = "DanweiSwitchActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Preferences and the DAO are created here because onResume, which runs after onCreate,
		// needs both.
		initConfigs();
		// Inflated with a null parent and then set as content; initViewsId finds views through
		// rootView, so it must run after this line.
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_danweiswitch, null);
		initViewsId();
		setContentView(rootView);
	}
	private void initConfigs() {
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
	}
	private void initViewsId() {
		ll_actionbar_back = (LinearLayout) rootView.findViewById(R.id.il_dws_title).findViewById(R.id.ll_actionbar_back);
		ll_actionbar_back.setOnClickListener(DanweiSwitchActivity.this);
		
		actionbar_title = (TextView) rootView.findViewById(R.id.il_dws_title).findViewById(R.id.actionbar_title);
		actionbar_title.setText(getString(R.string.danweiqiehuan));
		
		tv_dws_kg = (TextView) rootView.findViewById(R.id.tv_dws_kg);
		tv_dws_lb = (TextView) rootView.findViewById(R.id.tv_dws_lb);
		tv_dws_sheshidu = (TextView) rootView.findViewById(R.id.tv_dws_sheshidu);
		tv_dws_huashidu = (TextView) rootView.findViewById(R.id.tv_dws_huashidu);
		
		sb_dws_wei = (DanWeiSheZhiSwitchButton) rootView.findViewById(R.id.sb_dws_wei);
		sb_dws_temp = (DanWeiSheZhiSwitchButton) rootView.findViewById(R.id.sb_dws_temp);
		
		sb_dws_wei.setOnChangeListener(this);
		sb_dws_temp.setOnChangeListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		email = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		name = sp.getString(StringConstant.SP_CurrentUserName, "");
		
		// Guest units live in shared preferences under the youke keys and default to 0 (kg,
		// Celsius) when absent.
		if(name.equals(HandleData.returnYoukeName(email, new UserDao(DanweiSwitchActivity.this)))){
			weidanwei = sp.getInt(StringConstant.youke_weidanwei, 0);
			tempdanwei = sp.getInt(StringConstant.youke_tdanwei, 0);
		}else{
			// Registered users read units from their stored record, and the fetched object is kept
			// for the comparison in onPause.
			userInfos_current = userInfosSQLiteDAO.fillCurrentUser(name, email);
			weidanwei = userInfos_current.getWeidanwei();
			tempdanwei = userInfos_current.getTdanwei();
		}
		
		shuaxinUI();
	}
	/**
	 * TODO 刷新UI
	 */
	private void shuaxinUI() {
		// Only codes 0 and 1 are handled; any other value leaves the switch and the label colors
		// unchanged.
		switch (weidanwei) {
		case 0:		//kg
			sb_dws_wei.setChecked(true);
			tv_dws_kg.setTextColor(getResources().getColor(R.color.theme_color));
			tv_dws_lb.setTextColor(getResources().getColor(R.color.gray));
			break;

		case 1:		//lb
			sb_dws_wei.setChecked(false);
			tv_dws_kg.setTextColor(getResources().getColor(R.color.gray));
			tv_dws_lb.setTextColor(getResources().getColor(R.color.theme_color));
			break;
		}
		
		switch (tempdanwei) {
		case 0:		//\u2103
			sb_dws_temp.setChecked(true);
			tv_dws_sheshidu.setTextColor(getResources().getColor(R.color.theme_color));
			tv_dws_huashidu.setTextColor(getResources().getColor(R.color.gray));
			break;

		case 1:		//\u2109
			sb_dws_temp.setChecked(false);
			tv_dws_sheshidu.setTextColor(getResources().getColor(R.color.gray));
			tv_dws_huashidu.setTextColor(getResources().getColor(R.color.theme_color));
			break;
		}
	}
	@Override
	public void onClick(View v) {
		if(v.equals(ll_actionbar_back)){
			finish();
		}
	}
	@Override
	public void onChange(DanWeiSheZhiSwitchButton scb, boolean state) {
		// Maps the switch state back to the codes that shuaxinUI reads, so the call at the end
		// recolors the labels to match.
		if(scb.equals(sb_dws_wei)){		/* TODO 体重单位切换  true表示显示kg  false表示显示lb */
			L.i(TAG,"sb_dws_wei.state="+state);
			if(state){
				weidanwei  = 0;		//kg
			}else{
				weidanwei = 1;		//lb
			}
		}else if(scb.equals(sb_dws_temp)){		/* TODO 温度单位切换  true表示摄氏  false表示华氏 */
			L.i(TAG,"sb_dws_temp.state="+state);
			if(state){
				tempdanwei  = 0;		//\u2103    摄氏度
			}else{
				tempdanwei = 1;		//\u2109    华氏度
			}
		}
		shuaxinUI();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Saving happens on pause rather than on each toggle, so leaving by the back arrow or by
		// switching apps both keep the choice.
		if(name.equals(HandleData.returnYoukeName(email, new UserDao(DanweiSwitchActivity.this)))){
			Editor edit = sp.edit();
			edit.putInt(StringConstant.youke_weidanwei, weidanwei);
			edit.putInt(StringConstant.youke_tdanwei, tempdanwei);
			// commit writes to storage synchronously before onPause returns.
			edit.commit();
		}else{
			// Each unit goes to the database only if it differs from the value loaded in onResume;
			// for example, loaded 0 and toggled to lb gives 1, so updateOneUserWeiDanWei(email,
			// name, 1) runs and the temperature unit is left alone.
			int weidanwei_actual = userInfos_current.getWeidanwei();
			if(weidanwei_actual!=weidanwei){
				userInfosSQLiteDAO.updateOneUserWeiDanWei(email, name, weidanwei);
			}
			int tempdanwei_actual = userInfos_current.getTdanwei();
			if(tempdanwei_actual!=tempdanwei){
				userInfosSQLiteDAO.updateOneUserTempDanWei(email, name, tempdanwei);
			}
		}

	}
}
