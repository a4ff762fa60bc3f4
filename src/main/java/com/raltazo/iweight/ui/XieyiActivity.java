/*
 * Shows a bundled HTML page from the app assets in a WebView with JavaScript enabled, and mirrors
 * its load progress on a horizontal progress bar. MyWebChromeClient sends each progress value to
 * the handler as a message with what set to 200, and the handler moves the bar. The back area in
 * the title bar closes the activity.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.L;

public class XieyiActivity extends Activity{
	
	WebView webView;
	ProgressBar progressBar_horizontal;
	LinearLayout rootView;
	LinearLayout ll_actionbar_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		L.i("bczweb", "oncreate");
		setContentView(R.layout.activity_yonghuxieyi);

		initView();
	}
	
	 /**
	  * Only onProgressChanged feeds the screen; the other callbacks pass through to the default
	  * behaviour.
	  */
	 private class MyWebChromeClient extends WebChromeClient{
		 private String TAG ="MyWebChromeClient";
	        @Override
	        public void onProgressChanged(WebView view, int newProgress) {
	            super.onProgressChanged(view, newProgress);
	            L.i("bczweb", TAG+"onProgressChanged");
				// The progress value travels boxed in obj; for example, newProgress 45 leaves the
				// bar at 45 of 100.
				Message msg=new Message();
				msg.what=200;
				msg.obj=newProgress;
				handler.sendMessage(msg);
	        }

	        @Override
	        public void onReceivedTitle(WebView view, String title) {
	            super.onReceivedTitle(view, title);
	            L.i("bczweb", TAG+"onReceivedTitle");
	        }

	        @Override
	        public void onReceivedIcon(WebView view, Bitmap icon) {
	            super.onReceivedIcon(view, icon);
			L.i("bczweb", TAG+"onReceivedIcon");
	        }

	        @Override
	        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
	            super.onReceivedTouchIconUrl(view, url, precomposed);
	            L.i("bczweb", TAG+"onReceivedTouchIconUrl");
	        }

	        @Override
	        public void onRequestFocus(WebView view) {
	            super.onRequestFocus(view);
	            L.i("bczweb", TAG+"onRequestFocus");
	        }
	    }
	 
	// 把页面加载进度同步到进度条
	private Handler handler = new Handler() {
		// The handler is created while the activity is constructed on the main thread, so it runs
		// on the main looper and may touch the progress bar. Messages with any other what are
		// ignored.
		@Override
		public void handleMessage(Message msg) {
			if (200 == msg.what) {
				int progressInt = (int) msg.obj;
					progressBar_horizontal.setProgress(progressInt);

			}
		}
	};

	private void initView() {

		rootView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_yonghuxieyi, null);
		webView = (WebView) findViewById(R.id.act_xieyi_webview);
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		ll_actionbar_back = (LinearLayout) findViewById(R.id.act_xieyi_title).findViewById(
				R.id.ll_actionbar_back);
		ll_actionbar_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				XieyiActivity.this.finish();
			}
		});

		progressBar_horizontal = (ProgressBar) findViewById(R.id.act_xieyi_progress_horizontal);
		// A maximum of 100 matches the 0 to 100 range WebView reports, so the progress value can
		// be set without scaling.
		progressBar_horizontal.setMax(100);
		// Loaded last, after the chrome client and the progress bar are ready, so the first
		// progress callback already has a bar to update.
		webView.loadUrl("file:///android_asset/yongh.html");
	}

}
