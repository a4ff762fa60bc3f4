/*
 * Shows pushed news messages stored in a per-user local table as a pull-to-refresh list, with one
 * row per date: that date's first message as the headline and the rest as child rows. Pulling down
 * fetches the remote index and downloads the newest date if any of its numbers is missing locally.
 * Pulling up downloads up to five remote dates that have no local rows. Every download bumps the
 * static counters, and checkGetRemoteInfoResult polls them every 3 s under a 15 s guard until
 * stopReflash reloads the list from pullInfoDao. A serial delivered by broadcast or saved in
 * SharedPreferences switches the next pull-down to downloading that serial, and onCreate must run
 * before onCreateView because the DAO it builds is used there.
 */
package com.raltazo.iweight.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.PullInfoDao;
import com.raltazo.iweight.entity.MyPullException;
import com.raltazo.iweight.entity.PullContent;
import com.raltazo.iweight.entity.PullItem;
import com.raltazo.iweight.entity.PullMessageInfoOfDate;
import com.raltazo.iweight.entity.PullMessageInfoOfMonth;
import com.raltazo.iweight.entity.PullMessageOfDB;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.myinterface.PassBundle;
import com.raltazo.iweight.ui.NewsWebViewActivity;
import com.raltazo.iweight.utils.FileUtils;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.PullMessageComparator;
import com.raltazo.iweight.utils.PullMessageDateComparator;
import com.raltazo.iweight.utils.PullParseXmlForRemotePullMessage;
import com.raltazo.iweight.utils.PullUtils;
import com.raltazo.iweight.utils.UtilsSundry;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class NewsFragment extends Fragment {
	private String TAG = "NewsFragment";
	private SampleListAdapter mAdapter;
	private DisplayImageOptions options;
	private PullToRefreshListView mListView;
	/**
	 * Created in onCreate; initOnCreateView and getPullItems both call it, so it must exist before
	 * onCreateView runs.
	 */
	private PullInfoDao pullInfoDao;
	/**
	 * One PullItem per date, each holding at least one PullContent; it is replaced as a whole by
	 * getPullItems and then shown through notifyDataSetChanged.
	 */
	private ArrayList<PullItem> pullItems;

	/**
	 * Set from the broadcast extra or from SharedPreferences; -1 makes
	 * handlePullMessageSN_ReceiveByPush set model_XiaLaHuoQuNeiRong to -1, and that method resets
	 * it to 0 before it returns.
	 */
	private int pullMessage_XiaZaiJieGuo = 0;
	/**
	 * Either an 8-char date, "_" and a count, or 10 chars made of the date plus a 2-char number;
	 * downloadJutiMessage handles both shapes.
	 */
	private String pullMessageSN_ReceiveByPush;
	LinearLayout new_baike_root_liner;
	private Handler mHandler = new Handler();
	/**
	 * Set to true by response handlers and by the poller once a round should end; the next
	 * checkGetRemoteInfoResult run then calls stopReflash.
	 */
	public static boolean isNeedStopReflash = false;
	// 获取远程info结果，用于判断是否超时。
	public static boolean getRemoteInfoResult = false;
	/**
	 * Distinct dates from the remote index, rebuilt on each pull-up by handleRemoteInfoToDayslist.
	 */
	private ArrayList<String> remoteDays = new ArrayList<String>();
	
	/**
	 * Starts as every remote date, then getLoseDays removes the dates listed in locationDays.
	 */
	private ArrayList<PullMessageInfoOfDate> loseDaysInfo = new ArrayList<PullMessageInfoOfDate>();// 本地没有的天列表
	private ArrayList<String> locationDays = new ArrayList<String>();// 本地有的天列表

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	MyBroadcastReceiver myBroadcastReceiver;
	/**
	 * Static, so every instance reads the table chosen by the latest initOnCreateView call.
	 */
	public static String tableNameByEmailAddress;
	public String emailAddress;
	public SharedPreferences sp;
	View rootView;
	private PassBundle passBundle;
	private ImageView imageView;
	/**
	 * Each XML request adds 1 here and adds 1 to succeedDownloadCounts only after its row is
	 * inserted; each image request adds 1 to both at once. Example: two numbers give 4 and 2 right
	 * away, then 4 and 4 after both XML rows land.
	 */
	public static int begingDownloadCounts = 0;
	public static int succeedDownloadCounts = 0;
	/**
	 * Two-digit numbers for the date in the date field; filled by downloadJutiMessage and read by
	 * beginDownload.
	 */
	private ArrayList<String> multipleNumbers = new ArrayList<String>();
	private String date = null;
	/**
	 * Parsed remote index; month 0 and its date 0 are treated as the newest entry by both
	 * ifHasLastInfoAtlocation and downloadLastPullMessage.
	 */
	public ArrayList<PullMessageInfoOfMonth> remotePullMessageInfoOfMonths;
	private static boolean resultImgloader = false;
	TextView tv_hasNewMessage;
	TextView tv_historyMessage;
	

	/**
	 * Fires 15 s after a pull starts; it stops the poller and ends the spinner, but unlike
	 * stopReflash it leaves the counters and the list as they are.
	 */
	private Runnable stopGetRemoteInfoResult = new Runnable() {

		@Override
		public void run() {
			Toast.makeText(getActivity(), getResources().getString(R.string.huoquxinxishibai_network),Toast.LENGTH_SHORT).show();
			mHandler.removeCallbacks(checkGetRemoteInfoResult);
			new FinishRefresh().execute();
		}
	};
	private Runnable checkGetRemoteInfoResult = new Runnable() {

		@Override
		public void run() {
			// Finished means every started download has a matching success. Both counters being 0,
			// as before any download has started, also counts as finished. Otherwise this polls
			// again every 3 s until stopReflash, the 15 s guard or onDetach removes it.
			if (begingDownloadCounts == succeedDownloadCounts) {
				getRemoteInfoResult = true;
				isNeedStopReflash = true;
			}
			if (isNeedStopReflash) {
				stopReflash();
			} else {
				mHandler.postDelayed(checkGetRemoteInfoResult, 3000);
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		L.i("bczpush", TAG + ".onCreateView");
		rootView = inflater.inflate(R.layout.fragment_news, null);

		// Must run before getPullItems because it sets tableNameByEmailAddress.
		initOnCreateView(savedInstanceState);
		try {
			pullItems = getPullItems();
		} catch (Exception e) {
			// The adapter calls pullItems.size(), so a failed load falls back to an empty list
			// instead of null.
			pullItems = new ArrayList<PullItem>();
		}
		L.i("bczpull", "pullItems.size=" + pullItems.size());
		mAdapter = new SampleListAdapter();

		initView(inflater, rootView);
		return rootView;
	}

	/**
	 * -1 means the next pull-down downloads the pushed serial instead of the remote index; set by
	 * handlePullMessageSN_ReceiveByPush and consumed by onPullDownToRefresh.
	 */
	private int model_XiaLaHuoQuNeiRong = 0;
	/**
	 * At 1 the pull-down handler shows the no-new-messages toast; -1 suppresses it for one round,
	 * after which case 1 sets it back to 1.
	 */
	private int Show_HasLastMsgToast = 1;
	/**
	 * Set to 1 on every handlePullMessageSN_ReceiveByPush call; the next pull-down only stops
	 * refreshing, unless model_XiaLaHuoQuNeiRong is -1, which is checked first.
	 */
	private int model_XiaLaLaiYuan = 0;

	private void initView(LayoutInflater inflater, View rootView2) {
		mListView = (PullToRefreshListView) rootView2.findViewById(R.id.new_baike_list_view);

		mListView.setAdapter(mAdapter);
		// BOTH enables pull-down (newest) and pull-up (history) refreshes on the same list.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(tv_hasNewMessage!=null&&new_baike_root_liner!=null){
					new_baike_root_liner.removeView(tv_hasNewMessage);
				}
				// When isInChina is false, no download starts and the spinner is simply ended.
				if (!UtilsSundry.isInChina(getActivity())) {
					stopReflash();
				} else {
					L.i("bczpull", "1");
					// Checked in order: the pushed serial first, then a push-triggered refresh,
					// otherwise the remote index in mode 1.
					if (model_XiaLaHuoQuNeiRong == -1) {
						model_XiaLaHuoQuNeiRong = 0;
						try {
							downloadJutiMessage(pullMessageSN_ReceiveByPush);
						} catch (MyPullException e) {
							Toast.makeText(getActivity(), getResources().getString(R.string.huoquxinxishibai_down), Toast.LENGTH_SHORT).show();

						}
					} else if (model_XiaLaLaiYuan == 1) {
						model_XiaLaLaiYuan = 0;
						stopReflash();
					} else {
						// pull-down to download remote info
						getRemotePullInfo(1);
					}

					// Posted in every branch, even right after stopReflash; in that case both
					// counters are 0, so the first poll at 3 s finds them equal and calls
					// stopReflash again.
					mHandler.postDelayed(checkGetRemoteInfoResult, 3000);
					mHandler.postDelayed(stopGetRemoteInfoResult, 15000);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(tv_historyMessage!=null&&new_baike_root_liner!=null){
					new_baike_root_liner.removeView(tv_historyMessage);
				}
				if (!UtilsSundry.isInChina(getActivity())) {
					stopReflash();
				} else {
					L.i("bczpull", "2");
					// pull-up to download history messages
					getRemotePullInfo(4);

					mHandler.postDelayed(checkGetRemoteInfoResult, 3000);
					mHandler.postDelayed(stopGetRemoteInfoResult, 15000);
				}
			}

		});
		// The hint views are built only when no stored messages exist; tv_hasNewMessage goes in at
		// index 0, and index 2 for tv_historyMessage is counted after that insertion.
		if(pullItems.size()<=0||pullItems==null){
			tv_hasNewMessage = new TextView(getActivity());
			tv_hasNewMessage.setText(getResources().getString(R.string.new_baike_message_null_hint));
			tv_hasNewMessage.setTextSize(20);
			tv_hasNewMessage.setTextColor(getResources().getColor(R.color.theme_color));
			tv_hasNewMessage.setGravity(Gravity.CENTER);
			
			ViewGroup.LayoutParams rllp3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
			new_baike_root_liner = (LinearLayout) rootView2.findViewById(R.id.new_baike_rootview);
			new_baike_root_liner.addView(tv_hasNewMessage,0,rllp3);
			
			tv_historyMessage = new TextView(getActivity());
			tv_historyMessage.setText(getResources().getString(R.string.new_baike_message_null_hint_up));
			tv_historyMessage.setTextSize(20);
			tv_historyMessage.setTextColor(getResources().getColor(R.color.theme_color));
			tv_historyMessage.setGravity(Gravity.CENTER);
			
			ViewGroup.LayoutParams rllp4 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
			new_baike_root_liner = (LinearLayout) rootView2.findViewById(R.id.new_baike_rootview);
			new_baike_root_liner.addView(tv_historyMessage,2,rllp4);
		}

	}

	/**
	 * Reads the pullMessageSN_ReceiveByPush field, not the parameter. For an 8-char first part,
	 * numbers 01..count are checked in order and the loop stops at the first one existSingleInfo
	 * reports as -1. If one is missing, all of them are downloaded, e.g. count 3 with 02 missing
	 * also downloads 01 and 03. First parts of any other length do nothing.
	 */
	protected void downloadJutiMessage(String pullMessageSN_ReceiveByPush2) throws MyPullException {
		if (pullMessageSN_ReceiveByPush == null) {
			throw new MyPullException("pullMessageSN_ReceiveByPush==null");
		}
		String str = pullMessageSN_ReceiveByPush;
		String[] spStrings = str.split("_");

		int length = spStrings[0].length();
		if (length == 8) {
			// 下载当天全部或者某条推送
			int count = Integer.valueOf(spStrings[1]);
			date = spStrings[0];

			int pullMessage_old_ifHasThisRecord = 1;
			if (count > 0) {
				multipleNumbers.clear();
				for (int index_number = 0; index_number < count; index_number++) {
					multipleNumbers.add(polishing(index_number + 1));
				}

				for (int i = 0; i < multipleNumbers.size(); i++) {
					pullMessage_old_ifHasThisRecord = pullInfoDao.existSingleInfo(tableNameByEmailAddress, date, multipleNumbers.get(i));

					if (pullMessage_old_ifHasThisRecord == -1) {
						break;
					} else {
						L.i(TAG, "本地已有最新推送");
					}
				}

				// 可以开始下载
				if (pullMessage_old_ifHasThisRecord < 0) {
					for (String s : multipleNumbers) {
						L.i(TAG, "s=" + s);
					}
					beginDownload();
				}
			}

		} else if (length == 10) {
			// 下载指定的某条推送
			date = spStrings[0].substring(0, 8);
			// substring(8) takes the characters after the 8-char date, i.e. the 2-char number of a
			// 10-char serial.
			String number = spStrings[0].substring(8);

			int pullMessage_old_ifHasThisRecord = pullInfoDao.existSingleInfo(tableNameByEmailAddress, date, number);

			if (pullMessage_old_ifHasThisRecord < 0) {
				multipleNumbers.clear();
				multipleNumbers.add(number);
				L.i(TAG, "number=" + number);
				beginDownload();
			}
		}

	}

	/**
	 * 开始下载
	 */
	private void beginDownload() {
		// Two requests per number: the last packagingDownloadUrl argument 0 gives the XML handled
		// by case 2, and 1 gives the image handled by case 3. date + number is both the cache file
		// name and the DB key.
		for (int i = 0; i < multipleNumbers.size(); i++) {
			String xmlUrl = PullUtils.packagingDownloadUrl(getActivity(), date.substring(0, 6), date, multipleNumbers.get(i), 0);
			String imgUrl = PullUtils.packagingDownloadUrl(getActivity(), date.substring(0, 6), date, multipleNumbers.get(i), 1);

			downloadXmlOfMessage(xmlUrl, date + multipleNumbers.get(i));
			downloadImgOfMessage(imgUrl, date + multipleNumbers.get(i));
		}
	}

	/**
	 * 个位数前面加0补齐 1-->01
	 * 
	 * @param n
	 * @return
	 */
	private String polishing(int n) {
		// Pads single digits, e.g. 7 -> "07" and 12 -> "12"; callers pass values from 1 up.
		String str = "";
		if (n < 10) {
			str = "0" + n;
		} else {
			str = n + "";
		}
		return str;
	}

	/**
	 * 获取远程推送日期包含的推送序号信息
	 * 
	 * @param i
	 *            1->downloadlatestPullMessage 4->findHistory
	 * 
	 */
	public void getRemotePullInfo(int i) {
		// Clears both flags so a stop left over from an earlier round cannot end this round's
		// polling early. The 10 s timeout lets a failure report before the 15 s guard fires.
		getRemoteInfoResult = false;
		isNeedStopReflash = false;
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		String url = StringConstant.PullMessageOfXml_Remote;
		if (!UtilsSundry.isInChina(getActivity())) {
			url = StringConstant.PullMessageOfXml_Remote_en;
		}
		// i picks the onSuccess/onFailure branch; no dateAndNumber is needed because the index is
		// not tied to one message.
		client.get(url, new MyAsyncHttpResponseHandler(i, null));
	}

	/**
	 * Stores the serial and result from the broadcast in the fields, then starts a refresh through
	 * mode 2 of handlePullMessageSN_ReceiveByPush.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (StringConstant.pullMessage_broad.equals(action)) {
				pullMessageSN_ReceiveByPush = intent.getStringExtra(StringConstant.pullMessage_broad_SN);
				pullMessage_XiaZaiJieGuo = intent.getIntExtra(StringConstant.pullMessage_broad_XiaZaiJieGuo, 0);
				L.i("passValue", "广播中收到了消息。pullMessageSN_ReceiveByPush=" + pullMessageSN_ReceiveByPush);
				L.i("passValue", "广播中收到了消息。pullMessage_XiaZaiJieGuo=" + pullMessage_XiaZaiJieGuo);
				// handle message
				handlePullMessageSN_ReceiveByPush(2);
			}
		}

	}

	/**
	 * Removes both runnables and zeroes the counters and the flag so the next round starts clean,
	 * then reloads the list from the DB; a failed reload keeps the previous list.
	 */
	protected void stopReflash() {
		mHandler.removeCallbacks(checkGetRemoteInfoResult);
		mHandler.removeCallbacks(stopGetRemoteInfoResult);

		begingDownloadCounts = 0;
		succeedDownloadCounts = 0;
		isNeedStopReflash = false;
		try {
			pullItems = getPullItems();
		} catch (Exception e) {
		}

		mAdapter.notifyDataSetChanged();
		// Call onRefreshComplete when the list has been refreshed.
		new FinishRefresh().execute();
	}

	/**
	 * Sorts the stored rows with PullMessageComparator and groups consecutive rows that share a
	 * date, so the comparator must keep equal dates adjacent. temp holds the previous date: a
	 * group is closed with the previous row's date when a new date appears, and the last group is
	 * closed at i == size - 1. Example: dates A, A, B give [A with 2 contents, B with 1]; an empty
	 * table gives an empty list. Any error is rethrown as MyPullException.
	 */
	public ArrayList<PullItem> getPullItems() throws MyPullException {
		try {
			ArrayList<PullItem> mPullItems = new ArrayList<PullItem>();
			String temp = "";
			ArrayList<PullMessageOfDB> pullMessageOfDBs = pullInfoDao.getPullMessageOfDB(tableNameByEmailAddress);
			// 敲定pullMessageOfDBs中元素的顺序
			Collections.sort(pullMessageOfDBs, new PullMessageComparator());

			if (L.isDebug) {
				for (int i = 0; i < pullMessageOfDBs.size(); i++) {
					pullMessageOfDBs.get(i).print();
				}
			}
			int size = pullMessageOfDBs.size();
			L.i("bczpull", "pullMessageOfDBs.size=" + pullMessageOfDBs.size());
			PullItem mPullItem;

			ArrayList<PullContent> mPullContents = null;
			for (int i = 0; i < size; i++) {
				PullMessageOfDB pullMessageOfDB = pullMessageOfDBs.get(i);
				// 第一条记录或者遇到了新的mPulItem
				if (!temp.equals(pullMessageOfDB.getDate())) {
					temp = pullMessageOfDB.getDate();// 临时变量记录上一条纪录的date

					// 但是不能认为是第一次就直接处理。
					if (i != 0) {
						mPullItem = new PullItem();
						mPullItem.setDate(pullMessageOfDBs.get(i - 1).getDate());
						if (mPullContents != null) {
							mPullItem.setPullContents(mPullContents);
						}
						mPullItems.add(mPullItem);
					}
					mPullContents = new ArrayList<PullContent>();
					mPullContents.add(fillPullContent(pullMessageOfDB));

				}
				// 如果和上一条记录属于同一个mPullItem则继续填充至mPullContents
				else {
					mPullContents.add(fillPullContent(pullMessageOfDB));
				}

				// 最后一条记录。
				if (i == size - 1) {
					mPullItem = new PullItem();
					mPullItem.setDate(pullMessageOfDBs.get(i).getDate());
					if (mPullContents != null) {
						mPullItem.setPullContents(mPullContents);
					}
					mPullItems.add(mPullItem);
				}
			}
			L.i("bczpull", "mPullItems.size=" + mPullItems.size());
			return mPullItems;
		} catch (Exception e) {
			throw new MyPullException();
		}

	}

	/**
	 * The local image URI is set only when the cached file exists and its length, as a string,
	 * equals the stored imgSize written by case 3; on a mismatch it is left unset. The remote URI
	 * is always filled.
	 */
	public PullContent fillPullContent(PullMessageOfDB pullMessageOfDB) throws MyPullException {
		try {
			PullContent mPullContent;
			String date = pullMessageOfDB.getDate();

			mPullContent = new PullContent();
			mPullContent.setId(pullMessageOfDB.getId());
			mPullContent.setDate(date);
			mPullContent.setNumber(pullMessageOfDB.getNumber());
			mPullContent.setTitle(pullMessageOfDB.getTitle());
			if (pullMessageOfDB.getImgSize()!=null) {
				String path = StringConstant.PullMessageOfImgCache + date + pullMessageOfDB.getNumber();
				L.i("bczpull", "path=" + path);
				File file = new File(path);

				if (file.exists()) {
					long fileSize = file.length();
					L.i("bczpull", "文件存在fileSize=" + fileSize);
					L.i("bczpull", "数据库图片大小pullMessageOfDB.getImgSize()=" + pullMessageOfDB.getImgSize());
					if (pullMessageOfDB.getImgSize().equals(fileSize + "")) {
						L.i("bczpull", "匹配OK.");
						mPullContent.setImgLocationUri("file://" + path);
					} else {
						L.i("bczpull", "匹配失败.");
					}
				} else {
					L.i("bczpull", "文件不存在");
					mPullContent.setImgLocationUri(null);
				}
			} else {
				mPullContent.setImgLocationUri(null);
			}

			mPullContent.setImgRemoteUri(getImgRemoteUri(date, pullMessageOfDB.getNumber()));
			mPullContent.setWebUrl(pullMessageOfDB.getWebUrl());
			return mPullContent;
		} catch (Exception e) {
			throw new MyPullException();
		}
	}

	public String getImgRemoteUri(String date, String number) throws MyPullException {
		try {
			String path = StringConstant.PullMessageOfPackage_Remote;
			if (!UtilsSundry.isInChina(getActivity())) {
				path = StringConstant.PullMessageOfPackage_Remote_en;
			}
			String url;
			// Example with date D and number 02: path + first 6 chars of D + "/D/02/D02.jpg". A
			// date shorter than 6 chars throws, and the exception becomes MyPullException.
			url = path + date.substring(0, 6) + "/" + date + "/" + number + "/" + date + number + ".jpg";
			return url;
		} catch (Exception e) {
			throw new MyPullException();
		}
	}

	/**
	 * Reports image loading results only through the static resultImgloader, which is true after a
	 * completed load and false after a cancelled or failed one.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);
			resultImgloader = false;
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			resultImgloader = false;
		}
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			resultImgloader = true;
		}
	}

	/**
	 * Reads pullItems live, so any replacement of that list must be followed by
	 * notifyDataSetChanged; getView relies on each item having at least one content, which
	 * getPullItems ensures.
	 */
	private class SampleListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pullItems.size();
		}

		@Override
		public Object getItem(int position) {
			return pullItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout view = (RelativeLayout) convertView;
			MyViewHold holder = null;
			if (view == null) {
				holder = new MyViewHold();
				view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.push_list_item, null);
				holder.headimg_framelayout = (FrameLayout) view.findViewById(R.id.headimg_framelayout);
				holder.date = (TextView) view.findViewById(R.id.date);
				holder.message_childlinear = (LinearLayout) view.findViewById(R.id.message_childlinear);
				holder.headimg = (ImageView) view.findViewById(R.id.headimg);
				holder.title = (TextView) view.findViewById(R.id.headtext);
				view.setTag(holder);
			}

			holder = (MyViewHold) view.getTag();
			String date = pullItems.get(position).getDate();
			// The stored date is shown as year-month-day from chars 0-4, 4-6 and the rest; it must
			// be at least 6 chars long.
			String year = date.substring(0, 4);
			String month = date.substring(4, 6);
			String day = date.substring(6);
			date = year + "-" + month + "-" + day;
			holder.date.setText(date);
			String path = pullItems.get(position).getPullContents().get(0).getImgLocationUri();
			L.i("bczpull", "头条本地地址uri0=" + path);

			// A local file URI exists only when fillPullContent matched its size; otherwise the
			// image loader fetches the remote URI and caches it on disk.
			if (path != null) {
				ImageLoader.getInstance().displayImage(path, holder.headimg, options, animateFirstListener);
			} else {
				ImageLoader.getInstance().displayImage(pullItems.get(position).getPullContents().get(0).getImgRemoteUri(), holder.headimg, options, animateFirstListener);
			}

			holder.title.setText(pullItems.get(position).getPullContents().get(0).getTitle());
			final String webUrl = pullItems.get(position).getPullContents().get(0).getWebUrl();
			holder.headimg_framelayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), NewsWebViewActivity.class);
					intent.putExtra("weburl", webUrl);
					startActivity(intent);
				}
			});

			// Recycled rows still hold the child views of their previous position, so they are
			// cleared before contents 1..n-1 are added.
			holder.message_childlinear.removeAllViews();

			if (pullItems.get(position).getPullContents().size() > 1) {
				for (int i = 1; i < pullItems.get(position).getPullContents().size(); i++) {
					LinearLayout view_ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pull_message_item, null);
					TextView text = (TextView) view_ll.findViewById(R.id.message_title);
					ImageView img = (ImageView) view_ll.findViewById(R.id.message_img);
					text.setText(pullItems.get(position).getPullContents().get(i).getTitle());

					String path1 = pullItems.get(position).getPullContents().get(i).getImgLocationUri();
					L.i("bczpull", "子条本地地址uri1=" + path1);
					if (path1 != null) {
						ImageLoader.getInstance().displayImage(path1, img, options, animateFirstListener);
					} else {
						ImageLoader.getInstance().displayImage(pullItems.get(position).getPullContents().get(i).getImgRemoteUri(), img, options, animateFirstListener);
					}

					holder.message_childlinear.addView(view_ll);

					final String webUrl1 = pullItems.get(position).getPullContents().get(i).getWebUrl();

					view_ll.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(), NewsWebViewActivity.class);
							intent.putExtra("weburl", webUrl1);
							startActivity(intent);
						}
					});
				}
			}

			return view;
		}

		class MyViewHold {
			public ImageView headimg;
			public TextView title;
			public TextView date;
			public LinearLayout message_childlinear;
			public FrameLayout headimg_framelayout;

		}
	}

	/**
	 * Defers onRefreshComplete to onPostExecute on the main thread, after the calling callback has
	 * returned.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private void initOnCreateView(Bundle bundle) {
		// An empty saved address maps to the shared "defaultUser" table; otherwise pullInfoDao
		// supplies the table, so onCreate must have run.
		sp = getActivity().getSharedPreferences(StringConstant.SPFILE_NAME, getActivity().MODE_PRIVATE);
		emailAddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		if (emailAddress.equals("")) {
			tableNameByEmailAddress = "defaultUser";
		} else {
			tableNameByEmailAddress = pullInfoDao.getTableName(emailAddress);
		}
		L.i("bczpull", "initOnCreateView.tableNameByEmailAddress=" + tableNameByEmailAddress);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i("bczpush", TAG + "onCreate");
		initOptions();
		initOnCreate(savedInstanceState);
	}

	private void initOnCreate(Bundle savedInstanceState) {
		pullInfoDao = new PullInfoDao(getActivity(), null, null, 1);
	}

	private void initOptions() {
		// The same placeholder image is used for loading, empty and failed loads; images are
		// cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.pullmessageload_bg)
				.showImageForEmptyUri(R.mipmap.pullmessageload_bg).showImageOnFail(R.mipmap.pullmessageload_bg).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		L.i("bczpush", TAG + "=onResume");
		// Registered here and unregistered in onPause, so broadcasts arrive only while the
		// fragment is resumed.
		registerBroadcast();
		handlePullMessageSN_ReceiveByPush(1);
	}

	/**
	 * i == 2 (from the broadcast) uses the fields the receiver just set and puts the list into its
	 * refreshing state. i == 1 (from onResume) reads the saved result and serial instead, and on
	 * -1 it writes 0 back so the push is handled once. It then arms model_XiaLaHuoQuNeiRong for
	 * the next pull-down and shows the new-message hint.
	 */
	private void handlePullMessageSN_ReceiveByPush(int i) {
		L.i("bczpull", "handlePullMessageSN_ReceiveByPush.i=" + i);
		model_XiaLaLaiYuan = 1;
		if (i == 2) {
			if (pullMessage_XiaZaiJieGuo == -1) {
				model_XiaLaHuoQuNeiRong = -1;
			}
			Show_HasLastMsgToast = -1;
			mListView.onRefreshComplete();
			mListView.setRefreshing(true);
		} else {
			pullMessage_XiaZaiJieGuo = sp.getInt(StringConstant.pullMessage_XiaZaiJieGuo, 0);
			L.i("bczpull", "handlePullMessageSN_ReceiveByPush.pullMessage_XiaZaiJieGuo=" + pullMessage_XiaZaiJieGuo);
			pullMessageSN_ReceiveByPush = sp.getString(StringConstant.pullMessageSN, null);
			if (pullMessage_XiaZaiJieGuo == -1) {
				// 进行处理
				SharedPreferences.Editor edit = sp.edit();
				edit.putInt(StringConstant.pullMessage_XiaZaiJieGuo, 0);
				edit.putString(StringConstant.pullMessageSN, pullMessageSN_ReceiveByPush);
				edit.commit();
				// 相当于下拉刷新
				model_XiaLaHuoQuNeiRong = -1;
				Show_HasLastMsgToast = -1;
				
				
				
				// The old hint is removed first so only one new-message hint is shown;
				// new_baike_root_liner was set when tv_hasNewMessage was created.
				if(tv_hasNewMessage!=null){
					new_baike_root_liner.removeView(tv_hasNewMessage);
				}
				tv_hasNewMessage = new TextView(getActivity());
				tv_hasNewMessage.setText(getResources().getString(R.string.new_baike_message_newmsg_hint));
				tv_hasNewMessage.setTextSize(20);
				tv_hasNewMessage.setTextColor(getResources().getColor(R.color.theme_color));
				tv_hasNewMessage.setGravity(Gravity.CENTER);
				
				ViewGroup.LayoutParams rllp3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
				new_baike_root_liner = (LinearLayout) rootView.findViewById(R.id.new_baike_rootview);
				new_baike_root_liner.addView(tv_hasNewMessage,0,rllp3);

			}
		}
		// Cleared so a later call cannot reuse this result.
		pullMessage_XiaZaiJieGuo = 0;
	}

	@Override
	public void onPause() {
		super.onPause();
		L.i("bczpush", TAG + "onPause");
		getActivity().unregisterReceiver(myBroadcastReceiver);
	}

	@Override
	public void onStop() {
		super.onStop();
		L.i("bczpush", TAG + "onStop");
		resultImgloader = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Stops the poller and the guard so neither runnable runs against a detached fragment.
		mHandler.removeCallbacks(checkGetRemoteInfoResult);
		mHandler.removeCallbacks(stopGetRemoteInfoResult);
	}

	private void registerBroadcast() {
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StringConstant.pullMessage_broad);
		getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
	}

	/**
	 * 获取本地所有的天列表
	 */
	public void getLocationDaysList() {
		locationDays = new ArrayList<String>();
		locationDays = pullInfoDao.getLocationDaysList(tableNameByEmailAddress);
		if (L.isDebug) {
			for (String string : locationDays) {
				L.i("bczpull", "locationDay=" + string);
			}
		}
	}

	/**
	 * 获取远程数据库缺失天列表
	 */
	public boolean getLoseDays() {
		// Removes from loseDaysInfo every date also in locationDays; i-- makes up for the shift
		// after each removal. Example: remote A, B, C with local B leaves A, C, which are then
		// sorted with PullMessageDateComparator. Returns false for an empty list or when nothing
		// is left.
		if (loseDaysInfo != null && loseDaysInfo.size() > 0) {

			for (int i = 0; i < loseDaysInfo.size(); i++) {
				String s = loseDaysInfo.get(i).getDate();
				if (locationDays != null) {
					if (locationDays.contains(s)) {
						loseDaysInfo.remove(i);
						i--;
					}
				}
			}

			if (loseDaysInfo.size() > 0) {
				Collections.sort(loseDaysInfo, new PullMessageDateComparator());
				if (L.isDebug) {
					for (PullMessageInfoOfDate s : loseDaysInfo) {
						L.i("bczpull", "s=" + s.getDate());
						L.i("bczpull", "s.number=" + s.getNumbers());
					}
				}
				return true;
			}

		}
		return false;
	}

	/**
	 * 处理从远程数据库得到的数据列表
	 */
	private void handleRemoteInfoToDayslist() {
		// Flattens every month into a list of dates; when a date appears more than once, its first
		// entry is kept.
		remoteDays = new ArrayList<String>();
		loseDaysInfo = new ArrayList<PullMessageInfoOfDate>();

		for (int i = 0; i < remotePullMessageInfoOfMonths.size(); i++) {
			ArrayList<PullMessageInfoOfDate> pullMessageInfoOfDates = remotePullMessageInfoOfMonths.get(i).getPullMessageInfoOfDates();
			for (int j = 0; j < pullMessageInfoOfDates.size(); j++) {
				String date = pullMessageInfoOfDates.get(j).getDate();
				if (!remoteDays.contains(date)) {
					remoteDays.add(date);
					loseDaysInfo.add(pullMessageInfoOfDates.get(j));
				}
			}
		}
		if (L.isDebug) {
			for (String string : remoteDays) {
				L.i("bczpull", "remoteDay=" + string);
			}
		}
	}

	/**
	 * 下载历史消息
	 */
	public void downloadHistoryMessage() {
		// At most five missing dates per pull-up, e.g. 8 missing dates download the first 5 in
		// sorted order and the rest stay missing for the next pull-up. Each date's numbers are
		// "-"-separated.
		int judge_count = loseDaysInfo.size();
		if (judge_count > 5) {
			judge_count = 5;
		} else {
			judge_count = loseDaysInfo.size();
		}
		for (int i = 0; i < judge_count; i++) {
			String date = loseDaysInfo.get(i).getDate();

			String numbers = loseDaysInfo.get(i).getNumbers();
			String[] nSplit = numbers.split("-");
			for (int j = 0; j < nSplit.length; j++) {
				if (L.isDebug) {
					L.i("bczpull", "numbers=" + nSplit[j]);
				}

				String xmlUrl = PullUtils.packagingDownloadUrl(getActivity(), date.substring(0, 6), date, nSplit[j], 0);
				String imgUrl = PullUtils.packagingDownloadUrl(getActivity(), date.substring(0, 6), date, nSplit[j], 1);
				downloadXmlOfMessage(xmlUrl, date + nSplit[j]);
				downloadImgOfMessage(imgUrl, date + nSplit[j]);
			}
		}
	}

	/**
	 * 每增加一条。begingDownloadCounts加一
	 */
	public synchronized void addbegingDownloadCounts() {
		L.i("bczpull", "begingDownloadCounts=" + begingDownloadCounts);
		// Static counter changed under the instance lock, and read by the poller on the main
		// thread.
		begingDownloadCounts = begingDownloadCounts + 1;
	}

	/**
	 * 成功解析handle的新index文件也就是消息解析文件。succeedDownloadCounts加一
	 */
	public synchronized void addsucceedDownloadCounts() {
		L.i("bczpull", "addsucceedDownloadCounts=" + succeedDownloadCounts);
		succeedDownloadCounts = succeedDownloadCounts + 1;
	}

	public void downloadXmlOfMessage(String xmlUrl, String dateAndNumber) {
		L.i("bczpull", "downloadXmlOfMessage.url=" + xmlUrl);
		// Counted before the request is sent, so the poller sees the download as pending until
		// case 2 records success.
		addbegingDownloadCounts();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		client.get(xmlUrl, new MyAsyncHttpResponseHandler(2, dateAndNumber));
	}

	/**
	 * 发起下载时即执行addsucceedDownloadCounts，img的下载结果不参与计数
	 * 
	 * @param imgUrl
	 * @param dateAndNumber
	 */
	public void downloadImgOfMessage(String imgUrl, String dateAndNumber) {
		addbegingDownloadCounts();
		addsucceedDownloadCounts();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		client.get(imgUrl, new MyAsyncHttpResponseHandler(3, dateAndNumber));
	}

	/**
	 * what selects the branch: 1 is the remote index for the newest date, 2 a message XML, 3 an
	 * image and 4 the remote index for history; only case 3 uses dateAndNumber.
	 */
	public class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

		private int what;
		private String dateAndNumber;

		public MyAsyncHttpResponseHandler(int i, String dateAndNumber) {
			what = i;
			this.dateAndNumber = dateAndNumber;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			switch (what) {
			case 1:// downloadlatestPullMessage
				try {
					remotePullMessageInfoOfMonths = new PullParseXmlForRemotePullMessage().PullParseInfoXML(responseBody);
					if (L.isDebug) {
						for (int i = 0; i < remotePullMessageInfoOfMonths.size(); i++) {
							L.i("bczpull", "MyAsyncHttpResponseHandler。onSuccess-1=" + remotePullMessageInfoOfMonths.get(i).getMonth());
							L.i("bczpull", "MyAsyncHttpResponseHandler。onSuccess-1-1=" + remotePullMessageInfoOfMonths.get(i).print());
						}
					}
					// A positive result means the newest remote date is fully stored, so the round
					// ends right away; otherwise downloadLastPullMessage starts the downloads.
					int ifHasLast = ifHasLastInfoAtlocation(remotePullMessageInfoOfMonths);
					if (ifHasLast > 0) {
						isNeedStopReflash = true;
						if (Show_HasLastMsgToast == 1) {
							Toast.makeText(getActivity(), getResources().getString(R.string.zanwugengduoxinxiaoxi), Toast.LENGTH_SHORT).show();
						}
						Show_HasLastMsgToast = 1;
						mHandler.removeCallbacks(checkGetRemoteInfoResult);
						mHandler.removeCallbacks(stopGetRemoteInfoResult);
						begingDownloadCounts = 0;
						succeedDownloadCounts = 0;
						pullItems = getPullItems();
						mAdapter.notifyDataSetChanged();
						new FinishRefresh().execute();
					} else {
						downloadLastPullMessage();
					}
				} catch (MyPullException e) {
					e.printStackTrace();
					L.i("bczpullerror", "解析服务器总信息.xml信息失败");
					isNeedStopReflash = true;
					getRemoteInfoResult = false;
					Toast.makeText(getActivity(), getResources().getString(R.string.huoquxinxishibai_down), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:// message xml
				try {
					PullParseXmlForRemotePullMessage pullParseXmlForRemotePullMessage = new PullParseXmlForRemotePullMessage();
					ArrayList<String> content = pullParseXmlForRemotePullMessage.PullParseMessageInfoXML(responseBody);
					if (L.isDebug) {
						for (int i = 0; i < content.size(); i++) {
							L.i("bczpull", "content." + i + "=" + content.get(i));
						}
					}
					// 此时只应该有三条信息，否则抛出异常
					if (content.size() == 3) {
						// Only a successful insert counts as success; a failed insert ends the
						// round without counting.
						boolean result = pullInfoDao.insertSingleInfoOfXML(tableNameByEmailAddress, content);
						if (result) {
							addsucceedDownloadCounts();
						} else {
							getRemoteInfoResult = false;
							isNeedStopReflash = true;
						}
					} else {
						throw new MyPullException();
					}
				} catch (Exception e) {
					e.printStackTrace();
					L.i("bczpullerror", "e=" + e.toString());
					L.i("bczpullerror", "解析服务器messageInfo.xml信息失败");
					Toast.makeText(getActivity(), getResources().getString(R.string.huoquxinxishibai_down), Toast.LENGTH_SHORT).show();
					getRemoteInfoResult = false;
					isNeedStopReflash = true;
				}
				break;
			case 3:
				try {
					// The saved size is stored so fillPullContent can later compare it with the
					// cached file's length; a size of 0 or less writes nothing, and the counters
					// are unaffected either way.
					Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
					long resultSize = FileUtils.saveBitmapToFile_returnSize(bitmap, StringConstant.PullMessageOfImgCache + dateAndNumber);
					if (resultSize > 0) {
						pullInfoDao.insertSingleInfoOfIMG(tableNameByEmailAddress, dateAndNumber, resultSize);
					}

				} catch (IOException e) {
					e.printStackTrace();
					L.i("bczpullerror", "获取到服务器img成功，保存img到本地失败");
				}
				break;
			case 4:// get remote info & find lose
				try {
					remotePullMessageInfoOfMonths = new PullParseXmlForRemotePullMessage().PullParseInfoXML(responseBody);
					if (L.isDebug) {
						for (int i = 0; i < remotePullMessageInfoOfMonths.size(); i++) {
							L.i("bczpull", "MyAsyncHttpResponseHandler。onSuccess-1=" + remotePullMessageInfoOfMonths.get(i).getMonth());
							L.i("bczpull", "MyAsyncHttpResponseHandler。onSuccess-1-1=" + remotePullMessageInfoOfMonths.get(i).print());
						}
					}

					// handleRemoteInfoToDayslist must run first because it refills loseDaysInfo
					// with every remote date, and getLocationDaysList supplies the dates that
					// getLoseDays removes.
					handleRemoteInfoToDayslist();
					getLocationDaysList();
					// 得到缺失天列表
					if (getLoseDays()) {
						downloadHistoryMessage();
					} else {
						isNeedStopReflash = true;
						try{
							Toast.makeText(getActivity(), getResources().getString(R.string.zanwugengduolishixiaoxi), Toast.LENGTH_SHORT).show();
						}catch(Exception e){}
						
						mHandler.removeCallbacks(checkGetRemoteInfoResult);
						mHandler.removeCallbacks(stopGetRemoteInfoResult);

						begingDownloadCounts = 0;
						succeedDownloadCounts = 0;

						pullItems = getPullItems();
						mAdapter.notifyDataSetChanged();
						new FinishRefresh().execute();
					}
				} catch (MyPullException e) {
					e.printStackTrace();
					L.i("bczpullerror", "解析服务器总信息.xml信息失败");
					isNeedStopReflash = true;
					getRemoteInfoResult = false;
					Toast.makeText(getActivity(), getResources().getString(R.string.huoquxinxishibai_up), Toast.LENGTH_SHORT).show();
				}
				break;
			}// switch-break

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Failures set the flags so the next 3 s poll calls stopReflash; image failures are
			// ignored because images were counted as succeeded when they started.
			switch (what) {
			case 1:// downloadlatestPullMessage
				getRemoteInfoResult = false;
				isNeedStopReflash = true;
				Toast.makeText(getActivity(), getResources().getString(R.string.huoquxinxishibai_down), Toast.LENGTH_SHORT).show();
				break;
			case 2:// message xml
				getRemoteInfoResult = false;
				isNeedStopReflash = true;
				Toast.makeText(getActivity(), getResources().getString(R.string.huoquxinxishibai_down), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				break;
			case 4:
				getRemoteInfoResult = false;
				isNeedStopReflash = true;
				Toast.makeText(getActivity(), getResources().getString(R.string.huoquxinxishibai_up), Toast.LENGTH_SHORT).show();
				break;
			}
		}

	}

	/**
	 * Returns 1 when every number of the first date of the first month is already stored, or when
	 * the remote list is empty. Returns -1 at the first missing number, or when that month lists
	 * no dates, so that downloadLastPullMessage reports it. Only that first date is checked.
	 */
	public int ifHasLastInfoAtlocation(ArrayList<PullMessageInfoOfMonth> remotePullMessageInfoOfMonths) {
		// 说明有最新推送、需要在本地从0开始查找，如果找到了序号相同的信息就不进行更新
		if (remotePullMessageInfoOfMonths.size() > 0) {
			if (remotePullMessageInfoOfMonths.get(0).getPullMessageInfoOfDates().size() <= 0) {
				return -1;
			}
			String date = remotePullMessageInfoOfMonths.get(0).getPullMessageInfoOfDates().get(0).getDate();
			String numbers = remotePullMessageInfoOfMonths.get(0).getPullMessageInfoOfDates().get(0).getNumbers();
			// The numbers string is "-"-separated, e.g. "01-02-03" gives three lookups.
			String[] nSplit = numbers.split("-");

			int pullMessage_old_ifHasThisRecord = -1;
			for (int i = 0; i < nSplit.length; i++) {
				pullMessage_old_ifHasThisRecord = pullInfoDao.existSingleInfo(tableNameByEmailAddress, date, nSplit[i]);
				if (pullMessage_old_ifHasThisRecord < 0) {
					// 有至少一条不同就可以开始下载
					return -1;
				}
			}
		}
		return 1;
	}

	/**
	 * Downloads every number of the newest remote date, using the month from the index rather than
	 * from the date; an empty index or month throws MyPullException to the case 1 handler.
	 */
	protected void downloadLastPullMessage() throws MyPullException {
		if (remotePullMessageInfoOfMonths.size() <= 0) {
			L.i("bczpull", "remotePullMessageInfoOfMonths.size=" + 0);
			throw new MyPullException("remotePullMessageInfoOfMonths.size=" + 0);
		}

		if (remotePullMessageInfoOfMonths.get(0).getPullMessageInfoOfDates().size() <= 0) {
			L.i("bczpull", "pullMessageInfoOfDate.size=" + 0);
			throw new MyPullException("pullMessageInfoOfDate.size=" + 0);
		}

		PullMessageInfoOfMonth pIMonth = remotePullMessageInfoOfMonths.get(0);
		PullMessageInfoOfDate pullMessageInfoOfDate = pIMonth.getPullMessageInfoOfDates().get(0);
		String[] numbers = null;
		if (pullMessageInfoOfDate != null) {
			numbers = pullMessageInfoOfDate.getNumbers().split("-");
		}
		for (int i = 0; i < numbers.length; i++) {
			String xmlUrl = PullUtils.packagingDownloadUrl(getActivity(), pIMonth.getMonth(), pullMessageInfoOfDate.getDate(), numbers[i], 0);
			String imgUrl = PullUtils.packagingDownloadUrl(getActivity(), pIMonth.getMonth(), pullMessageInfoOfDate.getDate(), numbers[i], 1);
			downloadXmlOfMessage(xmlUrl, pullMessageInfoOfDate.getDate() + numbers[i]);
			downloadImgOfMessage(imgUrl, pullMessageInfoOfDate.getDate() + numbers[i]);
		}
	}
}
