/*
 * A modal, non-cancelable progress dialog that runs one account operation on a background thread,
 * chosen by the integer flag given at construction: login (1 or 4), registration (2),
 * password-reset mail (3), remote user deletion (5) or third-party login (6). onCreate builds the
 * view and the local stores, then starts the matching Runnable. Each worker maps the server's
 * result string to a string resource and hands it through sendMessage to mHandler on the UI
 * thread, which shows a toast and then dismisses the dialog or calls Network.login. dismiss reads
 * the shared isFinish flag to decide whether to open the next screen and finish the host activity.
 * Deletion instead posts the raw result to the host activity through DeleteUserDialogCallBack.
 */
package com.raltazo.iweight.ui.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.MailSenderInfo;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.services.InfosUpAndDownService;
import com.raltazo.iweight.ui.BindDeviceActivity;
import com.raltazo.iweight.ui.EditNewUserActivity;
import com.raltazo.iweight.ui.LoginActivity;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.InfosUpAndDown;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.ShowToast;
import com.raltazo.iweight.utils.SimpleMailSender;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 自定义登录框
 */

@SuppressLint("HandlerLeak")
public class NewLoadingDialog extends Dialog {
	public static String TAG = "NewLoadingDialog";
	private SharedPreferences sp;
	private UserDao userDao;
	/**
	 * Set true by a worker only on a successful login or a sent reset mail, and passed on as the
	 * message's isFinish value; nothing in this class sets it back to false.
	 */
	private boolean isFinishActivity = false;
	/**
	 * Literal result codes that the ConnectServer results are compared against with equals; a
	 * string matching none of them falls to the last else branch of each worker.
	 */
	private String timeout = "timeout";
	private String error = "error";
	private String success = "success";
	private String registered = "registered";
	private String notreg = "notreg";
	private String failed = "failed";
	private String disconnect = "disconnect";
	private static final int SLEEP_TIME = 100;
	private String username = "";

	/**
	 * Deletion constructor (flag 5), the only one that sets username and the callback; the context
	 * is cast to DeleteUserDialogCallBack, so an activity that does not implement it throws
	 * ClassCastException here.
	 */
	public NewLoadingDialog(Activity context, int theme, int resourceId,
			int flag, String emailaddress, String username) {
		super(context, theme);
		activity = context;
		tips = resourceId;
		this.emailaddress = emailaddress;
		index = flag;
		this.username = username;
		deleteUserDialogCallBack = (DeleteUserDialogCallBack) context;
	}

	/**
	 * Receives the raw deletion result on the UI thread: the server's string, or "disconnect" when
	 * there is no network.
	 */
	public interface DeleteUserDialogCallBack {
		public void deleteResult(String result, NewLoadingDialog newLoadingDialog);
	}
	DeleteUserDialogCallBack deleteUserDialogCallBack;

	/**
	 * Third-party login needs only the address. On success it stores the address, records the user
	 * with an empty password, creates the per-user table and sets the "isLoginByThird" preference.
	 * Any exception is only printed, so no message is sent and the dialog is not dismissed.
	 */
	private Runnable loginByThirdRunnable = new Runnable() {
		public void run() {
			String result;
			try {
				int msgId;
				if (Network.isNetworkConnect(activity)) {
					result = ConnectServer.loginByThird(emailaddress);
					if (result.equals(notreg))
						msgId = R.string.not_register;
					else if (result.equals(timeout))
						msgId = R.string.time_out;
					else if (result.equals(error))
						msgId = R.string.server_error;
					else if (result.equals(success)) {
						msgId = R.string.login_success;
						insertEmailToSp(emailaddress);
						addOrUpdateUser("");
						String username = HandleData.returnYoukeName(
								emailaddress, userDao);
						usersDao.creatNewTable(username);

						// The stored result later picks the screen opened by dismiss: existing
						// users lead to the device or main screen, none leads to new-user editing.
						isusersexisted = isUsersExisted();
						isFinishActivity = true;

						SharedPreferences.Editor ed=sp.edit();
						ed.putBoolean("isLoginByThird", true);
						ed.commit();
					} else
						msgId = R.string.pwd_error;
				} else {
					msgId = R.string.network_not_available;
				}
				sendMessage(msgId, false, isFinishActivity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Written only by mHandler from each message and read in dismiss, so it must be set before
	 * dismiss runs; handleMessage keeps that order.
	 */
	boolean isFinish = false;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int id = b.getInt("id");
			boolean isReg = b.getBoolean("isReg");
			isFinish = b.getBoolean("isFinish");
			ShowToast.showToast(activity.getApplicationContext(), id);
			// Registration success already called dismiss from its worker while isFinish was still
			// false, so here the same address and password go straight to Network.login with flag
			// 1 instead of closing the dialog.
			if (isReg) {
				Network.login(activity, emailaddress, password,
						R.string.is_auto_logging, 1);
			} else {
				dismiss();
			}
		}
	};

	/**
	 * Filled by the constructors before show; index selects the worker started in onCreate, and
	 * the other values are read by that worker.
	 */
	private Activity activity;
	private String emailaddress;
	private String password;
	private int index;
	private boolean isremember;
	private int tips;
	private UserInfosSQLiteDAO usersDao;
	private String code;

	/**
	 * Constructor for the plain login and password-reset flags, leaving isremember false so
	 * addOrUpdateUser stores no password.
	 */
	public NewLoadingDialog(Activity context, int theme, int resourceId,
			String emailAddress, String password, int flag) {
		super(context, theme);
		activity = context;
		tips = resourceId;
		this.emailaddress = emailAddress;
		this.password = password;
		index = flag;
	}

	/**
	 * Constructor carrying the code that regRunnable sends with the registration request.
	 */
	public NewLoadingDialog(Activity context, int theme, int resourceId,
			String emailAddress, String password, String code, int flag) {
		super(context, theme);
		activity = context;
		tips = resourceId;
		this.emailaddress = emailAddress;
		this.password = password;
		this.code = code;
		index = flag;
	}

	/**
	 * Login constructor whose isRemember flag decides whether addOrUpdateUser keeps the password.
	 */
	public NewLoadingDialog(Activity context, int theme, int resourceId,
							String emailAddress, String password, boolean isRemember, int flag) {
		super(context, theme);
		activity = context;
		tips = resourceId;
		this.emailaddress = emailAddress;
		this.password = password;
		isremember = isRemember;
		index = flag;
	}

	private boolean isusersexisted = false;
	String deleteResult = "";
	/**
	 * Posted to mHandler so the host's callback runs on the main thread; deleteResult is written
	 * by the worker before the post.
	 */
	private Runnable deleteCallBackRunnable = new Runnable() {

		@Override
		public void run() {
			deleteUserDialogCallBack.deleteResult(deleteResult,NewLoadingDialog.this);
		}
	};
	/**
	 * Deletion worker; L.isOpenTags picks the server call that also sends the stored
	 * "push_user_id" value. No toast or dismiss happens here, which leaves both to the host's
	 * callback.
	 */
	private Runnable deleteRunnable = new Runnable() {
		public void run() {
			try {
				String result;
				// Each worker waits SLEEP_TIME (100 ms) before its first network check.
				Thread.sleep(SLEEP_TIME);
				deleteResult = "";
				if (Network.isNetworkConnect(activity)) {
					if (L.isOpenTags) {
						SharedPreferences pref = activity.getSharedPreferences(
								StringConstant.SPFILE_NAME,
								Context.MODE_PRIVATE);
						String pushId = pref.getString("push_user_id", "");
						result = ConnectServer.deleteRemoteUserNew(
								emailaddress, username, pushId);
					} else {
						result = ConnectServer.deleteRemoteUser(emailaddress,
								username);
					}
					deleteResult = result;
				} else {
					deleteResult = disconnect;
				}
				mHandler.post(deleteCallBackRunnable);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	private Runnable loginRunnable = new Runnable() {
		public void run() {
			String psw;
			String result;
			try {
				Thread.sleep(SLEEP_TIME);
				// For flag 4 the password is sent as given; every other login flag hashes it with
				// MatchTools.makeMD5 first, and that same value is what addOrUpdateUser may store.
				if (index != 4)
					psw = MatchTools.makeMD5(password);
				else
					psw = password;
				int msgId;
				if (Network.isNetworkConnect(activity)) {
					result = ConnectServer.login(emailaddress, psw);
					if (result.equals(notreg))
						msgId = R.string.not_register;
					else if (result.equals(timeout))
						msgId = R.string.time_out;
					else if (result.equals(error))
						msgId = R.string.server_error;
					else if (result.equals(success)) {

						insertEmailToSp(emailaddress);
						addOrUpdateUser(psw);
						// The per-user table name comes from HandleData.returnYoukeName for this
						// address, not from the username field.
						String username = HandleData.returnYoukeName(
								emailaddress, userDao);
						usersDao.creatNewTable(username);

						isusersexisted = isUsersExisted();
						isFinishActivity = true;
						msgId = R.string.login_success;
					} else
						msgId = R.string.pwd_error;
				} else {
					msgId = R.string.network_not_available;
				}
				// isFinishActivity is true only after the success branch, so failures toast and
				// dismiss without navigating.
				sendMessage(msgId, false, isFinishActivity);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	private Runnable regRunnable = new Runnable() {
		public void run() {
			String psw;
			String result;
			try {
				Thread.sleep(SLEEP_TIME);
				// Registration always hashes the password before sending it with the code.
				psw = MatchTools.makeMD5(password);
				int msgId;
				boolean isReg = false;
				if (Network.isNetworkConnect(activity)) {
					result = ConnectServer.register(emailaddress, psw, code);
					if (result.equals(registered)) {
						msgId = R.string.is_registered;
					} else if (result.equals(timeout))
						msgId = R.string.time_out;
					else if (result.equals(error))
						msgId = R.string.server_error;
					else if (result.equals(success)) {
						msgId = R.string.reg_success;
						isReg = true;
						// Dismissed before sendMessage, while isFinish is still false, so this
						// dismiss starts no navigation.
						dismiss();
					} else
						msgId = R.string.unknown_error;
				}
				else {
					msgId = R.string.network_not_available;
				}
				sendMessage(msgId, isReg, false);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	private Runnable pwdRunnable = new Runnable() {
		public void run() {
			String result;
			try {
				Thread.sleep(SLEEP_TIME);
				int msgId;
				if (Network.isNetworkConnect(activity)) {
					result = ConnectServer.modify(emailaddress);
					if (result.equals(notreg))
						msgId = R.string.not_register;
					else if (result.equals(timeout))
						msgId = R.string.time_out;
					else if (result.equals(error))
						msgId = R.string.server_error;
					else {
						// Any result other than the three error codes is taken as the reset code
						// and placed in the mailed link together with the new password.
						boolean isSent = sendModifyPasswordMail(emailaddress,
								password, result, activity);
						if (isSent) {
							msgId = R.string.send_success;
							L.i(TAG,"sendModifyPasswordMail");
							isFinishActivity = true;
						} else
							msgId = R.string.send_failed;
					}
				} else {
					msgId = R.string.network_not_available;
				}
				sendMessage(msgId, false, isFinishActivity);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Uploads the stored push user and channel ids with the login address, only when all three
	 * preferences are non-empty. It runs on its own thread with 10-second connect and read
	 * timeouts, logs the body on HTTP 200 and prints any exception. It reads sp, so onCreate must
	 * have run first.
	 */
	protected void swapTagsInfoInServer() {
		String push_user_id = sp.getString("push_userid", "");
		String push_channel_id = sp.getString("push_channelid", "");
		String string = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		if (!TextUtils.isEmpty(push_user_id) && !TextUtils.isEmpty(push_channel_id)
				&& !TextUtils.isEmpty(string)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						HttpClient httpClient = new DefaultHttpClient();
						httpClient.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
						httpClient.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 10000);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair(
								"emailaddress", string));
						nameValuePairs.add(new BasicNameValuePair(
								"push_user_id", push_user_id));
						nameValuePairs.add(new BasicNameValuePair(
								"push_channel_id", push_channel_id));
						HttpPost request = new HttpPost(
								"http://server.example/register/weightpush/addPushInfo");
						request.setEntity(new UrlEncodedFormEntity(
								nameValuePairs, "UTF-8"));
						HttpResponse response = httpClient.execute(request);
						if (response.getStatusLine().getStatusCode() == 200) {
							String result = EntityUtils.toString(response
									.getEntity());
							L.i("bczpush", "上传推送用户信息result="
									+ result);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * sp, userDao and usersDao are created before any worker starts because the workers use them;
	 * a flag outside 1 to 6 starts no worker and leaves the dialog shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);
		sp = activity.getSharedPreferences(StringConstant.SPFILE_NAME,
				Context.MODE_PRIVATE);
		userDao = new UserDao(activity);
		usersDao = new UserInfosSQLiteDAO();
		setCancelable(false);
		ImageView spinner = (ImageView) findViewById(R.id.iv_loading_progress);
		TextView tips_text = (TextView) findViewById(R.id.tv_loading_tip);
		spinner.setAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.loading_animation));
		tips_text.setText(tips);
		switch (index) {
		case 1:
		case 4:
			new Thread(loginRunnable).start();
			break;
		case 2:
			new Thread(regRunnable).start();
			break;
		case 3:
			new Thread(pwdRunnable).start();
			break;
		case 5:
			new Thread(deleteRunnable).start();
			break;
		case 6:
			new Thread(loginByThirdRunnable).start();
			break;
		}
	}

	/**
	 * Navigation runs only when the last message carried isFinish true. Example: flag 1 with users
	 * found opens screen 1, flag 1 with none opens screen 0, and flag 3 returns to the login
	 * screen (2); the host activity is then finished.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (isFinish) {
			if (index != 3) {
				if (isusersexisted) {
					tiaozhuan(1);
				} else {
					tiaozhuan(0);
				}
			} else {
				tiaozhuan(2);
				L.i(TAG,"isFinish2="+isFinish);
			}

			activity.finish();
		}

	}

	/**
	 * The bundle keys "id", "isReg" and "isFinish" must match the keys read in handleMessage.
	 */
	private void sendMessage(int id, boolean isReg, boolean isFinish) {

		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("id", id);
		b.putBoolean("isReg", isReg);
		b.putBoolean("isFinish", isFinish);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * 1 opens BindDeviceActivity when no bound device address is saved, otherwise MainActivity,
	 * and starts InfosUpAndDownService; 0 opens EditNewUserActivity; 2 opens LoginActivity. Any
	 * other value opens nothing.
	 */
	protected void tiaozhuan(int qiantai) {
		if (qiantai == 1) {
			Intent intent = null;
			String bindmac = sp.getString(
					StringConstant.SP_BindDevice_Address, "");
			if (TextUtils.isEmpty(bindmac)) {
				intent = new Intent(activity, BindDeviceActivity.class);
			} else {
				intent = new Intent(activity, MainActivity.class);
			}
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe,
					"EditNewUserActivity");
			intent.putExtra(StringConstant.IT_ACTSkip_Type,
					StringConstant.IT_Type_yonghumode);
			activity.startService(new Intent(activity,
					InfosUpAndDownService.class));
			activity.startActivity(intent);
		} else if (qiantai == 0) {
			Intent intent = new Intent(activity, EditNewUserActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe,
					"RegisterActivity");
			intent.putExtra(StringConstant.IT_ACTSkip_Type,
					StringConstant.IT_Type_edituser);
			activity.startActivity(intent);
		} else if (qiantai == 2) {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "LoginActivity");
			intent.putExtra(StringConstant.IT_ACTSkip_Type,
					StringConstant.IT_Type_denglu);
			activity.startActivity(intent);
		}
	}

	private void insertEmailToSp(String emailAddress) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(StringConstant.SP_Login_ADDRESS, emailAddress);
		edit.commit();
	}

	/**
	 * find decides between update and add, so each address has one record. Only when isremember is
	 * true is the given password kept; otherwise an empty string is stored.
	 */
	private void addOrUpdateUser(String psw) {
		if (isremember) {
			if (userDao.find(emailaddress)) {
				userDao.update(emailaddress, psw, isremember);
			} else {
				userDao.add(emailaddress, psw, isremember);
			}
		} else {
			if (userDao.find(emailaddress)) {
				userDao.update(emailaddress, "", isremember);
			} else {
				userDao.add(emailaddress, "", isremember);
			}
		}
	}

	/**
	 * Runs on a worker thread. A locally stored last user for the address is saved as the current
	 * user name and counts as existing; otherwise the result of downloading users at login
	 * decides.
	 */
	private boolean isUsersExisted() {
		UserInfos userInfos = usersDao.getLastUser(emailaddress);
		if (userInfos != null) {
			L.i("bcznewUI", "users!=null");
			SharedPreferences.Editor ed = sp.edit();
			ed.putString(StringConstant.SP_CurrentUserName,
					userInfos.getName());
			ed.commit();
			return true;
		} else {
			return InfosUpAndDown.newDownloadUsersAtLogin(emailaddress,
					activity, usersDao, sp);
		}
	}

	public static boolean sendModifyPasswordMail(String emailAddress,
			String password, String registerCode, Context context) {
		String resetUrl = "http://server.example/register/userinfo/updatePassword"
				+ "?emailAddress="
				+ encodeParam(emailAddress)
				+ "&code="
				+ encodeParam(registerCode)
				+ "&passWord=" + encodeParam(password);
		String mailSubject = context.getResources().getString(R.string.subject);
		MailSenderInfo mailInfo = new MailSenderInfo();
		mailInfo.setMailServerHost("smtp.163.com");
		mailInfo.setMailServerPort("25");
		mailInfo.setValidate(true);
		mailInfo.setUserName("sender@mail.example");
		mailInfo.setPassword("YOUR_MAIL_PASSWORD");
		mailInfo.setFromAddress("sender@mail.example");
		mailInfo.setToAddress(emailAddress);
		mailInfo.setSubject(mailSubject);
		mailInfo.setContent("<p>"
				+ context.getResources().getString(R.string.findpwd_hint_one)
				+ password + ","
				+ context.getResources().getString(R.string.findpwd_hint_two)
				+ "</p>\n<a href=\"" + resetUrl + "\">"
				+ context.getResources().getString(R.string.findpwd_hint_three)
				+ "</a>\n<p>"
				+ context.getResources().getString(R.string.findpwd_hint_four)
				+ "</p>");

		SimpleMailSender sms = new SimpleMailSender();
		return sms.sendHtmlMail(mailInfo);
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so in practice the fallback returning
	 * the raw value is never reached.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
