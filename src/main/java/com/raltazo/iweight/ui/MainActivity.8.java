package com.raltazo.iweight.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.ui.base.PermissionsCheckActivity;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.ui.dialog.FitChangeUserDialog;
import com.raltazo.iweight.ui.dialog.FitSyncDialog;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;
import com.raltazo.iweight.utils.GoogleFitUtils;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.ParseData;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYManager;
import com.raltazo.iweight.wby.WBYService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 主页活动
 */
public class MainActivity extends PermissionsCheckActivity implements View.OnClickListener,
		DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
		View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack,
		NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener,
		OnBodyFatDataListener, MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, GoogleFitUtils.OnFitConnectListener, FitSyncDialog.FitSyncListener, FitChangeUserDialog.OnUserChangedListener {
	public static String TAG = "MainActivity";

	// 侧边栏
	private SlidingMenu mSlidingMenu;
	private int screenW;
	/** 用户详细 列表 */
	private ExpandableListView elv_slid_users;
	/** 等待动画 */
	private ImageView iv_slid_user_init;
	private Animation loadingAnimation = null;
	/** 等待点击的背景 */
	private RelativeLayout rl_slid_user_init;
	private TextView tv_slid_user_init;
	/** 用户头像 ,性别， */
	private CircleImageView civ_slid_userheadimg;
	private TextView tv_slid_username, tv_slid_sex;
	/** 侧边栏 适配器 */
	private MyBaseExpandableListAdapter myBaseExpandableListAdapter;
	private LinearLayout ll_slid_adduser;
	// 右边侧边栏
	private TextView tv_rs_head_loginaddress;
	private ListView lv_rs;
	private ImageView iv_sl_new_edit_title;
	// 底部按钮
	private TextView tv_logininandout;

	private GoogleFitUtils googleFitUtils;
	private ExtendedBluetoothDevice extendedBluetoothDevice = null;
	/** current_data = Bluetooth_data - subweight */
	private Float subWeight;


	private MyBroadcastReceiver myBroadcastReceiver;
	private String SP_Login_Address = "";
	private String SP_User_name = "";
	private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
	/** 当前用户的信息类 */
	private UserInfos userInfos_current;
	private boolean pauseUI = false;
	private WBYService.RSCBinder rscBinder = null;

	private UserDao userDao;
	private UserInfosSQLiteDAO userInfosSQLiteDAO;
	private int deleteUserIndex = -1;

	private Button bt_report;

	private void initslidingmenu() {
		// configure the SlidingMenu
		mSlidingMenu = new SlidingMenu(this);
		// When isAr is true, the two menus swap sides, so the user list opens from the other edge.
		if (UtilsSundry.isAr(this)) {
			mSlidingMenu.setMenu(R.layout.slidingmenu_right);
			mSlidingMenu.setSecondaryMenu(R.layout.slidingmenu_left_new);
		} else {
			mSlidingMenu.setMenu(R.layout.slidingmenu_left_new);
			mSlidingMenu.setSecondaryMenu(R.layout.slidingmenu_right);
		}

		mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		// screenW must already be set. For example, a width of 1080 leaves 216 px of content
		// showing while a menu is open; a width of 0 leaves none.
		mSlidingMenu.setBehindOffset(screenW / 5);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu.setBackgroundColor(getResources().getColor(
				R.color.theme_color));
		mSlidingMenu.setShadowDrawable(getResources().getDrawable(
				R.drawable.shadow_slideone));
		mSlidingMenu.setSecondaryShadowDrawable(getResources().getDrawable(
				R.drawable.shadow_slidetwo));
		mSlidingMenu.setShadowWidthRes(R.dimen.slid_shadow_with);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setFadeDegree(1.0f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		elv_slid_users = (ExpandableListView) mSlidingMenu
				.findViewById(R.id.elv_slid_users);
		// 隐藏indicator
		elv_slid_users.setGroupIndicator(null);
		iv_slid_user_init = (ImageView) mSlidingMenu
				.findViewById(R.id.iv_slid_user_init);
		// loadingAnimation starts as null, so it has to be assigned before this call for the wait
		// icon to animate.
		iv_slid_user_init.setAnimation(loadingAnimation);
		rl_slid_user_init = (RelativeLayout) mSlidingMenu
				.findViewById(R.id.rl_slid_user_init);
		tv_slid_user_init = (TextView) mSlidingMenu
				.findViewById(R.id.tv_slid_user_init);
		// 头像
		civ_slid_userheadimg = (CircleImageView) mSlidingMenu
				.findViewById(R.id.civ_slid_userheadimg);
		// 用户名
		tv_slid_username = (TextView) mSlidingMenu
				.findViewById(R.id.tv_slid_username);
		// 性别
		tv_slid_sex = (TextView) mSlidingMenu.findViewById(R.id.tv_slid_sex);
		// 添加用户
		ll_slid_adduser = (LinearLayout) mSlidingMenu
				.findViewById(R.id.iv_slid_adduser);
		ll_slid_adduser.setOnClickListener(this);

		tv_rs_head_loginaddress = (TextView) mSlidingMenu
				.findViewById(R.id.tv_rs_head_loginaddress);
		lv_rs = (ListView) mSlidingMenu.findViewById(R.id.lv_rs);
		iv_sl_new_edit_title = (ImageView) mSlidingMenu
				.findViewById(R.id.iv_sl_new_edit_title);
		iv_sl_new_edit_title.setOnClickListener(this);

		tv_logininandout = (TextView) mSlidingMenu
				.findViewById(R.id.tv_logininandout);
		tv_logininandout.setOnClickListener(this);
	}
	// 初始化其他参数
	private void doOtherInit() {
		((Boolean) SPUtils.get(this, "NEED_UPDATE", true)).booleanValue();

		registerBroadcast();

	}

	// 注册侧边栏广播
	private void registerBroadcast() {
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("RedPoint_BroadcastAction");
		// The actions cover push-driven user deletion, service, Bluetooth and location state, and
		// sync events. All of them arrive at the single MyBroadcastReceiver.
		filter.addAction(StringConstant.pullMessage_broad); // 推送接到删除用户，更新侧边栏的广播。
		filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		filter.addAction("com.raltazo.iweight.BROADCAST_SERVICE_DESTROY");
		filter.addAction(WBYManager.BROADCAST_SYNCFINISH);
		filter.addAction("com.raltazo.iweight.BROADCAST_CONNECTION_STATE");
		filter.addAction("end_sync_history_data");
		filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		filter.addAction(WBYManager.BROADCAST_BLEINFO);
		filter.addAction("AUTH_STATUS");
		filter.addAction("android.location.PROVIDERS_CHANGED");
		registerReceiver(myBroadcastReceiver, filter);
	}


	private void showDelUserByPushDialog(Intent intent) {
		// pauseUI stays true while the dialog is up. The dismiss listener clears it for both
		// buttons and for an outside touch.
		pauseUI = true;
		final String userName = intent.getStringExtra("deleteuser");
		final String emailAddress = intent.getStringExtra("email");

		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(emailAddress)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.hint));
		builder.setMessage(getString(R.string.del_user_bypush, userName));
		builder.setNegativeButton(getString(R.string.bt_cancle),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(getString(R.string.bt_sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When the in-memory list is empty, the user is looked up by name and
						// email and deleted directly in the database, without any list or UI
						// update.
						if (userInfosList != null && userInfosList.size() > 0) {
							for (int i = 0; i < userInfosList.size(); i++) {
								// A user is deleted only when both name and email match.
								if (userName.equals(userInfosList.get(i)
										.getName())
										&& emailAddress.equals(userInfosList
										.get(i).getEmail())) {
									deleteAction(i);
								}
							}
						} else {
							UserInfos temUserInfos = userInfosSQLiteDAO
									.fillCurrentUser(userName, emailAddress);
							if (temUserInfos != null) {
								userInfosSQLiteDAO.deleteUser(
										temUserInfos.getId(),
										temUserInfos.getDataChartName());
							}
						}
						dialog.dismiss();
					}
				});
		AlertDialog deleteDialog = builder.create();
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				pauseUI = false;
			}
		});
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.show();
	}

	private void showDeleteDialog(final int groupPosition) {
		// Stored so the delete callback knows which side list entry to remove. The deletion itself
		// runs through NewLoadingDialog, not here.
		deleteUserIndex = groupPosition;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.deleteuser_hint,
				userInfosList.get(groupPosition).getName()));
		builder.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						NewLoadingDialog dialog_loading = new NewLoadingDialog(
								MainActivity.this, R.style.MyDialog,
								R.string.zhengzaishanchu, 5, SP_Login_Address,
								userInfosList.get(groupPosition).getName());
						dialog_loading.show();
					}
				});
		builder.setNegativeButton(R.string.ssdk_oks_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}


	/**
	 * 将新增数据保存到当前用户
	 */
	private void shujuInsertToCurUser(BodyFatData docomObj) {
		L.i("0612", "shujuInsertToCurUser");
		insertDataToTable(docomObj, userInfos_current);
		L.i("0713", "bfData=" + docomObj.toString());
	}

	/**
	 * 将新增数据插入到数据库中
	 */
	private void insertDataToTable(final BodyFatData temMeasuredDate,
								   final UserInfos userInfos) {
		L.i("0701", "insertDataToTable-0");
		if (temMeasuredDate == null || userInfos == null) {
			return;
		}
		// A Google Fit weight entry is added only while connected. The local save below does not
		// depend on it.
		if (googleFitUtils != null && googleFitUtils.isConnected()) {
			googleFitUtils.insertData(this, userInfos.getName(), temMeasuredDate.getWeight());
		}
		// 更新数据库中用户数据
		shuaXinOneUserInfos(userInfos, temMeasuredDate);
		// 更新view
		refreshViewsConcernedToUserInfo(userInfos);

		// The report button is shown only for a logged-in non-guest user whose name ends with the
		// current user's name.
		if (userInfos_current != null && !SP_User_name.equals(HandleData.returnYoukeName(SP_Login_Address, userDao)) && userInfos.getName().endsWith(userInfos_current.getName())) {
			bt_report.setVisibility(View.VISIBLE);
			tvMainWhiteHintManager(-3, "");
		}
			//将user信息更新至服务
		if (rscBinder != null) {
			L.i("0701", TAG + ".insertDataToTable.更新新信息到服务");
			rscBinder.updateUserInfos2BT(userInfos);
		}
		// 处理添加数据到数据表

		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
				.format(new Date());
		String time = new SimpleDateFormat("HH:mm:ss", Locale.US)
				.format(new Date());
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getDefault());
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so week runs from 0 for Sunday to 6 for Saturday.
		int week = c.get(Calendar.DAY_OF_WEEK) - 1;
		int weekofmonth = c.get(Calendar.WEEK_OF_MONTH);

		// The row needs a BMI. One is computed only when the scale sent 0, the user is old enough
		// and the weight is positive; otherwise it stays 0.
		if (temMeasuredDate.getBmi() == 0) {
			if (userInfos.getAge() < StringConstant.Limit_Bmishow) {
				temMeasuredDate.setBmi(0.0f);
			} else {
				if (temMeasuredDate.getWeight() > 0) {
					temMeasuredDate.setBmi(HandleData.returnBmiValue(
							userInfos.getAge(),
							userInfos.getHeight(), temMeasuredDate.getWeight()));
				}
			}
		}
		userInfosSQLiteDAO
				.addDataIntoDataTable(userInfos.getDataChartName(), date,
						time, week, weekofmonth, userInfos
								.getHeight(), temMeasuredDate.getWeight(),
						temMeasuredDate
								.getBmi(), 0, userInfos.getAge(),
						userInfos.getSex(), temMeasuredDate
								.getBfr(), temMeasuredDate.getSfr(), temMeasuredDate
								.getUvi(), temMeasuredDate.getRom(),
						temMeasuredDate
								.getBmr(), temMeasuredDate.getBm(),
						temMeasuredDate.getVwc(), temMeasuredDate.getBodyage(),
						temMeasuredDate.getPp(), temMeasuredDate.getAdc());
		L.i("0701", TAG + ".insertDataToTable-1");
	}

	/**
	 * 更新userInfos 的体重和bmi数值
	 */
	private void shuaXinOneUserInfos(final UserInfos oneUserInfos,
									 final BodyFatData temMeasuredDate) {
		L.i("0701", "shuaXinOneUserInfos-0");
		L.e("20151204","数据测量时间："+temMeasuredDate.getSequence());
		if (temMeasuredDate == null) {
			return;
		}
		L.i("0701", "shuaXinOneUserInfos-1");
		float bmi = 0.0f;
		// BMI is kept only when age is at least Limit_Bmishow; otherwise it stays 0. A positive
		// BMI sent by the scale wins over one computed from height and weight.
		if (oneUserInfos.getAge() >= StringConstant.Limit_Bmishow) {
			if (temMeasuredDate.getBmi() <= 0) {
				if (temMeasuredDate.getWeight() > 0) {
					bmi = HandleData.returnBmiValue(oneUserInfos.getAge(),
							oneUserInfos.getHeight(), temMeasuredDate.getWeight());
				}
			} else {
				bmi = temMeasuredDate.getBmi();
				L.i("0703", "shuaXinOneUserInfos。机器传入的值tmp_bmi=" + bmi);
			}
		}


		oneUserInfos.setWeight(temMeasuredDate.getWeight());
		oneUserInfos.setBmi(bmi);

		oneUserInfos.setWei_status(HandleData.returnWeiStatus(
				oneUserInfos.getHeight(), temMeasuredDate.getWeight(), oneUserInfos.getSex(),
				oneUserInfos.getAge()));
		oneUserInfos.setBmi_status(HandleData.returnBmiStatus(
				oneUserInfos.getSex(), oneUserInfos.getAge(),
				temMeasuredDate.getBmi()));
		oneUserInfos.setBfr(temMeasuredDate.getBfr());
		oneUserInfos.setSfr(temMeasuredDate.getSfr());
		oneUserInfos.setUvi(temMeasuredDate.getUvi());
		oneUserInfos.setRom(temMeasuredDate.getRom());
		oneUserInfos.setBmr(temMeasuredDate.getBmr());
		oneUserInfos.setBm(temMeasuredDate.getBm());
		oneUserInfos.setVwc(temMeasuredDate.getVwc());
		oneUserInfos.setBodyage(temMeasuredDate.getBodyage());
		oneUserInfos.setPp(temMeasuredDate.getPp());
		// A reading without ADC (zero or less) keeps the user's previous ADC, so a later ADC
		// comparison still has a value.
		oneUserInfos.setAdc(temMeasuredDate.getAdc() > 0 ? temMeasuredDate
				.getAdc() : oneUserInfos.getAdc());
		// With no sequence, the record is stamped with the current date and time. Otherwise the
		// date and time come from the sequence, as elements 0 and 1.
		if (TextUtils.isEmpty(temMeasuredDate.getSequence())) {
			oneUserInfos.setDate(ParseData.getCurrentDate());
			oneUserInfos.setTime(ParseData.getCurrentTime());
		} else {
			String[] dateAndtime = ParseData
					.getTimeBySequence(temMeasuredDate.getSequence());
			oneUserInfos.setDate(dateAndtime[0]);
			oneUserInfos.setTime(dateAndtime[1]);
		}
		// 如果要修改的用户为当前用户则连同userInfos_current也一并修改
		if (oneUserInfos.getName().endsWith(userInfos_current.getName())) {
			L.i("0701", "shuaXinOneUserInfos-1-0");
			userInfos_current.setWeight(temMeasuredDate.getWeight());
			userInfos_current.setBmi(bmi);
			userInfos_current.setWei_status(HandleData.returnWeiStatus(
					oneUserInfos.getHeight(), temMeasuredDate.getWeight(),
					oneUserInfos.getSex(), oneUserInfos.getAge()));
			userInfos_current.setBmi_status(HandleData.returnBmiStatus(
					oneUserInfos.getSex(), oneUserInfos.getAge(),
					temMeasuredDate.getBmi()));
			userInfos_current.setBfr(temMeasuredDate.getBfr());
			userInfos_current.setSfr(temMeasuredDate.getSfr());
			userInfos_current.setUvi(temMeasuredDate.getUvi());
			userInfos_current.setRom(temMeasuredDate.getRom());
			userInfos_current.setBmr(temMeasuredDate.getBmr());
			userInfos_current.setVwc(temMeasuredDate.getVwc());
			userInfos_current.setBodyage(temMeasuredDate.getBodyage());
			userInfos_current.setPp(temMeasuredDate.getPp());
			userInfos_current.setAdc(temMeasuredDate.getAdc() > 0 ? temMeasuredDate
					.getAdc() : oneUserInfos.getAdc());
			if (TextUtils.isEmpty(temMeasuredDate.getSequence())) {
				oneUserInfos.setDate(ParseData.getCurrentDate());
				oneUserInfos.setTime(ParseData.getCurrentTime());
			} else {
				String[] dateAndtime = ParseData.getTimeBySequence(temMeasuredDate.getSequence());
				oneUserInfos.setDate(dateAndtime[0]);
				oneUserInfos.setTime(dateAndtime[1]);
			}
		}

		L.i("0701", "shuaXinOneUserInfos-2");
		// 游客不更新数据库
		if (oneUserInfos.getName().equals(
				HandleData.returnYoukeName(SP_Login_Address, userDao))) {
			return;
		}

		L.i("0701", "shuaXinOneUserInfos-3");
		// 更新数据库
		new Thread() {
			@Override
			public void run() {
				L.i("0701", "shuaXinOneUserInfos-4");
				userInfosSQLiteDAO.updateOneUserInfos(oneUserInfos);
			}
		}.start();

		// 左侧栏更改并刷新
		refreshLeftListView(oneUserInfos);
	}

	/**
	 * 左侧栏更改并刷新适配器
	 */
	private void refreshLeftListView(UserInfos oneUserInfos) {
		int index = -1;
		// Only the first entry with exactly the same name is replaced. If none matches, the list
		// stays as it is, but the adapter is still notified.
		for (int i = 0; i < userInfosList.size(); i++) {
			if (oneUserInfos.getName().equals(userInfosList.get(i).getName())) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			userInfosList.remove(index);
			// The list gets a new UserInfos built from the fields, so it does not hold the
			// instance the caller keeps changing.
			userInfosList.add(index, new UserInfos(oneUserInfos.getId(),
					oneUserInfos.getName(), oneUserInfos.getSex(),
					oneUserInfos.getAge(), oneUserInfos.getBirthday(),
					oneUserInfos.getHeadion(), oneUserInfos.getHeight(),
					oneUserInfos.getWeight(), oneUserInfos.getBmi(),
					oneUserInfos.getWei_status(), oneUserInfos
					.getBmi_status(),
					oneUserInfos.getDataChartName(),
					oneUserInfos.getEmail(), oneUserInfos
					.getSyncflag(),
					oneUserInfos.getMubiao(),
					oneUserInfos.getWeidanwei(),
					oneUserInfos.getTdanwei(), oneUserInfos.getBfr(),
					oneUserInfos.getSfr(), oneUserInfos.getUvi(),
					oneUserInfos.getRom(), oneUserInfos.getBmr(),
					oneUserInfos.getBm(), oneUserInfos.getVwc(),
					oneUserInfos.getBodyage(),
					oneUserInfos.getPp(), oneUserInfos.getNumber(),
					oneUserInfos.getAdc(), oneUserInfos.getDate(), oneUserInfos.getTime()));

		}
		myBaseExpandableListAdapter.notifyDataSetChanged();
	}

	/**
	 * 开始对比判定
	 */
	private void beginAutoJudge(final int temIntData, final BodyFatData temBundleData) {
		if (temBundleData == null) {
			return;
		}
		L.i("0612", "beginAutoJudge");
		// 如果是游客则进行新增
		if (userInfos_current.getName().endsWith(
				HandleData.returnYoukeName(SP_Login_Address, userDao))) {
			shujuInsertToCurUser(temBundleData);
			return;
		} else {// 不是游客判定本次接受的数据为普通用户还是新用户
			// 计算差值 (非游客)
			float curNeedWeight_judge = userInfos_current.getWeight(); // 当前页面用户的体重
			float bleReceviedWeight_Judege = temBundleData
					.getWeight();
			// 蓝牙体重减去当前用户体重。如果返回值为负数，说明减数比被减数大。
			subWeight = UtilsSundry.baoLiuYiWei(bleReceviedWeight_Judege
					- curNeedWeight_judge);

			// With no stored weight (zero or less) there is nothing to compare against, so the
			// reading is taken as the current user's.
			if (curNeedWeight_judge <= 0) {
				shujuInsertToCurUser(temBundleData);
				return;
			} else {
				// 根据差值判定，确定存储userId
				if (Math.abs(curNeedWeight_judge - bleReceviedWeight_Judege) <= StringConstant.Judge_Value) {
					// If either side has no ADC value (zero or less), the weight match alone
					// decides. Both ADC values must be positive before they are compared.
					if (userInfos_current.getAdc() <= 0 || temBundleData.getAdc() <= 0) {
						shujuInsertToCurUser(temBundleData);
					} else {
						if (Math.abs((userInfos_current.getAdc()
								- temBundleData
								.getAdc())) <= StringConstant.Judge_Value_ADC) {
							shujuInsertToCurUser(temBundleData);
						} else {
							// extendedBluetoothDevice must be non-null whenever the user has to
							// choose where the reading goes.
							showChooseDialog(extendedBluetoothDevice.deviceType, temBundleData);
						}
					}
				} else {
					// The weight differs by more than Judge_Value, so the user chooses who the
					// reading belongs to.
					showChooseDialog(extendedBluetoothDevice.deviceType, temBundleData);
				}
			}
		}
	}

}
