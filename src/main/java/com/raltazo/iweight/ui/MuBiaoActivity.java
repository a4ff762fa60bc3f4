/*
 * Lets the current user turn two reminder alarms on or off and set their times, and saves a target
 * value along with them. The target comes from the user's stored profile; if that value is zero,
 * it is worked out from height, sex, age and weight. The stored alarms are loaded, padded up to
 * AlarmsCounts, sorted, and copied by position into parallel per-slot arrays that the toggles,
 * text views and TimePickerDialog callbacks then edit. Every onPause writes each slot back to the
 * alarm store and the target back to the user table. initConfigs must fill the arrays before
 * initViewsId builds the view lists, and initOther and setImages read both.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.raltazo.iweight.R;
import com.raltazo.iweight.alarm.Alarm;
import com.raltazo.iweight.alarm.Alarms;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.AlarmComparator;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.Collections;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class MuBiaoActivity extends Activity implements View.OnClickListener,
		OnWheelChangedListener {
	
	public static String TAG="MuBiaoActivityNew";
	
	private View rootView;
	private RelativeLayout il_mb_new_title;
	private LinearLayout ll_actionbar_back;
	private TextView actionbar_title;	
	@SuppressWarnings("unused")
	private UserInfos userInfos_current;
	private SharedPreferences sp;
	private String userName;
	private String emailAddress;
	private int index_viewPager=0;
	/**
	 * Target value: read from the profile or derived in initConfigs, replaced by onChanged, and
	 * written to every alarm and to the user row in insertInfoToAlarm.
	 */
	private float true_mubiao = 0f;
	private UserInfosSQLiteDAO userInfosSQLiteDAO;
	
	/**
	 * After initConfigs pads and sorts this list, element i belongs to slot i, the same index used
	 * by every per-slot array and view list.
	 */
	private ArrayList<Alarm> mOriginalAlarms = new ArrayList<Alarm>();
	/**
	 * Per-slot state: 1 means enabled, 0 disabled and -1 unset. setImages and onClick treat
	 * anything other than 1 as off.
	 */
	private int[] naoZhongStatusList = {};// 闹钟开关状态
	private ArrayList<Alarm.DaysOfWeek> mDaysOfWeekList = new ArrayList<Alarm.DaysOfWeek>();
	/**
	 * Hour and minute per slot. They default to 22:00 until stored alarms overwrite them, and
	 * TimeSet updates them when a time is picked.
	 */
	private int[] hourOfDayList = {};
	private int[] minutesOfHourLiset = {};
	private Alarm.DaysOfWeek mDaysOfWeek = new Alarm.DaysOfWeek(0);
	
	/**
	 * Sizes every per-slot array and list, so it must not exceed the two toggles and two time
	 * views registered in initViewsId.
	 */
	private int AlarmsCounts=2;
	
	/**
	 * Applied to every slot in insertInfoToAlarm, so each saved alarm gets all seven days while
	 * these stay true.
	 */
	private boolean[] zhouqiList = { true, true, true, true, true, true, true };
	
	/**
	 * Index 0 is tv_mb_vp_time_one and index 1 is tv_mb_vp_time_two, matching the slot order of
	 * tb_list.
	 */
	private ArrayList<TextView> tv_settimeList = new ArrayList<TextView>();
	private ArrayList<ToggleButton> tb_list = new ArrayList<ToggleButton>();
	
	private ToggleButton tb_morning;
	private ToggleButton tb_evening;
	/**
	 * Name under which the alarms are stored, together with the login email.
	 */
	private String fixName="usertouser" ;
	private TextView tv_mb_vp_time_one;
	private TextView tv_mb_vp_time_two;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before the layout is inflated because it only builds data. initOther, which runs
		// after initViewsId, needs both that data and the view lists.
		initConfigs();
		rootView = LayoutInflater.from(this)
				.inflate(R.layout.activity_mubiao, null);
		setContentView(rootView);
		initViewsId();
		initOther();
	}

	private void initOther() {
		// Writes each alarm's time into its text view. Minutes are zero-padded but hours are not,
		// so 7 h 5 min shows as "7:05" and 22 h 30 min as "22:30".
		for(int i=0;i<AlarmsCounts;i++){
			Alarm alarm = mOriginalAlarms.get(i);
			if (alarm != null) {
				hourOfDayList[i] = alarm.hour;
				minutesOfHourLiset[i] = alarm.minutes;
				
				//设置用户自己的时间
				String timeToset = alarm.hour+":"+alarm.minutes;  			
		        if(alarm.minutes<10)
		        	timeToset = alarm.hour+":0"+alarm.minutes;	
		        tv_settimeList.get(i).setText(timeToset);
			}
		}
		// Brings toggle positions and text colours in line with the enabled states loaded by
		// initConfigs.
		setImages();
	}

	private void initViewsId() {

		tb_morning = (ToggleButton) findViewById(R.id.tb_morning);
		tb_morning.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// Only the slot's state is changed here; setImages then recolours the time text
				// and sets the toggle to match that state.
				if (on) {
					naoZhongStatusList[0] = 1;
				} else {
					naoZhongStatusList[0] = 0;
				}
				setImages();
			}
		});
		tb_evening = (ToggleButton) findViewById(R.id.tb_evening);
		tb_evening.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					naoZhongStatusList[1] = 1;
				} else {
					naoZhongStatusList[1] = 0;
				}
				setImages();
			}
		});
		
        // Adding order fixes slot mapping: morning toggle is slot 0, evening toggle slot 1.
        tb_list.add(tb_morning);
        tb_list.add(tb_evening);
        
		tv_mb_vp_time_one = (TextView) findViewById(R.id.tv_mb_vp_time_one);
		tv_mb_vp_time_one.setOnClickListener(this);

		tv_mb_vp_time_two = (TextView) findViewById(R.id.tv_mb_vp_time_two);
		tv_mb_vp_time_two.setOnClickListener(this);

		tv_settimeList.add(tv_mb_vp_time_one);
		tv_settimeList.add(tv_mb_vp_time_two);

		il_mb_new_title = (RelativeLayout) rootView
				.findViewById(R.id.il_mb_new_title);
		ll_actionbar_back = (LinearLayout) il_mb_new_title
				.findViewById(R.id.ll_actionbar_back);
		ll_actionbar_back.setOnClickListener(this);
		actionbar_title = (TextView) il_mb_new_title
				.findViewById(R.id.actionbar_title);
		actionbar_title.setText(getResources().getString(R.string.mubiaotixing));
	}
	
	/**
	 * For each slot, state 1 gives white text with the toggle on. Any other state, including the
	 * -1 default, gives the white_40 colour with the toggle off.
	 */
	private void setImages() {		
		for(int i=0;i<AlarmsCounts;i++){
			L.i(TAG, "setImages.naoZhongStatusList["+i+"]="+ (naoZhongStatusList[i]));
			if (naoZhongStatusList[i] != 1) {
				tv_settimeList.get(i).setTextColor(
						getResources().getColor(R.color.white_40));
				tb_list.get(i).setToggleOff();
			} else {
				tv_settimeList.get(i).setTextColor(getResources().getColor(R.color.white));
				tb_list.get(i).setToggleOn();
			}
		}
	}

	private void initConfigs() {	
		userInfosSQLiteDAO=new UserInfosSQLiteDAO();
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
		index_viewPager=0;
		userName=sp.getString(StringConstant.SP_CurrentUserName, "");
		emailAddress=sp.getString(StringConstant.SP_Login_ADDRESS, "");	
        userInfos_current=userInfosSQLiteDAO.fillCurrentUser(userName,emailAddress);
		// A stored value of zero means no target has been saved, so one is derived below.
		true_mubiao = userInfos_current.getMubiao();
		if (true_mubiao == 0) {
			true_mubiao = HandleData.returnWeiStandard(
					userInfos_current.getHeight(),
					userInfos_current.getSex(), userInfos_current.getAge());
			
			// Without a weight, or when age is below Limit_Bmishow, the standard weight is used.
			// Otherwise bmi_status 1 keeps the standard weight, a status below 1 uses
			// returnTuiJianWeight with 18.5, and a status above 1 uses it with 23.9.
			if (userInfos_current.getWeight() != 0) {
				int bmi_status=HandleData.returnBmiStatus(userInfos_current.getSex(),
						userInfos_current.getAge(), userInfos_current.getHeight(),
						userInfos_current.getWeight());
			      //未知
		        if(userInfos_current.getAge()<StringConstant.Limit_Bmishow){
		        	true_mubiao = HandleData.returnWeiStandard(userInfos_current.getHeight(),
							userInfos_current.getSex(), userInfos_current.getAge());
		        } 
		        else{                    
		                if(bmi_status==1){
		                   //正常
		                	true_mubiao = HandleData.returnWeiStandard(userInfos_current.getHeight(),
									userInfos_current.getSex(), userInfos_current.getAge());
		                    
		                }else if(bmi_status<1){
		                   //偏瘦 以18.5 为目标值
		                	true_mubiao = HandleData.returnTuiJianWeight(18.5f, userInfos_current.getHeight());
		                	
		                }else if(bmi_status>1){
		                	//偏胖 以 23.9 为目标值
		                	true_mubiao = HandleData.returnTuiJianWeight(23.9f, userInfos_current.getHeight());
		                	
		                }			        	
		        }
				
				
			}
			else
			{
				true_mubiao = HandleData.returnWeiStandard(
						userInfos_current.getHeight(),
						userInfos_current.getSex(), userInfos_current.getAge());
			}
		}

        // Alarms are looked up by fixName together with the login email, so each login address has
        // its own pair.
        this.mOriginalAlarms=Alarms.getAlarmsByNames(this.getContentResolver()
				, fixName, emailAddress);

        
        for(Alarm alarm:mOriginalAlarms){
			L.e("2017-12-26", "闹钟1:"+alarm.toString());
        }
		// The arrays are reallocated here at AlarmsCounts length. The defaults are state -1 and
		// 22:00, with one empty DaysOfWeek per slot appended to mDaysOfWeekList.
		naoZhongStatusList = new int[AlarmsCounts];
		hourOfDayList = new int[AlarmsCounts];
		minutesOfHourLiset = new int[AlarmsCounts];

		for (int i = 0; i < AlarmsCounts; i++) {
			naoZhongStatusList[i] = -1;

			Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(0);
			mDaysOfWeekList.add(daysOfWeek);
			hourOfDayList[i] = 22;

			minutesOfHourLiset[i] = 0;

			zhouqiList = new boolean[]{true,true,true,true,true,true,true};
		}

		if (mOriginalAlarms == null || mOriginalAlarms.size() < AlarmsCounts) {
			if (mOriginalAlarms == null) {
				for(int i=0;i<AlarmsCounts;i++){
					Alarm alarm=new Alarm(fixName, userInfos_current.getEmail(), true_mubiao, i);
				    mOriginalAlarms.add(alarm);
				}
			} else {
				// Adds alarms only for the missing positions, using the position as alarmid. For
				// example, one stored alarm leads to a single new Alarm with alarmid 1 carrying
				// the current target.
				if((AlarmsCounts-mOriginalAlarms.size())>0){
					int length=mOriginalAlarms.size();
					for(int i=length;i<AlarmsCounts;i++){
						Alarm alarm=new Alarm(fixName, userInfos_current.getEmail(), true_mubiao, i);
						mOriginalAlarms.add(alarm);
					}
				}
			}
		}
		// Sorting happens before the copy loop below, so AlarmComparator decides which stored
		// alarm lands in which slot.
		Collections.sort(mOriginalAlarms, new AlarmComparator());

		for(Alarm alarm:mOriginalAlarms){
			L.e("2017-12-26", "闹钟2:"+alarm.toString());
			L.i("naozhong", "初始化后闹钟序列号分别为:"+alarm.alarmid);
        }
		for(int i=0;i<AlarmsCounts;i++){
			Alarm alarm=mOriginalAlarms.get(i);
			if(alarm!=null){
				L.i("naozhong", "alarm序列号="+alarm.alarmid+",闹钟是否使能="+alarm.enabled);
				// A stored alarm's enabled flag becomes state 1 or 0. Its days, hour and minute
				// replace the defaults set above.
				if(alarm.enabled){
					naoZhongStatusList[i]=1;
				}else{
					naoZhongStatusList[i]=0;
				}
			
				mDaysOfWeekList.get(i).set(alarm.daysOfWeek);
				hourOfDayList[i]=alarm.hour;
				minutesOfHourLiset[i]=alarm.minutes;
			}else{
				naoZhongStatusList[i]=-1;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();  
	}
	
	@Override
	protected void onPause() {
		super.onPause();		
		// Saves on every pause, not only on back, so leaving the screen in any way persists the
		// toggles, times and target.
		insertInfoToAlarm();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}
	

	
	private void insertInfoToAlarm(){
		for(Alarm alarm:mOriginalAlarms){
			L.e("2017-12-26", "0:"+alarm.toString());;
        }
		float mubiao_value=true_mubiao;
		boolean isAlarmOnOff=false;

		int hour=0;
		int minutes=0;
		Alarm.DaysOfWeek daysOfWeek;
		L.i("mubiao", "insertInfoToAlarm.true_mubiao被实际插入数据库的值="+mubiao_value);
		for(int i=0;i<AlarmsCounts;i++){
			if(naoZhongStatusList[i]==1){
				isAlarmOnOff=true;
			}
			else{
				isAlarmOnOff=false;
			}

			// A blank time view falls back to the time already on the slot's Alarm. Otherwise the
			// per-slot arrays, which TimeSet keeps up to date, are used.
			if (TextUtils.isEmpty(tv_settimeList.get(i).getText().toString().trim())) {
				hour = mOriginalAlarms.get(i).hour;
				minutes = mOriginalAlarms.get(i).minutes;
			} else {
				hour = hourOfDayList[i];
				minutes = minutesOfHourLiset[i];
			}
			
			// This is the same DaysOfWeek object held in mDaysOfWeekList, so setting its seven
			// days from zhouqiList also changes the list entry.
			daysOfWeek=mDaysOfWeekList.get(i);
			for(int j=0;j<7;j++){
				if(zhouqiList[j]){
					daysOfWeek.set(j, true);
				}else{
					daysOfWeek.set(j, false);
				}
			}

			// An alarm already in the store is updated in place; otherwise a new one is added with
			// the slot's alarmid. In both cases, enabling the slot first calls
			// closeAnotherEnabelAlarm for this name and email.
			if (Alarms.theAlarmExist(this.getContentResolver(),
					mOriginalAlarms.get(i))) {
				if (isAlarmOnOff) {
					Alarms.closeAnotherEnabelAlarm(this.getContentResolver(),
							fixName, emailAddress);
					updateAlarm(mOriginalAlarms.get(i), isAlarmOnOff,
							mubiao_value, hour, minutes, daysOfWeek);
				} else {
					updateAlarm(mOriginalAlarms.get(i), isAlarmOnOff,
							mubiao_value, hour, minutes, daysOfWeek);
				}
			} else {
				if (isAlarmOnOff) {
					Alarms.closeAnotherEnabelAlarm(this.getContentResolver(),
							fixName, emailAddress);
					saveAlarm(isAlarmOnOff,mubiao_value, hour, minutes, mOriginalAlarms.get(i).alarmid, daysOfWeek);
				} else {
					saveAlarm(isAlarmOnOff,mubiao_value, hour, minutes, mOriginalAlarms.get(i).alarmid, daysOfWeek);
				}
			}
		}
		
		// The target is saved with a danwei argument of 0 for this user's email and name.
		updateUserInfosTable_mubiao_danwei(mubiao_value,0);
	}
	
	private void updateUserInfosTable_mubiao_danwei(float mubiao_value, int danwei)
	{
	    userInfosSQLiteDAO.updateOneUserMubiao(emailAddress,userName,mubiao_value,danwei);
	}
     /**
      * Changes the Alarm object held in mOriginalAlarms in place before handing it to
      * Alarms.setAlarm, so the list matches what was stored.
      */
     private void updateAlarm(Alarm alarm,boolean enable,float mubiao_value,int hour,int minutes,Alarm.DaysOfWeek daysOfWeek)
     {
    	 alarm.enabled = enable;
    	 alarm.daysOfWeek=daysOfWeek;
         alarm.hour = hour;
         alarm.minutes = minutes;
         alarm.mubiao = mubiao_value;
         L.e("2017-12-26", "1: "+alarm.toString());
    	 Alarms.setAlarm(MuBiaoActivity.this, alarm);
     }
     
     
     /**
      * Builds a fresh Alarm for a slot with no stored alarm, with vibrate on and an empty label,
      * and passes it to Alarms.addAlarm.
      */
     private void saveAlarm(boolean enable,float mubiao_value,int hour,int minutes,int alarmid,Alarm.DaysOfWeek
    		 daysOfWeek)
     {
       	Alarm  alarm=new Alarm(fixName, emailAddress, mubiao_value, alarmid);;
       	alarm.enabled=enable;
	    alarm.hour=hour;
	    alarm.minutes=minutes;
	    alarm.daysOfWeek=daysOfWeek;
	    alarm.vibrate=true;
	    alarm.label="";
	    alarm.mubiao=mubiao_value;
	    alarm.alarmid=alarmid;
	    L.i("naozhong", "saveAlarm.闹钟id="+alarm.alarmid);
		L.e("2017-12-26", "2: "+alarm.toString());
	    Alarms.addAlarm(MuBiaoActivity.this,alarm); 
     }
	
	@Override
	public void onClick(View v) {
		if (v.equals(ll_actionbar_back)) {
			finish();
		} else if (v.equals(tv_mb_vp_time_one)) {
			// Picking a time for a slot whose state is not 1 shows a toast and opens no dialog.
			if (naoZhongStatusList[0] != 1) {
				Toast.makeText(this,
						getString(R.string.qingdakainaozhongkaiguan),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A blank time view opens the picker at 8:00 for slot 0; otherwise the picker starts
			// at the slot's stored time.
			if (TextUtils.isEmpty(tv_mb_vp_time_one.getText().toString())) {
				new TimePickerDialog(this, new TimeSet(0), 8, 0,
						DateFormat.is24HourFormat(this)).show();
			} else {
				new TimePickerDialog(this, new TimeSet(0), hourOfDayList[0],
						minutesOfHourLiset[0], DateFormat.is24HourFormat(this))
						.show();
			}

		} else if (v.equals(tv_mb_vp_time_two)) {
			if (naoZhongStatusList[1] != 1) {
				Toast.makeText(this,
						getString(R.string.qingdakainaozhongkaiguan),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(tv_mb_vp_time_two.getText().toString())) {
				// A blank second time view opens the picker at 22:00.
				new TimePickerDialog(this, new TimeSet(1), 22, 0,
						DateFormat.is24HourFormat(this)).show();
			} else {
				new TimePickerDialog(this, new TimeSet(1), hourOfDayList[1],
						minutesOfHourLiset[1], DateFormat.is24HourFormat(this))
						.show();
			}
		}
	}

	/**
	 * Holds the slot index, so a single listener class can write to either slot's arrays and text
	 * view.
	 */
	private class TimeSet implements TimePickerDialog.OnTimeSetListener {
		int id = 0;

		public TimeSet(int id) {
			this.id = id;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Log.i("bcz", "hourOfDay=" + hourOfDay + ":" + "minute=" + minute);
			// Only the arrays and the text change here; the alarm store is written at the next
			// onPause. For example, 6 h 5 min is stored as 6 and 5 and shown as "6:05".
			hourOfDayList[id] = hourOfDay;
			minutesOfHourLiset[id] = minute;

			String timeToset = hourOfDay + ":" + minute;

			if (minute < 10)
				timeToset = hourOfDay + ":0" + minute;

			tv_settimeList.get(id).setText(timeToset);
		}

	}
	

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The wheel index is offset by one, so index 59 gives a target of 60. The value is saved
		// only at the next onPause.
		true_mubiao = newValue + 1;
		L.i(TAG, "onChanged.newValue="+newValue);
	}
}
