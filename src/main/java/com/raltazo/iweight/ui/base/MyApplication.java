/*
 * Sets up process-wide services when the application starts. It stores itself for getInstance,
 * caches the version code and name, configures the image loader, database manager, head-icon cache
 * folder and crash reporting, then creates the Volley request queue and runs AuthUtils.getAuth.
 * Other code sends network requests through the shared queue; each gets a tag so a group of
 * requests can be cancelled together.
 */
package com.raltazo.iweight.ui.base;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.db.UserInfosSQLiteOpenHelper;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.utils.AuthUtils;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UtilsSundry;
import com.mob.MobApplication;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;

public class MyApplication extends MobApplication {
	//实例化自身
	private static MyApplication sInstance;
	/**
	 * Default tag for queued requests when no tag, or an empty one, is given.
	 */
	private static final String TAG = "MyApplication";

	private RequestQueue requestQueue;
	/**
	 * Held only in memory, so it resets to false whenever the process restarts.
	 */
	private boolean isFirst = false;

	/**
	 * Filled in onCreate; they keep their defaults (0 and null) until then.
	 */
	public static int curVerCode;
	public static String curVerName;

	@Override
	public void onCreate() {
		super.onCreate();
		L.i("actzhouqi", "MyApplication.onCreate");
		// Assigned first so the initialisation steps that follow, and any component started later,
		// can reach the application through getInstance.
		sInstance = this;
		curVerCode = UtilsSundry.getVerCode(this.getApplicationContext());
		curVerName = UtilsSundry.getVerName(this.getApplicationContext());
		initImageLoader(this.getApplicationContext());
		DatabaseManager.initializeInstance(new UserInfosSQLiteOpenHelper(this.getApplicationContext()));
		initConfigs();
		CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",false);

		requestQueue = Volley.newRequestQueue(this);
		AuthUtils.getAuth(this);
	}

	private void initConfigs() {
		File cacheFile = new File(StringConstant.HeadIconCacheFile);
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}
	}

	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, StringConstant.LOCATION_STORAGE_CACHE);
		DiskCache diskCache;
		try {
			// Here the disk cache limit is 100 files, with 0 passed as the size limit. If the LRU
			// cache cannot be opened, an unbounded cache in the same folder is used instead.
			diskCache = new LruDiscCache(cacheDir, null, new HashCodeFileNameGenerator(), 0, 100);
		} catch (IOException e) {
			diskCache = new UnlimitedDiscCache(cacheDir);
		}

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.threadPriority(Thread.MIN_PRIORITY + 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileCount(100)//可以缓存的文件数量
				.diskCache(diskCache)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 3 * 1000, 8 * 1000)) //connectTimeout (3 s), readTimeout (8 s)超时时间
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}


	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	/**
	 * Get instance
	 *
	 * @return application entity instance
	 */
	public static synchronized MyApplication getInstance() {
		return sInstance;
	}

	/**
	 * Recreates the queue lazily if it was never built, so callers always get a non-null queue.
	 */
	public RequestQueue getRequestQueue() {
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(getApplicationContext());

		return requestQueue;
	}

	/**
	 * Example: tag "" or null gives the request the tag "MyApplication"; any other tag is used as
	 * given.
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		L.d("Adding request to queue: %s", req.getUrl());
		getRequestQueue().add(req);
	}

	/**
	 * Always tags with TAG, so cancelPendingRequests(TAG) also cancels these requests.
	 */
	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		// Does nothing if the queue has not been created yet.
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}
}
