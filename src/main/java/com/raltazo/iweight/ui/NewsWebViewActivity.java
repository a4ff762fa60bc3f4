/*
 * Displays a web page whose address arrives in the "weburl" intent extra. The page sits inside a
 * WebView with a title bar back button and a horizontal progress bar. MyWebChromeClient passes
 * page progress as a message to the activity's handler, which moves the bar. The page loads in
 * onResume, and the back key walks the WebView's history before leaving the activity.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.L;

public class NewsWebViewActivity extends Activity {
    public final static String TAG="NewsWebViewActivity";

    /**
     * Appended to the app's private files directory to form one path, used for both the WebView
     * database and the application cache.
     */
    private final static String APP_CACAHE_DIRNAME = "/webcache";
    LinearLayout ll_actionbar_back;
    ImageView progress_circle;
    LinearLayout rootView;
    TextView title;
    WebView  webView;
    ProgressBar progressBar_horizontal;
    String weburl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        L.i("bczweb", "oncreate");
        setContentView(R.layout.activity_news_webview);
        initView();
        Intent intent = getIntent();
        // Read after initView, so weburl is null until here. onResume then loads it, and a missing
        // extra leaves the WebView empty.
        weburl = intent.getStringExtra("weburl");
    }

    private void initView(){
        LayoutInflater mInflater = LayoutInflater.from(this);
        rootView = (LinearLayout) mInflater.inflate(R.layout.activity_news_webview,null);
        title = (TextView)findViewById(R.id.act_news_title).findViewById(R.id.actionbar_title);
        title.setText(R.string.app_name);
        ll_actionbar_back = (LinearLayout)findViewById(R.id.act_news_title).findViewById(R.id.ll_actionbar_back);
        ll_actionbar_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                NewsWebViewActivity.this.finish();
            }
        });

        webView = (WebView)findViewById(R.id.act_news_webview);
        webView.setWebChromeClient(new MyWebChromeClient());
        WebSettings webseting = webView.getSettings();
        webseting.setJavaScriptEnabled(true);
        webseting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cached content is used whenever present, even if expired; the network is used only when
        // nothing is cached.
        webseting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        String fileDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        L.i(TAG," getFilesDir()="+this.getFilesDir().getAbsolutePath());
        L.i(TAG," getCacheDir()="+this.getCacheDir().getAbsolutePath());
        L.i(TAG,"fileDirPath="+fileDirPath);
        webView.getSettings().setDatabasePath(fileDirPath);
        webView.getSettings().setAppCachePath(fileDirPath);
        webView.getSettings().setAppCacheEnabled(true);
        progressBar_horizontal = (ProgressBar)findViewById(R.id.act_news_progress_horizontal);
        // WebChromeClient reports progress from 0 to 100, so the bar shows a percentage directly.
        progressBar_horizontal.setMax(100);
    }

    @Override
    protected void onStart() {
        super.onStart();
        L.i("bczweb", "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        L.i("bczweb", "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i("bczweb", "onResume");
        // Runs on every resume, so the page loads again each time the activity returns to the
        // foreground, not only when it first opens.
        if(weburl!=null)
        webView.loadUrl(weburl);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i("bczweb", "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history. Only when none is left
        // does the key fall through to the default behaviour and close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebChromeClient extends WebChromeClient {
        /**
         * Shadows the activity's TAG, so log lines from this client carry its own name as a
         * prefix.
         */
        private String TAG="MyWebChromeClient";
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            L.i("bczweb",TAG + "onProgressChanged");
            // Progress is wrapped in a message with what 200 and the value boxed in obj, which the
            // handler below unpacks.
            Message message = new Message();
            message.what = 200;
            message.obj = newProgress;
            handler.sendMessage(message);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            L.i("bczweb", TAG + "onReceivedTitle");
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            L.i("bczweb", TAG + "onReceivedIcon");
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
            L.i("bczweb", TAG + "onReceivedTouchIconUrl");
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
            L.i("bczweb", TAG + "onRequestFocus");
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored. obj is unboxed back to the int progress value and
            // set on the bar.
            if (msg.what == 200) {
                int progress = (Integer) msg.obj;
                progressBar_horizontal.setProgress(progress);
            }
        }
    };
}
