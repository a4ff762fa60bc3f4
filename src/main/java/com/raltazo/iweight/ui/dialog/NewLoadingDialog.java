/*
 * Shows a non-cancellable loading dialog with an animated spinner and tip text, and runs one
 * background job chosen by index: login (1 or 4), registration (2), sending a password-change mail
 * (3), remote user deletion (5) or third-party login (6). Each job checks connectivity, calls
 * ConnectServer, maps the returned status string to a string resource and hands it to sendMessage,
 * so mHandler shows a toast on the main thread. The handler then either starts an automatic login
 * after registration or dismisses the dialog. dismiss reads the isFinish flag the handler stored
 * and may navigate with tiaozhuan and finish the host activity. Deletion skips the toast and
 * instead reports its result to the host activity through DeleteUserDialogCallBack.
 */
package com.raltazo.iweight.ui.dialog;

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
import android.view.animation.Animation;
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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * loading节目
 *
 */
@SuppressLint("HandlerLeak")
public class NewLoadingDialog extends Dialog {

	/**
	 * Log tag used by the password-mail job and by dismiss.
	 */
	public static String TAG = "NewLoadingDialog";
	/** 延迟时间 */
	private static final int SLEEP_TIME = 100;
	/** 父类的activity */
	private Activity activity;
	/** 提示文字的内容 */
	private int tips;
	/**
	 * 1、4代表用户登录 2代表注册 3代表发送修改密码的邮件 5代表删除用户 6代表第三方登录
	 */
	private int index;
	/** 邮箱的地址 */
	private String emailaddress;
	/** 密码 */
	private String password;
	/** 注册码 */
	private String code;
	/** 用户是否点击了记住密码按钮 */
	private boolean isremember;
	/**
	 * Local store of the login email, the password hash and the remember flag; it is created in
	 * onCreate, which must run before any job thread starts.
	 */
	private UserDao userDao;

	/**
	 * Per-account store of body profiles, used to create the guest table and to read the last
	 * user.
	 */
	private UserInfosSQLiteDAO usersDao;

	/**
	 * Loaded in onCreate; holds the login address, the bound device address, the current user name
	 * and the push ids.
	 */
	private SharedPreferences sp;
	/**
	 * Set to true by a job that succeeds and never set back to false here; it travels to the
	 * handler as the isFinish flag.
	 */
	private boolean isFinishActivity = false;

	/**
	 * Status strings that ConnectServer results are compared against; any other reply falls into
	 * each job's final else branch.
	 */
	private String timeout = "timeout";
	private String error = "error";
	private String success = "success";
	private String registered = "registered";
	private String notreg = "notreg";
	private String failed = "failed";
	private String disconnect = "disconnect";

	/** 用户名称 */
	private String username = "";
	/**
	 * Third-party login sends only the address, so an empty string is stored as the password hash
	 * and the isLoginByThird preference is set.
	 */
	private Runnable loginByThirdRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				int id = 0;
				// When offline, no request is made and only the network_not_available toast is
				// shown.
				if (Network.isNetworkConnect(activity)) {
					String result = ConnectServer.loginByThird(emailaddress);
					if (result.equals(notreg)) {
						id = R.string.not_register;
					} else if (result.equals(timeout)) {
						id = R.string.time_out;
					} else if (result.equals(error)) {
						id = R.string.server_error;
					} else if (result.equals(success)) {
						id = R.string.login_success;
						// Order matters: the address is saved, the account row is written, the
						// guest table is created, and only then is isUsersExisted checked, which
						// may download profiles on this thread and decides the next screen.
						insertEmailToSp(emailaddress);
						addOrUpdateUser("");
						// emailaddress---可能是用户username
						String youkeName = HandleData.returnYoukeName(emailaddress, userDao);
						usersDao.creatNewTable(youkeName); // 创建一个没有用户登录的表，游客
						isusersexisted = isUsersExisted();
						isFinishActivity = true;
						SharedPreferences.Editor usersp_editor = sp.edit();
						usersp_editor.putBoolean("isLoginByThird", true);
						usersp_editor.commit();
					} else {
						id = R.string.pwd_error;
					}
				} else {
					id = R.string.network_not_available;
				}
				sendMessage(id, false, isFinishActivity);
			} catch (Exception e) {
				e.printStackTrace();
				sendMessage(R.string.server_error, false, false);
			}
		}
	};
	boolean isFinish = false;
	/**
	 * Created on the thread that builds the dialog, so handleMessage runs there and can touch the
	 * UI.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int id = b.getInt("id");
			boolean isReg = b.getBoolean("isReg");
			// Stored in the field because dismiss() reads isFinish rather than taking it as a
			// parameter.
			isFinish = b.getBoolean("isFinish");
			ShowToast.showToast(activity.getApplicationContext(), id);
			if (isReg) {
				// After registration succeeds, this logs in with the same email and the plain
				// password in mode 1, so the login job hashes it again.
				Network.login(activity, emailaddress, password, R.string.is_auto_logging, 1);
			} else {
				dismiss();
			}
		}
	};
	/** true表示本地或服务器上已有用户 */
	private boolean isusersexisted = false;
	/** 删除用户的 */
	String deleteResult = "";
	/**
	 * Posted through mHandler so the host activity gets the deletion result on the handler's
	 * thread and decides itself when to dismiss.
	 */
	private Runnable deleteCallBackRunnable = new Runnable() {

		@Override
		public void run() {
			deleteUserDialogCallBack.deleteResult(deleteResult, NewLoadingDialog.this);
		}
	};
	private Runnable deleteRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// Waits 100 ms before the network work starts.
				Thread.sleep(SLEEP_TIME);
				// Cleared first so a result from an earlier run is never passed on.
				deleteResult = "";
				if (Network.isNetworkConnect(activity)) {
					// When L.isOpenTags is true, the push user id from preferences is sent along
					// with the deletion.
					if (L.isOpenTags) {
						String user_pushid = activity.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE).getString("push_user_id", "");
						deleteResult = ConnectServer.deleteRemoteUserNew(emailaddress, username, user_pushid);
					} else {
						deleteResult = ConnectServer.deleteRemoteUser(emailaddress, username);
					}
				} else {
					// Offline is reported to the callback as the "disconnect" string instead of a
					// toast.
					deleteResult = disconnect;
				}

				mHandler.post(deleteCallBackRunnable);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	private Runnable loginRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(SLEEP_TIME);
				// 用户通过邮件直接登录，则实时算出密码的MD5值
				String tempPassword;
				// Index 4 already carries an MD5 value; any other index hashes the plain password,
				// e.g. index 1 with "abc" sends makeMD5("abc"), and that same hash is what
				// addOrUpdateUser stores.
				if (index != 4) {
					tempPassword = MatchTools.makeMD5(password);
				} else {
					// 此时的password已是MD5加密后的值
					tempPassword = password;
				}
				int id = 0;
				if (Network.isNetworkConnect(activity)) {
					String result = ConnectServer.login(emailaddress, tempPassword);
					if (result.equals(notreg)) {
						id = R.string.not_register;
					} else if (result.equals(timeout)) {
						id = R.string.time_out;
					} else if (result.equals(error)) {
						id = R.string.server_error;
					} else if (result.equals(success)) {
						insertEmailToSp(emailaddress);
						addOrUpdateUser(tempPassword);
						// emailaddress---可能是用户username
						String youkeName = HandleData.returnYoukeName(emailaddress, userDao);
						usersDao.creatNewTable(youkeName); // 创建一个没有用户登录的表，游客
						// True leads to the main or bind-device screen after dismiss, false to
						// EditNewUserActivity.
						isusersexisted = isUsersExisted();
						isFinishActivity = true;
						id = R.string.login_success;
					} else {
						id = R.string.pwd_error;
					}
				} else {
					id = R.string.network_not_available;
				}
				sendMessage(id, false, isFinishActivity);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	/** 注册的时候检索网络 */
	private Runnable regRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(SLEEP_TIME);
				boolean isReg = false;
				String md5Pwd = MatchTools.makeMD5(password);
				int id = 0;
				if (Network.isNetworkConnect(activity)) {
					String result = ConnectServer.register(emailaddress, md5Pwd, code);
					if (result.equals(registered)) {
						id = R.string.is_registered;
					} else if (result.equals(timeout)) {
						id = R.string.time_out;
					} else if (result.equals(error)) {
						id = R.string.server_error;
					} else if (result.equals(success)) {
						id = R.string.reg_success;
						// 让Dialog自动消失
						isReg = true;
						dismiss();
					} else {
						id = R.string.unknown_error;
					}
				} else {
					id = R.string.network_not_available;
				}

				// Registration always passes isFinish as false; navigation is left to the login
				// that follows.
				sendMessage(id, isReg, false);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	/** 用于发送修改密码的邮件到指定的用户 */
	private Runnable pwdRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(SLEEP_TIME);
				int id = 0;
				if (Network.isNetworkConnect(activity)) {
					// Besides the three status strings, any other reply is treated as the code
					// that goes into the reset link.
					String result = ConnectServer.modify(emailaddress);

					if (result.equals(notreg)) {
						id = R.string.not_register;
					} else {
						if (result.equals(timeout)) {
							id = R.string.time_out;
						} else {
							if (result.equals(error)) {
								id = R.string.server_error;
							} else {
								// The reply is used as the code here, so the link carries the
								// server's value together with the new password.
								if (sendModifyPasswordMail(emailaddress, password, result, activity)) {
									id = R.string.send_success;
									L.i(TAG, "sendModifyPasswordMail");
									// 邮箱中含有用户点击的地址
									isFinishActivity = true;
								} else {
									id = R.string.send_failed;
								}
							}
						}
					}
				} else {
					id = R.string.network_not_available;
				}
				sendMessage(id, false, isFinishActivity);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Only the deletion constructor sets this; with the other constructors it stays null.
	 */
	DeleteUserDialogCallBack deleteUserDialogCallBack;

	/**
	 * Deletion constructor; the activity must implement DeleteUserDialogCallBack, otherwise the
	 * cast throws ClassCastException.
	 */
	public NewLoadingDialog(Activity activity, int theme, int tips, int index, String email, String username) {
		super(activity, theme);
		this.activity = activity;
		this.tips = tips;
		emailaddress = email;
		this.index = index;
		this.username = username;
		deleteUserDialogCallBack = (DeleteUserDialogCallBack) activity;
	}

	/**
	 * Leaves code null and isremember false, so a login through this constructor stores an empty
	 * password hash.
	 */
	public NewLoadingDialog(Activity activity, int theme, int tips, String email, String password, int index) {
		super(activity, theme);
		this.activity = activity;
		this.tips = tips;
		emailaddress = email;
		this.password = password;
		this.index = index;
	}

	/**
	 * Registration constructor; code is sent to ConnectServer.register with the email and the MD5
	 * of the password.
	 */
	public NewLoadingDialog(Activity activity, int theme, int tips, String email, String password, String code, int index) {
		super(activity, theme);
		this.activity = activity;
		this.tips = tips;
		emailaddress = email;
		this.password = password;
		this.code = code;
		this.index = index;
	}

	/**
	 * Login constructor; ischeck decides whether addOrUpdateUser keeps the password hash.
	 */
	public NewLoadingDialog(Activity activity, int theme, int tips, String email, String password, boolean ischeck, int index) {
		super(activity, theme);
		this.activity = activity;
		this.tips = tips;
		emailaddress = email;
		this.password = password;
		isremember = ischeck;
		this.index = index;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);

		sp = activity.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
		userDao = new UserDao(activity);
		usersDao = new UserInfosSQLiteDAO();
		// The back key cannot close the dialog while a job runs; only dismiss() closes it.
		setCancelable(false);
		ImageView iv_loading_progress = (ImageView) findViewById(R.id.iv_loading_progress);
		TextView tv_loading_tip = (TextView) findViewById(R.id.tv_loading_tip);
		Animation loading_animation = AnimationUtils.loadAnimation(activity, R.anim.loading_animation);// 加载的动画
		iv_loading_progress.setAnimation(loading_animation);
		tv_loading_tip.setText(tips);
		// Any index outside 1 to 6 starts no job, and the dialog stays open until someone else
		// dismisses it.
		if (index == 1 || index == 4) {
			new Thread(loginRunnable).start();
		} else if (index == 2) {
			new Thread(regRunnable).start();
		} else if (index == 3) {
			new Thread(pwdRunnable).start();
		} else if (index == 5) {
			new Thread(deleteRunnable).start();
		} else if (index == 6) {
			new Thread(loginByThirdRunnable).start();

		}
	}

	/**
	 * Posts the push user id, channel id and login address only when all three are non-empty; it
	 * runs on its own thread, uses 10-second connect and read timeouts, and only logs the reply.
	 */
	protected void swapTagsInfoInServer() {
		final String push_userid = sp.getString("push_userid", "");
		final String push_channelid = sp.getString("push_channelid", "");
		final String emailaddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		if (TextUtils.isEmpty(push_userid) == false && TextUtils.isEmpty(push_channelid) == false && TextUtils.isEmpty(emailaddress) == false) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						HttpClient httpClient = new DefaultHttpClient();
						httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
						httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("emailaddress", emailaddress));
						params.add(new BasicNameValuePair("push_user_id", push_userid));
						params.add(new BasicNameValuePair("push_channel_id", push_channelid));
						HttpPost request = new HttpPost("http://scale-server.example/register/weightpush/addPushInfo");
						request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
						HttpResponse httpResponse = httpClient.execute(request);

						// Non-200 responses are ignored without retry.
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							String result = EntityUtils.toString(httpResponse.getEntity());
							L.i("bczpush", "上传推送用户信息result=" + result);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 关闭对话框，需要时跳转并关闭当前的Activity
	 */
	@Override
	public void dismiss() {
		// The dialog closes first; navigation and finishing the activity follow only when isFinish
		// is true.
		super.dismiss();

		// Index 3 goes to LoginActivity. Other indexes go to main or bind-device when users exist
		// and to EditNewUserActivity otherwise, and in every case the host activity is then
		// finished.
		if (isFinish) {
			if (index != 3) {
				if (isusersexisted) {
					tiaozhuan(1);
				} else {
					tiaozhuan(0);
				}
			} else {
				tiaozhuan(2);
				L.i(TAG, "isFinish2=" + isFinish);
			}
			activity.finish();
		}
	}

	/**
	 * 实现发送Message,并让LoadingDialog自动消失
	 * 
	 * @param id
	 * @param isReg
	 * @param isFinish
	 */
	private void sendMessage(int id, boolean isReg, boolean isFinish) {
		// The result id and both flags travel in the Bundle, so the worker thread never touches
		// the UI directly.
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("id", id);
		b.putBoolean("isReg", isReg);
		b.putBoolean("isFinish", isFinish);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * 实现页面的自动跳转
	 * 
	 * @param index
	 *            0代表editnewuser 1代表main 2代表login
	 */
	protected void tiaozhuan(int index) {
		// activity 跳转到main()
		if (index == 1) {
			Intent intent = null;
			// An empty bound-device address means no scale is bound yet, so BindDeviceActivity
			// opens instead of MainActivity.
			String ismainopen = sp.getString(StringConstant.SP_BindDevice_Address, "");
			// /////智能秤绑定到BindDeviceActivity
			if (TextUtils.isEmpty(ismainopen)) {
				intent = new Intent(activity, BindDeviceActivity.class);
			} else {// /////智能秤绑定直接到MainActivity
				intent = new Intent(activity, MainActivity.class);
			}
			// 给要跳转到的界面传递数据
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "EditNewUserActivity");
			// 判断是否是账户模式
			intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);

			// The profile sync service is started before the main screen opens.
			Intent serice = new Intent(activity, InfosUpAndDownService.class);
			activity.startService(serice);

			activity.startActivity(intent);

		} else {

			if (index == 0) {// activity 跳转到EditNewUser()
				Intent intent = new Intent(activity, EditNewUserActivity.class);
				// 给要跳转到的界面传递数据
				intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "RegisterActivity");
				intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
				activity.startActivity(intent);
			} else {
				// Any value other than 0, 1 or 2 starts nothing.
				if (index == 2) {
					Intent intent = new Intent(activity, LoginActivity.class);
					// 给要跳转到的界面传递数据
					intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "LoginActivity");
					intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_denglu);
					activity.startActivity(intent);
				}
			}

		}
	}

	/**
	 * 将用户的邮箱地址存入到Preference中
	 * 
	 * @param emails
	 *            用户的邮箱地址
	 */
	private void insertEmailToSp(String emails) {
		// 以键值对的形式将emails存入到Preference中
		SharedPreferences.Editor editor = sp.edit();
		// commit() writes synchronously, which here happens on the job thread.
		editor.putString(StringConstant.SP_Login_ADDRESS, emails);
		editor.commit();
	}

	/**
	 * 当用户登陆成功时将用户的emailaddress和密码存入数据库
	 * 
	 * @param passwordmd5
	 */
	private void addOrUpdateUser(String passwordmd5) {

		// find decides between update and add, so one row per email is kept; the hash is stored
		// only when remember is checked, otherwise an empty string.
		if (isremember) {
			if (userDao.find(emailaddress)) {
				userDao.update(emailaddress, passwordmd5, isremember);
			} else {
				userDao.add(emailaddress, passwordmd5, isremember);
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
	 * 从数据库取出UsersInfos的最后一个用户，没有时从服务器下载
	 * 
	 * @return 拿到用户时为true
	 */
	private boolean isUsersExisted() {
		// A locally stored last user is saved as the current user name. Without one, the account
		// counts as a first login and the download result is returned as-is.
		UserInfos lastUser = usersDao.getLastUser(emailaddress);
		if (lastUser != null) {
			L.i("bcznewUI", "users!=null");
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringConstant.SP_CurrentUserName, lastUser.getName());
			editor.commit();
			return true;
		} else {
			// 如果数据库中也没有存储用户，则说明此账户是第一次登陆
			// 从服务器下载用户相关数据
			return InfosUpAndDown.newDownloadUsersAtLogin(emailaddress, activity, usersDao, sp);
		}
	}

	/**
	 * 发送更改密码的邮件
	 * 
	 * @param emailaddress
	 *            用户的注册地址
	 * @param password
	 *            用户设置的新密码
	 * @param code
	 *            随机码
	 * @param activity
	 *            用户点击按钮的activity的实例
	 */
	public static boolean sendModifyPasswordMail(String emailaddress, String password, String code, Context activity) {

		// Each value is URL-encoded so characters such as & or + in the password cannot split the
		// query, e.g. "a&b" becomes "a%26b".
		final String url = "http://scale-server.example/register/userinfo/updatePassword?" + "emailAddress=" + encodeParam(emailaddress) + "&" + "code=" + encodeParam(code) + "&" + "passWord=" + encodeParam(password);

		String mailtitle = activity.getResources().getString(R.string.subject);

		MailSenderInfo mailInfo = new MailSenderInfo();
		mailInfo.setMailServerHost("smtp.163.com");
		mailInfo.setMailServerPort("25");
		mailInfo.setValidate(true);
		mailInfo.setUserName("sender@mailer.example"); // 用户名
		mailInfo.setPassword("YOUR_MAIL_PASSWORD");// 密码
		mailInfo.setFromAddress("sender@mailer.example"); // 发件人邮件(发送者的邮箱地址)
		mailInfo.setToAddress(emailaddress); // 收件人邮件
		mailInfo.setSubject(mailtitle); // 邮件主题
		// The HTML body states the new password and links to the URL built above.
		mailInfo.setContent("<p>" + activity.getResources().getString(R.string.findpwd_hint_one) + password + "," + activity.getResources().getString(R.string.findpwd_hint_two) + "</p>\n" + "<a href=\""
				+ url + "\">" + activity.getResources().getString(R.string.findpwd_hint_three) + "</a>\n" + "<p>" + activity.getResources().getString(R.string.findpwd_hint_four) + "</p>"); // 邮件内容

		SimpleMailSender sms = new SimpleMailSender();
		// A false result from sendHtmlMail becomes the send_failed toast in pwdRunnable.
		return sms.sendHtmlMail(mailInfo);
	}

	/**
	 * String.valueOf turns a null value into the text "null" before encoding; if the encoding is
	 * refused, the raw value is returned unencoded.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Implemented by the activity that opens a deletion dialog; it receives the server reply or
	 * "disconnect" along with the dialog so it can close it.
	 */
	public interface DeleteUserDialogCallBack {
		void deleteResult(String result, NewLoadingDialog loadingDialog);
	}

}
