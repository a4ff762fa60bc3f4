/*
 * Downloads a newer APK in the background, shows its progress in a status-bar notification, then
 * hands the file to the system installer. The target version code comes from the start intent.
 * When the service is started with a null intent, the code comes instead from the server's version
 * JSON on a worker thread. The download thread reports progress as Handler messages, which
 * barHandler handles on the main thread to update the shared notification builder. Once the
 * reported size equals the total size, update compares the APK's signatures with the installed
 * app's before launching the installer.
 */
package com.raltazo.iweight.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.filedownload.DownloadProgressListener;
import com.raltazo.iweight.filedownload.FileDownloader;
import com.raltazo.iweight.ui.WelcomeActivity;
import com.raltazo.iweight.utils.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

// 后台下载新版本apk，下载完成后启动安装
public class DownloadService extends Service {

	/**
	 * Version to fetch; it is 0 when the start intent carries no extra, and -1 after a failed JSON
	 * field read.
	 */
	private int newVersionCode = 0;
	/**
	 * Total APK size reported by FileDownloader; it is the divisor for the progress percentage and
	 * the value for the completion check.
	 */
	private int filesize;

	FileDownloader loader;
	private String app_name;

	private NotificationManager notificationManager;
	private Notification notification;
	NotificationCompat.Builder mBuilder;
	private Intent updateIntent;
	private PendingIntent pendingIntent;
	/**
	 * Every notify and cancel call uses this one id, so each update replaces the same
	 * notification.
	 */
	private int notification_id = 0;
	String verjson;
	private String jsonUrl = StringConstant.URL_UPDATE_SERVER + "ver.json";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent!=null){
			app_name = intent.getStringExtra("app_name");
			newVersionCode = intent.getIntExtra("appVerCode",0);
		}else {
			// With no intent the version code is unknown, so it is fetched over the network on a
			// separate thread, because Android rejects network I/O on the main thread. The
			// download starts only if that fetch succeeds.
			app_name = getResources().getString(R.string.app_name);
			//没有传入版本号时，从服务器获取
			new Thread(new Runnable() {
				public void run() {
					try {
						boolean gotVerCode = getServerVerCode();
						if (!gotVerCode){
							stopSelf();
							return;
						}
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						stopSelf();
						return;
					}
					L.i("bczdownload","onStartCommand");
					download(StringConstant.URL_UPDATE_SERVER
							+ newVersionCode + "_aifit.apk", new File(StringConstant.SAVE_FILEPATH));
				}
			}).start();
			return Service.START_NOT_STICKY;
		}
		L.i("bczdownload","onStartCommand");
		download(StringConstant.URL_UPDATE_SERVER
				+ newVersionCode + "_aifit.apk", new File(StringConstant.SAVE_FILEPATH));


		return Service.START_NOT_STICKY;
	}

	/**
	 * 从服务器的ver.json读取最新版本号
	 */
	public boolean getServerVerCode() throws SocketTimeoutException{
		// Reads only the first line of the response as a JSON array and takes appVerCode from its
		// first object. Any I/O or parse failure or a missing field returns false. An empty array
		// returns true and leaves newVersionCode unchanged. Timeouts (4000 ms for connect and for
		// read) are rethrown so the caller can stop the service.
		boolean result = true;
		try {
			URL url = new URL(jsonUrl);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();

			conn.setConnectTimeout(4000);
			conn.setReadTimeout(4000);
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedReader reader=new BufferedReader(new InputStreamReader(is));
			verjson = reader.readLine();
			L.i("bczdownload","urlVerJson: " + verjson);
			JSONArray jsonArray = new JSONArray(verjson);
			if(jsonArray.length() > 0){
				L.i("bczdownload","jsonArray.length(): " + jsonArray.length());
				JSONObject obj = jsonArray.getJSONObject(0);
				try {
					newVersionCode = obj.getInt("appVerCode");
					L.i("bczdownload","newVersionCode: " + newVersionCode);
				} catch (Exception e) {
					newVersionCode = -1;
					result = false;
				}
			}
		}catch (SocketTimeoutException e){
			throw e;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}



	// 创建通知
	@SuppressWarnings("deprecation")
	private void createNotification() {

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);

		mBuilder.setContentTitle(getString(R.string.downloading))
				.setContentIntent(getDefalutIntent())//点击之后 通知消失
				.setTicker(getString(R.string.downloading))
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(true);

		// Determinate bar out of 100 starting at 0; barHandler later advances it.
		mBuilder.setProgress(100, 0, false);

		mBuilder.setSmallIcon(R.mipmap.ic_launcher);
		notification = mBuilder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 发送通知
		notificationManager.notify(notification_id, notification);

	}

	public PendingIntent getDefalutIntent() {
		Intent intent = new Intent(this, WelcomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		return pendingIntent;
	}

	private void download(final String path, final File file) {
		new Thread(new Runnable() {

			public void run() {
				try {

					loader = new FileDownloader(
							getApplicationContext(),
							StringConstant.URL_UPDATE_SERVER+newVersionCode + "_aifit.apk",
							new File(StringConstant.SAVE_FILEPATH), 10,newVersionCode);

					filesize = loader.getFileSize();// 获取文件的总大小



					// 创建通知
					createNotification();

					// 开始下载
					loader.download(new DownloadProgressListener() {

						// Receives the cumulative downloaded size and forwards it as message
						// what=1, so the notification is updated on the handler's thread.
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							barHandler.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					// Any failure while creating the loader, reading the size or downloading
					// becomes message -1, which stops the service.
					barHandler.obtainMessage(-1).sendToTarget();
				}

			}
		}).start();
	}

	private Handler barHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -1:
					L.i("bczdownload","DownloaderErrer");
					stopSelf();
					break;
				case 1:
					// 获取已经下载的总长度
					double downSize = msg.getData().getInt("size");
					// Example: 512000 of 1024000 bytes gives 50.0, shown as 50%.
					double temp = downSize / filesize * 100;
					int progress = (int) temp;

					// 参数1：最大进度，参数2：当前进度，参数3：是否使用模糊进度条
					mBuilder.setProgress(100, progress, false);
					// 更新状态栏上显示的进度
					String infoText = getString(R.string.has_downloaded)
							+ progress + "%";
					mBuilder.setContentText(infoText);

					// 显示通知到状态
					notification = mBuilder.build();
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notificationManager.notify(notification_id, notification);
					L.i("bczdownload","DownloadService.downSize="+downSize);
					// Completion is detected only when the reported size equals filesize exactly.
					// The finished file is expected in SAVE_FILEPATH as version_size_aifit.apk.
					if (msg.getData().getInt("size") == filesize) {
						File file0 = new File(StringConstant.SAVE_FILEPATH,newVersionCode+"_"+filesize+"_aifit.apk");
						if(file0.exists()) {
							L.i("bczdownload","DownloadService.renameTo");
							update();
						} else {
							L.i("bczdownload","file0不存在");
							Toast.makeText(getApplicationContext(),
									getString(R.string.updateerror), Toast.LENGTH_SHORT).show();
							stopSelf();
						}
					}
					break;
			}
		}
	};

	/**
	 * 安装新版app
	 */
	void update() {
		L.i("bczdownload","DownloadService.update");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String f = StringConstant.SAVE_FILEPATH + newVersionCode +"_"+ filesize+"_aifit.apk";       //新apk文件
		// The APK is installed only if its signing certificates match the running app's; otherwise
		// an error toast is shown and the service stops.
		if (!hasSameSigner(new File(f))) {
			L.i("bczdownload","DownloadService.signature mismatch");
			Toast.makeText(getApplicationContext(),
					getString(R.string.updateerror), Toast.LENGTH_SHORT).show();
			stopSelf();
			return;
		}
		// From API 24 a file URI may not be passed to another app. A content URI from FileProvider
		// is used instead, with the package name as authority and a read grant.
		if (Build.VERSION.SDK_INT >= 24) {
			//参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3  共享的文件
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri apkUri = FileProvider.getUriForFile(this, getPackageName(),
					new File(f));
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

		} else {
			intent.setDataAndType(Uri.fromFile(new File(f)),
					"application/vnd.android.package-archive");
		}
		// Needed because the installer activity is started from a Service context, not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The progress bar is removed and the notification is then cancelled before the installer
		// opens.
		mBuilder.setProgress(0, 0, false);
		notification = mBuilder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(notification_id, notification);
		notificationManager.cancel(notification_id);

		startActivity(intent);
		stopSelf();
	}

	/**
	 * 检查apk的签名是否与当前应用一致
	 */
	@SuppressWarnings("deprecation")
	private boolean hasSameSigner(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals requires the same signatures in the same order; any lookup exception
			// also counts as a mismatch.
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		L.i("bczdownload","Stopservice");
		super.onDestroy();
	}
}
