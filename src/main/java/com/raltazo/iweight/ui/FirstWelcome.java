/*
 * Shows a welcome guide of four banner pages in a ViewPager, with one dot per page and a start
 * button that appears only on the last page. onCreate builds the dots, enables the first one and
 * attaches the adapter and page listener; the listener moves the enabled state and shows or hides
 * the button. Each onResume rewrites the launcher icon PNG in the cache folder and deletes old
 * update files. A tap on the button saves the current version name, then either logs in again with
 * the saved address or opens LoginActivity and finishes.
 */
package com.raltazo.iweight.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.ui.base.MyApplication;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.UtilsSundry;

import java.io.File;
import java.io.IOException;

public class FirstWelcome extends AppCompatActivity implements View.OnClickListener {
	public static String TAG = "FirstWelcome";
	private ViewPager viewPager;
	private LinearLayout pointGroup;
	private Button experienceBtn;
	private View currentPoint;
	/**
	 * The length of this array sets the number of dots, the adapter's page count and the last
	 * index that shows the button.
	 */
	private int[] pageViewResId = {
			R.drawable.banner_1,
			R.drawable.banner_2,
			R.drawable.banner_3,
			R.drawable.banner_4
	};
	private SharedPreferences sp;
	private UserDao userDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.firstwelcome_baseview);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pointGroup = (LinearLayout) findViewById(R.id.point_group);
		experienceBtn = (Button) findViewById(R.id.experience_btn);
		// Hidden at first, because the pager opens on page 0 and the button only appears on the
		// last page.
		experienceBtn.setVisibility(View.GONE);
		experienceBtn.setOnClickListener(this);
		pointGroup.removeAllViews();
		// Dots are half this size and spaced by the full size: a dimension of 20px gives 10x10
		// dots with a 20px right margin, and the int cast drops any fraction.
		int textsize_welcome_btns_text = (int) getResources().getDimension(
				R.dimen.textsize_welcome_btns_text);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				textsize_welcome_btns_text / 2, textsize_welcome_btns_text / 2);
		params.setMargins(0, 0, textsize_welcome_btns_text, 0);
		for (int i = 0; i < pageViewResId.length; i++) {
			View view = new View(this);
			view.setLayoutParams(params);
			view.setBackground(getResources().getDrawable(R.drawable.point_bg));
			// All dots start disabled; the enabled flag marks the current page only.
			view.setEnabled(false);
			pointGroup.addView(view);
		}
		// Index 0 matches the page the ViewPager shows first.
		currentPoint = pointGroup.getChildAt(0);
		currentPoint.setEnabled(true);
		viewPager.setAdapter(new NavigationPageAdapter());
		viewPager.addOnPageChangeListener(new NavigationPageChangeListener());

		sp = getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
		userDao = new UserDao(FirstWelcome.this);

		DatabaseManager.getInstance().openDatabase();
		DatabaseManager.getInstance().closeDatabase();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both run on every resume, not only on first launch.
		sanChuFenxiangTubiaoWenJian();
		sanChuShengjiWenJin();
	}

	/**
	 * Deletes plain files in SAVE_FILEPATH: an .apk whose name splits into three parts on "_" is
	 * removed when its first part as an int is at or below MyApplication.curVerCode, for example
	 * "12_a_b.apk" with curVerCode 12 but not "13_a_b.apk"; any other .apk and any name ending in
	 * "_iweight" are removed too, and directories are left alone.
	 */
	private void sanChuShengjiWenJin() {
		File saveFile = new File(StringConstant.SAVE_FILEPATH);
		if (saveFile.exists()) {
			File[] childFileArray = saveFile.listFiles();
			// listFiles returns null when the path cannot be listed, so the loop is skipped in
			// that case.
			if (childFileArray != null) {
				for (int i = 0; i < childFileArray.length; i++) {
					if (!childFileArray[i].isDirectory()) {
						String name = childFileArray[i].getName();
						if (name != null && name.endsWith(".apk")) {
							String[] split = name.split("_");
							if (split.length == 3) {
								int i1 = Integer.valueOf(split[0]);
								if (i1 <= MyApplication.curVerCode) {
									childFileArray[i].delete();
								}
							} else {
								childFileArray[i].delete();
							}
						} else if (name != null && name.endsWith("_iweight")) {
							childFileArray[i].delete();
						}
					}
				}
			}
		}
	}

	/**
	 * Deletes the cached ic_launcher.png, then writes it again from the app's launcher mipmap.
	 */
	private void sanChuFenxiangTubiaoWenJian() {
		File file = new File(StringConstant.LOCATION_STORAGE_CACHE + "ic_launcher.png");
		if (file.exists()) {
			file.delete();
		}
		Bitmap tubiao = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
		try {
			UtilsSundry.saveBitmapToFile(tubiao, file.getAbsolutePath());
		} catch (IOException e) {
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.experience_btn) {
			// Runs before the branch, so the version name is saved on both the login and
			// LoginActivity paths.
			closeGuide();
			String address = sp.getString(StringConstant.SP_Login_ADDRESS, "");
			// A non-empty saved address means an earlier login, so the user is logged in again
			// without the login screen.
			if (!"".equals(address) && address != null) {
				boolean isLoginByThird = sp.getBoolean("isLoginByThird", false);
				if (isLoginByThird) {
					Network.login(FirstWelcome.this, address, "", R.string.is_auto_logging, 6);
				} else {
					// The password for the saved address comes from the local UserDao.
					String passWord = userDao.findPassword(address);
					Network.login(FirstWelcome.this, address, passWord, R.string.is_auto_logging, 4);
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				intent.putExtra("mode", 1);
				intent.putExtra(StringConstant.IT_ACTSkip_Type,
						StringConstant.IT_Type_denglu);
				startActivity(intent);
				// Finishing means Back from LoginActivity does not come back to the guide.
				finish();
			}
		}
	}



	/**
	 * Blanks the saved address and user name; with a blank address the start button opens
	 * LoginActivity.
	 */
	private void clearSPLoginInfo() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(StringConstant.SP_Login_ADDRESS, "");
		editor.putString(StringConstant.SP_CurrentUserName, "");
		editor.commit();
	}

	/**
	 * Saves the installed versionName in preferences; if the package lookup fails, nothing is
	 * written.
	 */
	private void closeGuide() {
		SharedPreferences.Editor editor = sp.edit();
		try {
			PackageManager manager = getApplicationContext().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			String versionName = info.versionName;
			editor.putString(
					StringConstant.SP_CONFIG_VERSIONNAME,
					versionName);
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	class NavigationPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViewResId.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getApplicationContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each page gets a new ImageView, and Glide loads the banner resource for that
			// position into it.
			Glide.with(FirstWelcome.this).load(pageViewResId[position]).into(imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {
			// Removes the exact view that instantiateItem returned; isViewFromObject depends on
			// that view and the key being the same object.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int i, float v, int i1) {
		}

		@Override
		public void onPageSelected(int i) {
			// With four banners the button shows only on index 3.
			if (i == pageViewResId.length - 1) {
				experienceBtn.setVisibility(View.VISIBLE);
			} else {
				experienceBtn.setVisibility(View.GONE);
			}
			// Disables the old dot before enabling the new one, so only one dot is enabled at a
			// time.
			currentPoint.setEnabled(false);
			currentPoint = pointGroup.getChildAt(i);
			currentPoint.setEnabled(true);
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}
	}
}
