/*
 * Hosts a two-page ViewPager of fragments with tab labels above it, plus a red-dot indicator for
 * new push messages. The current page index is shared state: it is written by tab clicks, the
 * page-change listener, the adapter's setPrimaryItem and the "index" intent extra. It is read by
 * onResume, the tab-highlight method and the broadcast receiver. When a push broadcast arrives, a
 * SharedPreferences flag is cleared if page 0 is showing and set otherwise, and RedPointControl is
 * then handed the indicator view. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.raltazo.iweight.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.fragment.CanZhaoFragment;
import com.raltazo.iweight.fragment.ChangshiFragment;
import com.raltazo.iweight.fragment.NewsFragment;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.RedPointControl;

import java.util.ArrayList;

public class BaikeActivity extends FragmentActivity implements OnClickListener {

	SharedPreferences sp;

	View rootView;
	/** 碎片容器 */
	ViewPager pager;

	/** 碎片集合 */
	ArrayList<Fragment> frags = new ArrayList<Fragment>();

	/**
	 * 当前碎片索引
	 */
	private int curFragmentIndex = 0;

	NewsFragment newsFragment;// 资讯
	ChangshiFragment changshiFragment;// 常识
	CanZhaoFragment canZhaoFragment;// 体重参照

	View redpoint_baike_news;

	LinearLayout ll_actionbar_back;
	TextView actionbar_title;

	RelativeLayout rl_baike_news;
	TextView tv_baike_news, tv_baike_changshi, tv_baike_tizhongcanzhao;

	private BaikeBroadcastReceiver myBroadcastReceiver;

	private String TAG = "BaikeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Mode 0 is Context.MODE_PRIVATE.
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, 0);
		// Inflated with a null parent so initViewsID can look up views on rootView before it
		// becomes the content view.
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_baike,
				null);
		initViewsID();
		setContentView(rootView);
		registerBroadcast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; removing either side leaks the receiver or
		// throws on unregister.
		unregisterReceiver(myBroadcastReceiver);
	}

	/**
	 * 设置viewpager用到的配置
	 */
	private void setViewPagerConfigs() {
		newsFragment = new NewsFragment();
		changshiFragment = new ChangshiFragment();
		canZhaoFragment = new CanZhaoFragment();

		// Only these two are added, so the pager has exactly pages 0 and 1.
		frags.add(changshiFragment);
		frags.add(canZhaoFragment);
		L.i(TAG, "frags大小=" + frags.size());
		pager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				L.i("pushlog", "onPageSelected");
				// Keeps the shared index in step with swipes so the tab highlight and red-dot
				// logic follow the visible page.
				curFragmentIndex = position;
				shuaxinTextItemColor();
			}

		});
	}

	/**
	 * 初始化视图及其点击事件的监听器
	 */
	private void initViewsID() {
		// 初始化actionbar
		rootView.findViewById(R.id.il_baike_title).setBackgroundColor(
				getResources().getColor(R.color.theme_color));
		ll_actionbar_back = (LinearLayout) rootView
				.findViewById(R.id.il_baike_title).findViewById(
						R.id.ll_actionbar_back);
		ll_actionbar_back.setOnClickListener(this);
		actionbar_title = (TextView) rootView.findViewById(R.id.il_baike_title)
				.findViewById(R.id.actionbar_title);
		actionbar_title.setText(getString(R.string.tizhongbaike));

		rl_baike_news = (RelativeLayout) rootView
				.findViewById(R.id.rl_baike_news);
		rl_baike_news.setOnClickListener(this);
		// 隐藏资讯入口
		rl_baike_news.setVisibility(View.GONE);
		tv_baike_news = (TextView) rootView.findViewById(R.id.tv_baike_news);
		tv_baike_changshi = (TextView) rootView
				.findViewById(R.id.tv_baike_changshi);
		tv_baike_changshi.setOnClickListener(this);
		tv_baike_tizhongcanzhao = (TextView) rootView
				.findViewById(R.id.tv_baike_tizhongcanzhao);
		tv_baike_tizhongcanzhao.setOnClickListener(this);

		pager = (ViewPager) rootView.findViewById(R.id.pager_baike);

		redpoint_baike_news = rootView.findViewById(R.id.redpoint_baike_news);
		// 设置红点
		RedPointControl.BaikeControl(this, redpoint_baike_news);
		setViewPagerConfigs();

		// Read after the pager is configured; it takes effect only when onResume calls
		// setCurrentItem, e.g. index=1 opens the weight-reference page.
		curFragmentIndex = getIntent().getIntExtra("index", 0);

	}

	private void registerBroadcast() {
		myBroadcastReceiver = new BaikeBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StringConstant.pullMessage_broad);
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	/**
	 * 保存是否显示新推送消息的红点
	 */
	private void changeRedPoint(boolean flag, String cId) {
		Editor editor = sp.edit();
		editor.putBoolean("RedPoint_sp_info_newPullMessage", flag);
		// commit writes synchronously, so the flag is saved before RedPointControl is called on
		// the next line of each caller.
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pager.setCurrentItem(curFragmentIndex);
		// Viewing page 0 counts as having seen the new message, so the flag is cleared.
		if (curFragmentIndex == 0) {
			changeRedPoint(false, null);
		}
		RedPointControl.BaikeControl(this, redpoint_baike_news);
		shuaxinTextItemColor();
	}

	/**
	 * Resets all three labels to the default style, then highlights only the tab for
	 * curFragmentIndex; for an index other than 0 or 1, none is highlighted.
	 */
	private void shuaxinTextItemColor() {
		// 将文字变为默认值
		tv_baike_news.setTextColor(getResources().getColor(
				R.color.theme_color_30));
		// View.setBackground needs API level 16 or later.
		tv_baike_news.setBackground(getResources().getDrawable(
				R.drawable.bg_white_themecolor));
		tv_baike_changshi.setTextColor(getResources().getColor(
				R.color.theme_color_30));
		tv_baike_changshi.setBackground(getResources().getDrawable(
				R.drawable.bg_white_themecolor));
		tv_baike_tizhongcanzhao.setTextColor(getResources().getColor(
				R.color.theme_color_30));
		tv_baike_tizhongcanzhao.setBackground(getResources().getDrawable(
				R.drawable.bg_white_themecolor));

		switch (curFragmentIndex) {
		case 0:
			// 改变tv_changshi
			tv_baike_changshi.setTextColor(getResources().getColor(
					R.color.white));
			tv_baike_changshi.setBackground(getResources().getDrawable(
					R.drawable.bg_white_themecolor1));
			break;
		case 1:
			// 改变tv_canzhao
			tv_baike_tizhongcanzhao.setTextColor(getResources().getColor(
					R.color.white));
			tv_baike_tizhongcanzhao.setBackground(getResources().getDrawable(
					R.drawable.bg_white_themecolor1));
			break;
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		if (view.equals(ll_actionbar_back)) {
			this.finish();
		} else if (view.equals(tv_baike_changshi)) {
			curFragmentIndex = 0;
			pager.setCurrentItem(curFragmentIndex);
			shuaxinTextItemColor();
		} else if (view.equals(tv_baike_tizhongcanzhao)) {
			curFragmentIndex = 1;
			pager.setCurrentItem(curFragmentIndex);
			shuaxinTextItemColor();
		}
	}

	private class MyPageAdapter extends FragmentStatePagerAdapter {

		public MyPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same fragment instances held in frags instead of creating new ones each
			// time the adapter needs a page.
			return frags.get(position);
		}

		@Override
		public int getCount() {
			return frags.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			System.out.println("position Destory" + position);

			super.destroyItem(container, position, object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 返回POSITION_NONE，使fragment的内容得以刷新
			return POSITION_NONE;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			L.i("pushlog", "setPrimaryItem");
			// ViewPager calls this on every populate pass, so the index and red-dot state are
			// resynced even without a page-selected event.
			curFragmentIndex = position;
			L.i("pushlog", TAG + "。setPrimaryItem=" + curFragmentIndex);
			if (curFragmentIndex == 0) {
				changeRedPoint(false, null);
			}
			RedPointControl.BaikeControl(BaikeActivity.this,
					redpoint_baike_news);
			super.setPrimaryItem(container, position, object);
		}

	}

	private class BaikeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (StringConstant.pullMessage_broad.equals(action)) {

				L.i("pushlog", TAG + ".收到了广播curFragmentIndex="
						+ curFragmentIndex);
				// A message arriving while page 0 is visible is treated as seen; on any other
				// page, the flag is set so the indicator shows.
				if (curFragmentIndex == 0) {
					changeRedPoint(false, null);
				} else {
					changeRedPoint(true, null);
				}
				RedPointControl.BaikeControl(BaikeActivity.this,
						redpoint_baike_news);

			}

		}
	}
}
