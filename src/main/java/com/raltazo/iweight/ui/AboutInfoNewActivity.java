/*
 * Shows an "about" screen with the app version and either a local info panel or a WebView panel.
 * onCreate binds the views and fills both version labels, onStart applies WebView settings and the
 * cache path, and onResume picks the visible panel from status and loads customUrl. The
 * WebViewClient keeps navigation to customUrl inside the WebView and hands any other link to an
 * external ACTION_VIEW activity.
 */
package com.raltazo.iweight.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.UtilsSundry;

import java.io.File;

public class AboutInfoNewActivity extends Activity implements OnClickListener {
	
	private WebView webView;
	private View main_actionbar;
	private LinearLayout ll_actionbar_back;
	private ImageView iv_actionbar_back;
	private TextView tv_actionbar_title;	
	private TextView tv_show_version;
	private TextView tv_version;
	
	private LinearLayout ll_local;
	private LinearLayout ll_html;

    private SharedPreferences sp; //用于保存配置
    private String customUrl; //定制文件地址
    private String companyName; //定制公司名称
	private String cacheDirPath;//webview缓存文件路径
    private static final String APP_CACAHE_DIRNAME = "/webcache";//缓存文件名称
    /**
     * 0 shows the local panel and 1 shows the HTML panel; any other value leaves both panels as
     * they already are.
     */
    private int status = 0;  //页面状态
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Must run before setContentView, because Android throws once content has been added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_info_custom);
		
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so settings are reapplied after returning from another activity;
		// cacheDirPath is assigned only here.
		initWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		initConfig();
		viewStatus();
		// Loads customUrl as it stands at each resume, so the page reloads whenever the screen
		// comes back.
		showWebView();
	}
	private void initConfig() {
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.webview);

		main_actionbar = findViewById(R.id.main_actionbar);
		main_actionbar.setBackgroundColor(getResources().getColor(R.color.theme_color_dark));
		// The lookup is scoped to the action bar view, so ids that are also used elsewhere in the
		// layout resolve to this bar's title.
		tv_actionbar_title = (TextView) findViewById(R.id.main_actionbar).findViewById(R.id.actionbar_title);
		tv_show_version = (TextView) findViewById(R.id.tv_show_version);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_actionbar_title.setText(R.string.about_info);
		String verName = UtilsSundry.getVerName(this);
		String formatNext = getResources().getString(R.string.currentversion);
		// The version is appended directly to the resource text, e.g. "Version " plus "2.1" gives
		// "Version 2.1", so any separator must be in the resource.
		tv_show_version.setText(formatNext+verName);
		tv_version.setText(formatNext+verName);
		
		ll_actionbar_back =(LinearLayout) findViewById(R.id.main_actionbar).findViewById(R.id.ll_actionbar_back);
		iv_actionbar_back = (ImageView) findViewById(R.id.main_actionbar).findViewById(R.id.actionbar_back);
		ll_actionbar_back.setOnClickListener(this);

		ll_local = (LinearLayout) findViewById(R.id.ll_local);
		ll_html = (LinearLayout) findViewById(R.id.ll_html);
	}
	
	private void viewStatus(){
		if (status == 0) {
			//显示普通信息
			ll_html.setVisibility(View.GONE);
			ll_local.setVisibility(View.VISIBLE);
		} else if (status == 1) {
			//显示定制化信息
			ll_html.setVisibility(View.VISIBLE);
			ll_local.setVisibility(View.GONE);			
		}
	}
	
	/**
	 * Depends on initWebView having set cacheDirPath; with a null path, new File throws
	 * NullPointerException.
	 */
	private boolean hasCache(){
		File file = new File(cacheDirPath);
		if (file.exists())
			return true;
		
		return false;
	}
	
	/**
	 * @Title: initWebView
	 * @Description: 初始化webview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(RenderPriority.HIGH);// 设置webview优先级
		// Uses a cached copy whenever one exists, even if it has expired, and goes to the network
		// only otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 加载缓存
		webView.getSettings().setDomStorageEnabled(true);// 设置DOM存储
		webView.getSettings().setDatabaseEnabled(true);// 开启database storage
														// API功能
		
		cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME; // 设置数据库缓存路径
		webView.getSettings().setDatabasePath(cacheDirPath); // 设置数据库缓存路径
		webView.getSettings().setAppCachePath(cacheDirPath); // 设置缓存路径
		webView.getSettings().setAppCacheEnabled(true);// 设置缓存可用
	}
	
	private void showWebView() {
		webView.loadUrl(customUrl);
		// 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载,如果应用程序接管，
		// 则返回true,不接管则返回false
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the configured address is kept inside this view. Any other link is sent to
				// an external viewer, and returning true keeps this WebView from loading it.
				if (TextUtils.equals(customUrl, url)) {
					view.loadUrl(url);
					return true;
				} else {					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						// If no app can handle the link, the exception is swallowed and the click
						// does nothing; true is still returned.
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
					return true;
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		if (v.equals(ll_actionbar_back)) {
			Animation anim = AnimationUtils.loadAnimation(this,R.anim.iv_btn_clicked);
			// finish() follows at once, so the animation may not be visible before the screen
			// closes.
			iv_actionbar_back.startAnimation(anim);
			finish();
		}
		
	}
}
