/*
 * Shows a swipeable set of body-composition analysis pages for the current user, one page per
 * metric name, each with a value, a status text, an explanation, a suggestion and a segmented
 * range bar. onCreate loads the user through SharedPreferences keys and UserInfosSQLiteDAO,
 * derives extra figures with GetMoreFatData, then builds the page list from the launching Intent's
 * "nameList" plus appended MoreBodyFatData keys. pagesName and nameList hold the same entries in
 * the same order, so the adapter can pick the branch from one and the title from the other at the
 * same position. ADPageChangeListener keeps the dot indicators and action bar title in step with
 * the selected page, while ADPagerAdapter fills a pre-inflated page each time the ViewPager
 * instantiates it.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.aicare.GetMoreFatData;
import cn.net.aicare.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.customview.SubsectionView;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;

/**
 * Single-screen activity; all page content is computed lazily in ADPagerAdapter.instantiateItem
 * from currentUserInfo and fatData, which onCreate sets before the adapter is attached.
 */
public class AnalysisDataActivity extends Activity {

	private ViewPager viewpager_ad;
	private LinearLayout viewPoints_ad;

	/**
	 * One dot per page, indexed like pageViews; onPageSelected walks the whole array to repaint
	 * focus.
	 */
	private ImageView[] imageViews = null;
	/**
	 * Scratch reference reused while building the dots; after onCreate it points at the last dot
	 * created.
	 */
	private ImageView imageView = null;
	/**
	 * Pre-inflated page views, one per pagesName entry, reused by the adapter across add/remove
	 * cycles.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	/**
	 * Initial page position, taken from the "currentItem" extra with an offset of 3 added.
	 */
	private int defaultShowIndex = 0;
	/**
	 * Titles per page position; entries are either strings taken from the Intent or
	 * MoreBodyFatData keys that getName turns into display text.
	 */
	private ArrayList<String> pagesName = new ArrayList<String>();
	private SharedPreferences sp;
	private UserInfosSQLiteDAO userInfosSQLiteDAO;
	private TextView tv_actionbar;
	private String name;
	/**
	 * Branch selector per page position; instantiateItem compares these entries with localized
	 * resource strings and MoreBodyFatData keys.
	 */
	private ArrayList<String> nameList = new ArrayList<String>();
	/**
	 * Loaded once in onCreate; every metric branch reads its raw figures from here.
	 */
	private UserInfos currentUserInfo;
	/**
	 * Derived figures (standard weight, control weight, fat, muscle mass, protein, fat level)
	 * computed once from the user's measurements.
	 */
	private MoreFatData fatData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before any use because onCreate reads several extras from it further down.
		launcherIntent = getIntent();
		// Must precede setContentView, since window features can only be requested before content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_analysisdata);
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
		// Login key and current alias together identify the user row; missing preferences fall
		// back to empty strings after trim.
		String currentPhone = sp.getString(StringConstant.SP_Login_ADDRESS, "").trim();
		String currentAlias = sp.getString(StringConstant.SP_CurrentUserName, "").trim();
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		currentUserInfo = userInfosSQLiteDAO.fillCurrentUser(currentAlias, currentPhone);
		// With no body-fat reading, GetMoreFatData is called with all-zero inputs, so SW, CW, RFW
		// and FL pages show whatever that call derives from zeros rather than the user's figures.
		if (currentUserInfo.getBfr()<=0){
			fatData = GetMoreFatData.getMoreFatData(0,0,0.0, 0.0, 0.0,0.0);
		}else {
			// Height is truncated to int for the library call, e.g. 172.8 becomes 172.
			fatData = GetMoreFatData.getMoreFatData(currentUserInfo.getSex(),(int)currentUserInfo.getHeight(), currentUserInfo.getWeight(), currentUserInfo.getBfr(),
				currentUserInfo.getRom(), currentUserInfo.getPp());
		}
		initViewsID();

		// The launching Intent must supply "nameList"; the list returned here is appended to
		// directly below, so a missing extra would fail on the next add.
		nameList = launcherIntent.getStringArrayListExtra("nameList");
		// Standard and control weight pages are always appended after the caller's names; the
		// remaining extra pages depend on which measurements the list already names.
		nameList.add(MoreBodyFatData.SW);
		nameList.add(MoreBodyFatData.CW);
		// Entries from the Intent are compared against localized strings, so the caller must send
		// names in the same language resources as this activity.
		if (nameList.contains(getString(R.string.BFR))){

			nameList.add(MoreBodyFatData.FAT);
			nameList.add(MoreBodyFatData.RFW);
		}
		if (nameList.contains(getString(R.string.ROM))){

			nameList.add(MoreBodyFatData.MM);
		}
		if (nameList.contains(getString(R.string.PP))){

			nameList.add(MoreBodyFatData.PRO);
		}
		// FL is added in a second BFR check so it lands after MM and PRO; with BFR and PP but no
		// ROM the tail becomes SW, CW, FAT, RFW, PRO, FL.
		if (nameList.contains(getString(R.string.BFR))){

			nameList.add(MoreBodyFatData.FL);
		}

		// Copies nameList into pagesName element by element, keeping the two lists index-aligned
		// for the adapter.
		for (int i = 0; i < nameList.size(); i++) {
			pagesName.add(nameList.get(i));
		}

		pageViews = new ArrayList<View>();
		for (int i = 0; i < pagesName.size(); i++) {
			// Every page uses the same child layout inflated without a parent; instantiateItem
			// attaches it to the pager later.
			View empty=LayoutInflater.from(AnalysisDataActivity.this).inflate(R.layout.analysisdata_child_layout, null);
			pageViews.add(empty);

		}

		// Dots are sized from pagesName and filled from pageViews, which have equal length because
		// one view was inflated per name.
		imageViews = new ImageView[pagesName.size()];
		for (int i = 0; i < pageViews.size(); i++) {

			imageView = new ImageView(this);
			// LayoutParams sizes are raw pixels, so dots are 20x20 px with 5 px side padding
			// regardless of screen density.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(5, 0, 5, 0);
			imageViews[i] = imageView;

			// Only the first dot starts focused; the setCurrentItem call below may then trigger
			// onPageSelected to move the focus.
			if (i == 0) {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.firstwelcome_points_focused));

			} else {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.firstwelcome_points_unfocused));
			}

			viewPoints_ad.addView(imageViews[i]);
		}

		// Adapter and listener are attached after the lists and dots exist, because both read
		// pageViews, pagesName and imageViews immediately.
		viewpager_ad.setAdapter(new ADPagerAdapter(this));
		viewpager_ad.setOnPageChangeListener(new ADPageChangeListener());
		name = launcherIntent.getStringExtra("AD_defaultShowName");
		// The caller's index is shifted by 3, so "currentItem" 2 opens page 5; the result must
		// stay below pagesName.size() or the get below throws.
		defaultShowIndex=launcherIntent.getIntExtra("currentItem",0)+3;
		viewpager_ad.setCurrentItem(defaultShowIndex);
		// Sets the title explicitly because setCurrentItem does not report the page when the
		// target is already position 0.
		String name=getName(pagesName.get(defaultShowIndex));
		tv_actionbar.setText(name);
	}

	/**
	 * Translates the seven MoreBodyFatData keys to localized titles; any other string, such as
	 * names received through the Intent, is returned unchanged.
	 */
	private String getName(String string) {
		String name=string;
		if (MoreBodyFatData.SW.equals(string)){
			name = getString(R.string.SW);
		}else if (MoreBodyFatData.CW.equals(string)){
			name = getString(R.string.CW);
		}else if (MoreBodyFatData.FAT.equals(string)){
			name = getString(R.string.FAT);
		}else if (MoreBodyFatData.RFW.equals(string)){
			name = getString(R.string.RFW);
		}else if (MoreBodyFatData.MM.equals(string)){
			name = getString(R.string.MM);
		}else if (MoreBodyFatData.PRO.equals(string)){
			name = getString(R.string.PRO);
		}else if (MoreBodyFatData.FL.equals(string)){
			name = getString(R.string.FL);
		}
		return name;
	}

	/**
	 * Looks up the pager, dot container and the included action bar; views inside the action bar
	 * are found through its root, not the activity.
	 */
	private void initViewsID() {
		viewpager_ad = (ViewPager) findViewById(R.id.viewpager_ad);
		viewPoints_ad = (LinearLayout) findViewById(R.id.viewPoints_ad);

		View ll_ad_ab=findViewById(R.id.il_ad_aciontbar);
		LinearLayout ll_back=(LinearLayout) ll_ad_ab.findViewById(R.id.ll_actionbar_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back area in the custom action bar simply closes this activity.
				finish();
			}
		});
		tv_actionbar=(TextView) ll_ad_ab.findViewById(R.id.actionbar_title);

	}
	/**
	 * Keeps the dot indicators and title synchronized with the page the user lands on.
	 */
	private class ADPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Every dot is set focused first and then every non-selected dot is set back to
			// unfocused, leaving exactly the selected one focused.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i].setImageDrawable(getResources().getDrawable(

						R.drawable.firstwelcome_points_focused));

				if (position != i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(

							R.drawable.firstwelcome_points_unfocused));
				}
			}

			// Title comes from pagesName at the same index as the selected page, then getName
			// localizes the MoreBodyFatData keys.
			String title = pagesName.get(position);

			String name = getName(title);

			tv_actionbar.setText(name);

		}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

}
	/**
	 * Set at the start of onCreate and read there for the "nameList", "AD_defaultShowName" and
	 * "currentItem" extras.
	 */
	Intent launcherIntent = null;

	/**
	 * Serves the fixed pageViews list; content is recomputed from the user data every time a page
	 * is instantiated.
	 */
	private class ADPagerAdapter extends PagerAdapter {
	Context context;

	public ADPagerAdapter(Context context) {
		this.context = context;

	}

	@Override
	public int getCount() {
		// Page count equals the number of names built in onCreate.
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity check works because instantiateItem returns the page view itself as the key
		// object.
		return (arg0 == arg1);

	}

	/**
	 * Destroy if the page is not shown
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}

	/**
	 * Set the content of each screen of viewpager
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(pageViews.get(position));

		// The same view just added is filled below, so the container and the returned key refer to
		// one object.
		View pageView = pageViews.get(position);

		TextView tv_ad_chinld_name = (TextView) pageView
				.findViewById(R.id.tv_ad_child_name);
		// Raw name is shown first; MoreBodyFatData branches overwrite it with their localized
		// title.
		tv_ad_chinld_name.setText(pagesName.get(position));
		ImageView ivLogo = (ImageView) pageView
				.findViewById(R.id.iv_ad_child_logo);
		TextView tvValue = (TextView) pageView
				.findViewById(R.id.tv_ad_child_value);
		TextView tvStatus = (TextView) pageView
				.findViewById(R.id.tv_ad_child_status);
		TextView tvExplain = (TextView) pageView
				.findViewById(R.id.tv_ad_child_explain);
		TextView tvSuggest = (TextView) pageView
				.findViewById(R.id.tv_ad_child_suggest);
		ScrollView sv_suggest = (ScrollView) pageView.findViewById(R.id.sv_suggest);
		// Visibility is reset on every instantiation because the same page view is re-added after
		// destroyItem and some branches hide the suggestion text.
		tvValue.setVisibility(View.VISIBLE);
		tvExplain.setVisibility(View.VISIBLE);
		tvSuggest.setVisibility(View.VISIBLE);
		SubsectionView subsection_view = (SubsectionView) pageView.findViewById(R.id.subsection_view);
		// Initial bar configuration, kept only when a branch does not assign its own dividers,
		// labels and texts.
		float[] subsectionArr = {1445};
		String[] dividerLabelArr = {"111"};
		String[] textArr = {"\u504f\u4f4e","\u4f18"};
		// Five colors, one per bar segment, passed unchanged for every metric.
		int[] colorArr = { getResources().getColor(R.color.lowColor), getResources().getColor(R.color.normalColor),
				getResources().getColor(R.color.goodColor), getResources().getColor(R.color.highColor),
				getResources().getColor(R.color.overColor) };
		boolean isInteger = false;
		String title = pagesName.get(position);
		// Comparison uses nameList, while title uses pagesName; both hold the same entry at each
		// position.
		Boolean isWeight = getString(R.string.weight).equals(nameList.get(position));
		String hint = "";
		String suggest = "";
		String explain = "";
		String showValue = "";
		String unit = "%";
		int logoID = R.mipmap.normal;
		float value = 0;
		int circleLogo = R.mipmap.iv_circle_wei_white;
		// Each metric branch below sets the same group of locals (showValue, hint, suggest,
		// explain, value, logoID, bar arrays, unit, icon), and a reading of zero or less takes the
		// no-data path.
		if (isWeight){
			// The "kg" text here is only kept when ShowValue.invoke meets a unit type outside
			// 0..3, because invoke leaves its starting string untouched then.
			showValue = currentUserInfo.getWeight() <= 0 ? getString(R.string.zanwu): currentUserInfo.getWeight()+"kg";
			if (currentUserInfo.getWeight()<=0){
				value = 0;
			}else {
				// The bar value and displayed text both come from the weight after
				// UtilsSundry.baoLiuYiWei.
				value = UtilsSundry.baoLiuYiWei(currentUserInfo.getWeight());
				showValue = new ShowValue(value, showValue).invoke().getShow_value();
			}
			if (currentUserInfo.getWeight()<=0){
				hint = getString(R.string.zanwu);
				suggest = getString(R.string.NODATA_SUG);
				logoID = 0;
			}else {
				// Status index also indexes the wei_hint arrays, so it must stay within those
				// arrays' length.
				int weiStatus=HandleData.returnWeiStatus(currentUserInfo.getHeight(),currentUserInfo.getWeight(),
						currentUserInfo.getSex(),currentUserInfo.getAge());
				hint = getResources().getStringArray(R.array.wei_hint)[weiStatus];
				suggest = getResources().getStringArray(R.array.wei_hint_sug)[weiStatus];
				// Icon mapping: status 0 and statuses 2 or 3 share the low icon, 1 gets normal,
				// anything else shows no icon.
				switch (weiStatus){
					case 0:
						logoID=R.mipmap.low;
						break;
					case 1:
						logoID = R.mipmap.normal;
						break;
					case 2:
					case 3:
						logoID = R.mipmap.low;
						break;
					default:
						logoID = 0;
						break;
				}
			}
			explain=getString(R.string.WEI_exp);
			textArr = getResources().getStringArray(R.array.wei_hint);
			// Weight dividers depend only on height and are converted to labels in the user's
			// chosen weight unit.
			subsectionArr = HandleData.getWeightDivider(currentUserInfo.getHeight());
			dividerLabelArr = HandleData.getLabel(currentUserInfo.getWeidanwei(),subsectionArr);
			// The unit suffix is picked from the first divider; see setUnit for the stone
			// threshold.
			unit = setUnit(currentUserInfo.getWeidanwei(),subsectionArr[0]);
			isInteger = false;
			circleLogo = R.mipmap.iv_circle_wei_white;}
		else if (getString(R.string.BMI).equals(nameList.get(position))) {
			// BMI is shown bare with no unit and passed to the bar as is.
			showValue = currentUserInfo.getBmi()<=0 ? getString(R.string.zanwu) :currentUserInfo.getBmi()+ "";
			if (currentUserInfo.getBmi() <= 0) {

				hint = getString(R.string.zanwu);
				suggest = getString(R.string.NODATA_SUG);
				logoID = 0;
			} else {
				int bmiStatus=HandleData.returnBmiStatus(currentUserInfo.getSex(),currentUserInfo.getAge(),
					currentUserInfo.getHeight(), currentUserInfo.getWeight());
				hint = getResources().getStringArray(R.array.bmi_hint)[bmiStatus];
				suggest = getResources().getStringArray(R.array.bmi_hint_sug)[bmiStatus];
				switch (bmiStatus){
					case 0:
						logoID=R.mipmap.low;
						break;
					case 1:
						logoID = R.mipmap.normal;
						break;
					case 2:
					case 3:
						logoID = R.mipmap.low;
						break;
					default:
						logoID = 0;
						break;
				}
				value = currentUserInfo.getBmi();
			}
			explain=getString(R.string.BMI_exp);
			textArr = getResources().getStringArray(R.array.bmi_hint);
			// BMI ranges depend on sex and age; labels use unit type 0, so no weight conversion
			// applies.
			subsectionArr = HandleData.getBmiDivider(currentUserInfo.getSex(),currentUserInfo.getAge());
			dividerLabelArr = HandleData.getLabel(0,subsectionArr);
			circleLogo = R.mipmap.iv_circle_bmi_white;
			unit = "";
			isInteger = false;

		} else if (getString(R.string.BFR).equals(nameList.get(position))) {
			if (currentUserInfo.getBfr()<=0){
				showValue = getString(R.string.zanwu);
				hint = getResources().getString(R.string.zanwu);
				suggest = getString(R.string.NODATA_SUG);
				logoID = 0;
			}else {
				int bfrStatus=HandleData.getBfrStatus(currentUserInfo.getAge(), currentUserInfo.getSex(),
						currentUserInfo.getBfr());
				// BFR, ROM, VWC, SFR and PP are shown as percentages and drawn on the bar with
				// integer labels.
				showValue=currentUserInfo.getBfr() + "%";
				hint = getResources().getStringArray(R.array.bfr_hint)[bfrStatus];
				suggest = getResources().getStringArray(R.array.bfr_hint_sug)[bfrStatus];
				switch (bfrStatus){
					case 0:
						logoID=R.mipmap.low;
						break;
					case 1:
						logoID = R.mipmap.normal;
						break;
					case 2:
					case 3:
						logoID = R.mipmap.low;
						break;
					default:
						logoID = 0;
						break;
				}
				value = currentUserInfo.getBfr();
			}
			explain=getString(R.string.BFR_exp);
			textArr = getResources().getStringArray(R.array.bfr_hint);
			// Body-fat ranges depend on age and sex, mirroring the status lookup above.
			subsectionArr = HandleData.getBfrDivider(currentUserInfo.getAge(),currentUserInfo.getSex());
			dividerLabelArr = HandleData.getLabel(0,subsectionArr);
			circleLogo = R.mipmap.iv_circle_bfr_white;
			isInteger = true;
		} else if (getString(R.string.ROM).equals(nameList.get(position))) {
			if (currentUserInfo.getRom()<=0){
				showValue = getString(R.string.zanwu);
				hint = getResources().getString(R.string.zanwu);
				suggest = getString(R.string.NODATA_SUG);
				logoID = 0;
			}else {
				int romStatus=HandleData.getRomStatus(currentUserInfo.getSex(),currentUserInfo.getRom());
				showValue = currentUserInfo.getRom()+"%";
				hint = getResources().getStringArray(R.array.rom_hint)[romStatus];
				suggest = getResources().getStringArray(R.array.rom_hint_sug)[romStatus];
				// Unlike BFR, muscle-type metrics map status 2 to the best icon rather than the
				// low one.
				switch (romStatus){
					case 0:
						logoID=R.mipmap.low;
						break;
					case 1:
						logoID = R.mipmap.normal;
						break;
					case 2:
						logoID = R.mipmap.best;
						break;
					default:
						logoID = 0;
						break;
				}
				value = currentUserInfo.getRom();
			}
			explain=getString(R.string.ROM_exp);
			textArr = getResources().getStringArray(R.array.rom_hint);
			subsectionArr = HandleData.getRomDivider(currentUserInfo.getSex());
			dividerLabelArr = HandleData.getLabel(0,subsectionArr);
			circleLogo = R.mipmap.iv_circle_rom_white;
			isInteger = true;
		} else if (getString(R.string.VWC).equals(nameList.get(position))) {
			if (currentUserInfo.getVwc()<=0){
				showValue = getString(R.string.zanwu);
				hint = getResources().getString(R.string.zanwu);
				suggest = getString(R.string.NODATA_SUG);
				logoID = 0;
			}else {
				// Water status uses age and sex, while its divider below uses sex alone.
				int vwcStatus=HandleData.getVwcStatus(currentUserInfo.getAge(),currentUserInfo.getSex(),currentUserInfo.getVwc());
				showValue=currentUserInfo.getVwc()+"%";
				hint = getResources().getStringArray(R.array.vwc_hint)[vwcStatus];
				suggest = getResources().getStringArray(R.array.vwc_hint_sug)[vwcStatus];
				switch (vwcStatus){
					case 0:
						logoID=R.mipmap.low;
						break;
					case 1:
						logoID = R.mipmap.normal;
						break;
					case 2:
						logoID = R.mipmap.best;
						break;
					default:
						logoID = 0;
						break;
				}
				value = currentUserInfo.getVwc();
			}
			explain=getString(R.string.VWC_exp);
			textArr = getResources().getStringArray(R.array.vwc_hint);
			subsectionArr = HandleData.getVwcDivider(currentUserInfo.getSex());
			dividerLabelArr = HandleData.getLabel(0,subsectionArr);
			circleLogo = R.mipmap.iv_circle_vwc_white;
			isInteger = true;
		} else if (getString(R.string.BM).equals(nameList.get(position))) {
			if (currentUserInfo.getBm()<=0){
				showValue=getString(R.string.zanwu);
				hint = getResources().getString(R.string.zanwu);
				suggest = getString(R.string.NODATA_SUG);
				logoID = 0;
			}else {
				// Bone mass is shown converted to the user's weight unit; the empty start string
				// means an unknown unit type shows nothing.
				value = currentUserInfo.getBm();
				showValue = new ShowValue(value,"").invoke().getShow_value();
				// Status is judged against body weight, so the same bone mass can rate differently
				// for different weights.
				int bmStatus=HandleData.getBmStatus(currentUserInfo.getSex(),currentUserInfo.getWeight(),currentUserInfo.getBm());
				hint = getResources().getStringArray(R.array.bm_hint)[bmStatus];
				suggest = getResources().getStringArray(R.array.bm_hint_sug)[bmStatus];
				switch (bmStatus){
					case 0:
						logoID=R.mipmap.low;
						break;
					case 1:
						logoID = R.mipmap.normal;
						break;
					case 2:
						logoID = R.mipmap.best;
						break;
					default:
						logoID = 0;
						break;
				}
			}
			explain=getString(R.string.BM_exp);
			textArr = getResources().getStringArray(R.array.bm_hint);
			subsectionArr = HandleData.getBmDivider(currentUserInfo.getSex(),currentUserInfo.getWeight());
			dividerLabelArr = HandleData.getLabel(currentUserInfo.getWeidanwei(),subsectionArr);
			unit = setUnit(currentUserInfo.getWeidanwei(),subsectionArr[0]);
			isInteger = false;
			circleLogo = R.mipmap.iv_circle_bm_white;
		} else if (getString(R.string.BMR).equals(nameList.get(position))) {
			// Unit is set before the data check so even the no-data bar keeps the kcal suffix.
			unit = "kcal";
			if (currentUserInfo.getBmr()<=0){
				showValue = getString(R.string.zanwu);
				hint = getResources().getString(R.string.zanwu);
				suggest = getString(R.string.NODATA_SUG);
				logoID = 0;
			}else {
				int bmrStatus=HandleData.getBmrStatus(currentUserInfo.getAge(),currentUserInfo.getSex(),
						currentUserInfo.getWeight(),currentUserInfo.getBmr());
				// BMR is truncated for display, e.g. 1523.7 shows as "1523kcal", while the bar
				// receives the full value.
				showValue=(int)currentUserInfo.getBmr()+"kcal";
				hint = getResources().getStringArray(R.array.bmr_hint)[bmrStatus];
				suggest = getResources().getStringArray(R.array.bmr_hint_sug)[bmrStatus];
				switch (bmrStatus){
					case 0:
						logoID=R.mipmap.low;
						break;
					case 1:
						logoID = R.mipmap.best;
						break;
					default:
						logoID = 0;
						break;
				}
				value = currentUserInfo.getBmr();
			}
			explain=getString(R.string.BMR_exp);
			textArr = getResources().getStringArray(R.array.bmr_hint);
			subsectionArr = HandleData.getBmrDivider(currentUserInfo.getAge(),currentUserInfo.getSex(),currentUserInfo.getWeight());
			dividerLabelArr = HandleData.getLabel(0,subsectionArr);
			circleLogo = R.mipmap.iv_circle_bmr_white;
			isInteger = true;
		} else if (getString(R.string.UVI).equals(nameList.get(position))) {
			if (currentUserInfo.getUvi()<=0) {
				showValue = getString(R.string.zanwu);
				hint = getResources().getString(R.string.zanwu);
				suggest = getString(R.string.NODATA_SUG);
				logoID = 0;
			}else {
				// Index uses only the reading itself; status 0 is normal and statuses 1 and 2 are
				// low, the reverse order of the other metrics.
				int uviStatus=HandleData.getUviStatus(currentUserInfo.getUvi());
				showValue=currentUserInfo.getUvi()+"";
				hint = getResources().getStringArray(R.array.uvi_hint)[uviStatus];
				suggest = getResources().getStringArray(R.array.uvi_hint_sug)[uviStatus];
				value = currentUserInfo.getUvi();
				switch (uviStatus){
					case 0:
						logoID=R.mipmap.normal;
						break;
					case 1:
					case 2:
						logoID = R.mipmap.low;
						break;
					default:
						logoID = 0;
						break;
				}
			}
			explain=getString(R.string.UVI_exp);
			textArr = getResources().getStringArray(R.array.uvi_hint);
			subsectionArr = HandleData.getUviDivider();
			dividerLabelArr = HandleData.getLabel(0,subsectionArr);
			circleLogo = R.mipmap.iv_circle_uvi_white;
			isInteger = true;
			unit = "";
		} else if (getString(R.string.SFR).equals(nameList.get(position))) {
			// With no reading the suggestion stays empty, which hides the suggestion scroll view
			// instead of showing the no-data advice.
			if (currentUserInfo.getSfr()<=0){
				showValue = getString(R.string.zanwu);
				hint = getResources().getString(R.string.zanwu);
				suggest = "";
				logoID = 0;
			}else {
				int sfrStatus=HandleData.getSfrStatus(currentUserInfo.getSex(),currentUserInfo.getSfr());
				showValue=currentUserInfo.getSfr()+"%";
				hint = getResources().getStringArray(R.array.sfr_hint)[sfrStatus];
				value = currentUserInfo.getSfr();
				switch (sfrStatus){
					case 0:
						logoID=R.mipmap.low;
						break;
					case 1:
						logoID = R.mipmap.normal;
						break;
					case 2:
						logoID = R.mipmap.low;
						break;
					default:
						logoID = 0;
						break;
				}
				// Suggestion is looked up after the icon, using the same status index as the hint.
				suggest = getResources().getStringArray(R.array.sfr_hint_sug)[sfrStatus];
			}
			explain=getString(R.string.SFR_exp);
			textArr = getResources().getStringArray(R.array.sfr_hint);
			subsectionArr = HandleData.getSfrDivider(currentUserInfo.getSex());
			dividerLabelArr = HandleData.getLabel(0,subsectionArr);
			circleLogo = R.mipmap.iv_circle_sfr_white;
			isInteger = true;unit = "%";
		} else if (getString(R.string.PP).equals(nameList.get(position))) {
			if (currentUserInfo.getPp()<=0){
				showValue=getString(R.string.zanwu);
				hint = getResources().getString(R.string.zanwu);
				suggest = getString(R.string.NODATA_SUG);
				logoID = 0;
			}else {
				int ppStatus=HandleData.getPpStatus(currentUserInfo.getSex(),currentUserInfo.getPp());
				showValue=currentUserInfo.getPp()+"%";
				hint = getResources().getStringArray(R.array.pp_hint)[ppStatus];
				suggest = getResources().getStringArray(R.array.pp_hint_sug)[ppStatus];
				value = currentUserInfo.getPp();
				switch (ppStatus){
					case 0:
						logoID=R.mipmap.low;
						break;
					case 1:
						logoID = R.mipmap.normal;
						break;
					case 2:
						logoID = R.mipmap.best;
						break;
					default:
						logoID = 0;
						break;
				}
			}
			explain=getString(R.string.PP_exp);
			textArr = getResources().getStringArray(R.array.pp_hint);
			subsectionArr = HandleData.getPPDivider(currentUserInfo.getSex());
			dividerLabelArr = HandleData.getLabel(0,subsectionArr);
			circleLogo = R.mipmap.iv_circle_pp_white;
			isInteger = true;unit = "%";
		} else if (getString(R.string.BODYAGE).equals(nameList.get(position))) {
			// Body age has no bar or suggestion; only the value and a status against real age are
			// shown.
			if (currentUserInfo.getBodyage()<=0){
				showValue=getString(R.string.zanwu);
				hint = getResources().getString(R.string.zanwu);
			}else {
				showValue = (int)currentUserInfo.getBodyage()+"";
				int ageStatus=HandleData.getBodyAgeStatus(currentUserInfo.getAge(),currentUserInfo.getBodyage());
				hint = getResources().getStringArray(R.array.pa_hint)[ageStatus];
			}
			explain=getString(R.string.BODYAGE_exp);
			// INVISIBLE keeps the suggestion's space, while GONE on the bar removes it from
			// layout.
			tvSuggest.setVisibility(View.INVISIBLE);
			subsection_view.setVisibility(View.GONE);
			suggest = "";
			value = 0;
			logoID = 0;
			circleLogo = R.mipmap.iv_circle_bodyage_white;
			isInteger = false;
			unit = "";
		}else if (MoreBodyFatData.SW.equals(nameList.get(position))){

			tv_ad_chinld_name.setText(R.string.SW);
			title = getString(R.string.SW);
			// Standard weight comes from fatData with no data check and is formatted by
			// UtilsSundry in the user's unit.
			showValue = UtilsSundry.unitConversion(AnalysisDataActivity.this,currentUserInfo.getWeidanwei(),(float) fatData.getStandardWeight());
			explain = getString(R.string.standardWeight_exp);
			circleLogo = R.mipmap.iv_circle_sw_white;
			tvSuggest.setVisibility(View.INVISIBLE);
			subsection_view.setVisibility(View.GONE);
			logoID = 0;
			isInteger = false;
			unit = "";

		}else if (MoreBodyFatData.CW.equals(nameList.get(position))){

			tv_ad_chinld_name.setText(R.string.CW);
			title = getString(R.string.CW);
			// Control weight uses a separate formatter, unitConversion_cw, from the standard
			// weight page.
			showValue = UtilsSundry.unitConversion_cw(AnalysisDataActivity.this,currentUserInfo.getWeidanwei(),(float) fatData.getControlWeight());
			explain = getString(R.string.controlWeight_exp);
			circleLogo = R.mipmap.iv_circle_cw_white;
			tvSuggest.setVisibility(View.INVISIBLE);
			subsection_view.setVisibility(View.GONE);
			logoID = 0;
			isInteger = false;
			unit = "";

		}else if (MoreBodyFatData.FAT.equals(nameList.get(position))){

			tv_ad_chinld_name.setText(R.string.FAT);
			title = getString(R.string.FAT);
			// Fat mass is gated on the body-fat percentage, and its status reuses the BFR hints
			// with fat-specific suggestions.
			if (currentUserInfo.getBfr()<=0){
				showValue=getResources().getString(R.string.zanwu);
				hint = getResources().getString(R.string.zanwu);
				suggest = getString(R.string.NODATA_SUG);
				logoID = 0;
			}else {
				int bfrStatus=HandleData.getBfrStatus(currentUserInfo.getAge(), currentUserInfo.getSex(), currentUserInfo.getBfr());
				hint = getResources().getStringArray(R.array.bfr_hint)[bfrStatus];
				suggest = getResources().getStringArray(R.array.fat_hint_sug)[bfrStatus];
				// Displayed and bar value is fat mass from fatData, in kg before ShowValue
				// converts the text.
				value = (float) fatData.getFat();
				showValue = new ShowValue(value, "").invoke().getShow_value();
				switch (bfrStatus){
					case 0:
						logoID=R.mipmap.low;
						break;
					case 1:
						logoID = R.mipmap.normal;
						break;
					case 2:
					case 3:
						logoID = R.mipmap.low;
						break;
					default:
						logoID = 0;
						break;
				}
			}
			explain=getString(R.string.fat_exp);
			textArr = getResources().getStringArray(R.array.bfr_hint);
			isInteger = false;
			// Dividers depend on weight, age and sex and are labelled in the user's weight unit
			// like the weight page.
			subsectionArr = HandleData.getFatDivider(currentUserInfo.getWeight(),currentUserInfo.getAge(), currentUserInfo.getSex());
			dividerLabelArr = HandleData.getLabel(currentUserInfo.getWeidanwei(),subsectionArr);
			unit = setUnit(currentUserInfo.getWeidanwei(),subsectionArr[0]);
			circleLogo = R.mipmap.iv_circle_fat_white;
		}else if (MoreBodyFatData.RFW.equals(nameList.get(position))){

			tv_ad_chinld_name.setText(R.string.RFW);
			title = getString(R.string.RFW);
			// Lean weight is shown without a status or bar, formatted like standard weight.
			showValue = UtilsSundry.unitConversion(AnalysisDataActivity.this,currentUserInfo.getWeidanwei(),(float) fatData.getRemoveFatWeight());
			explain = getString(R.string.removeFatWeight_exp);
			circleLogo = R.mipmap.iv_circle_rfw_white;
			tvSuggest.setVisibility(View.INVISIBLE);
			subsection_view.setVisibility(View.GONE);
			logoID = 0;
			isInteger = false;
			unit = "";

		}else if (MoreBodyFatData.MM.equals(nameList.get(position))){

			tv_ad_chinld_name.setText(R.string.MM);
			title = getString(R.string.MM);
			// Muscle mass is gated on the ROM reading and rated with ROM status, while the value
			// shown is the mass from fatData.
			if (currentUserInfo.getRom()<=0){
				showValue = getString(R.string.zanwu);
				hint = getResources().getString(R.string.zanwu);
				suggest = getString(R.string.NODATA_SUG);
				logoID = 0;
			}else {
				value = (float) fatData.getMuscleMass();
				showValue = new ShowValue(value, "").invoke().getShow_value();
				int romStatus=HandleData.getRomStatus(currentUserInfo.getSex(),currentUserInfo.getRom());
				hint = getResources().getStringArray(R.array.rom_hint)[romStatus];
				suggest = getResources().getStringArray(R.array.muscleMass_hint_sug)[romStatus];
				if (romStatus == 0) {
					logoID = R.mipmap.low;
				} else if (romStatus == 1) {
					logoID = R.mipmap.normal;
				} else if (romStatus == 2) {
					logoID = R.mipmap.best;
				} else {
					logoID = 0;
				}
			}
			explain = getString(R.string.muscleMass_exp);
			textArr = getResources().getStringArray(R.array.rom_hint);
			subsectionArr = HandleData.getMuscleMassDivider(currentUserInfo.getSex(),currentUserInfo.getWeight());
			dividerLabelArr = HandleData.getLabel(currentUserInfo.getWeidanwei(),subsectionArr);unit = setUnit(currentUserInfo.getWeidanwei(),subsectionArr[0]);
			isInteger = false;
			circleLogo = R.mipmap.iv_circle_mm_white;
		}else if (MoreBodyFatData.PRO.equals(nameList.get(position))){

			tv_ad_chinld_name.setText(R.string.PRO);
			title = getString(R.string.PRO);
			// Protein is gated on PP and rated with PP status; the value shown is the protein mass
			// from fatData.
			if (currentUserInfo.getPp()<=0){
				showValue = getString(R.string.zanwu);
				hint = getResources().getString(R.string.zanwu);
				suggest = getString(R.string.NODATA_SUG);
				logoID = 0;
			}else {
				value = (float) fatData.getProtein();
				showValue = new ShowValue(value, "").invoke().getShow_value();
				int ppStatus=HandleData.getPpStatus(currentUserInfo.getSex(),currentUserInfo.getPp());
				hint = getResources().getStringArray(R.array.pp_hint)[ppStatus];
				suggest = getResources().getStringArray(R.array.protein_hint_sug)[ppStatus];
				if (ppStatus == 0) {
					logoID = R.mipmap.low;
				} else if (ppStatus == 1) {
					logoID = R.mipmap.normal;
				} else if (ppStatus == 2) {
					logoID = R.mipmap.best;
				} else {
					logoID = 0;
				}
			}
			explain = getString(R.string.protein_exp);
			textArr = getResources().getStringArray(R.array.pp_hint);
			subsectionArr = HandleData.getProDivider(currentUserInfo.getSex(),currentUserInfo.getWeight());
			dividerLabelArr = HandleData.getLabel(currentUserInfo.getWeidanwei(),subsectionArr);unit = setUnit(currentUserInfo.getWeidanwei(),subsectionArr[0]);
			isInteger = false;
			circleLogo = R.mipmap.iv_circle_pro_white;
		}else if (MoreBodyFatData.FL.equals(nameList.get(position))){

			tv_ad_chinld_name.setText(R.string.FL);
			title = getString(R.string.FL);
			// Fat level shows no data when the derived standard weight is zero or less, and
			// otherwise shows the fatLevel_hint entry chosen by HandleData.getFatLevel.
			if (fatData.getStandardWeight()<=0){
				showValue = getResources().getString(R.string.zanwu);
			}else {
				showValue = ""+getResources().getStringArray(R.array.fatLevel_hint)[HandleData.getFatLevel(fatData.getFatLevel())];
			}
			explain = getString(R.string.fatLevel_exp);
			circleLogo = R.mipmap.iv_circle_fl_white;
			tvSuggest.setVisibility(View.INVISIBLE);
			subsection_view.setVisibility(View.GONE);
			logoID = 0;
			isInteger = false;
			unit = "";

		}else {
			// Names matching no branch keep empty texts, the initial bar arrays and no icon.
			circleLogo = 0;
			logoID = 0;
			isInteger = false;
			unit = "";
		}

		ivLogo.setImageResource(circleLogo);

		// Title and value share one line, e.g. a BMI page with BMI 22.5 shows the title, a space
		// and "22.5".
		tvValue.setText(title + " " + showValue);

        tvStatus.setText(hint);
        tvExplain.setText(explain);
		// Outside the China check the explanation is drawn at 12sp; otherwise the layout's size
		// stays.
		if (!UtilsSundry.isInChina(context)){
			tvExplain.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		}
		// An empty suggestion hides the whole scroll area, covering SFR no-data, body age and the
		// info-only pages.
		sv_suggest.setVisibility(TextUtils.isEmpty(suggest)?View.GONE:View.VISIBLE);
		tvSuggest.setText(suggest);
		// All bar settings are pushed on each instantiation, since the page view may still carry a
		// previous configuration.
		subsection_view.setIcon(logoID);
		subsection_view.setValue(value);
		subsection_view.setUnit(unit);
		subsection_view.setSubsectionArr(subsectionArr);
		subsection_view.setTextArr(textArr);
		subsection_view.setShowInteger(isInteger);
		subsection_view.setDividerLabelArr(dividerLabelArr);
		subsection_view.setSubsectionColor(colorArr);

		// Returning the view itself is what isViewFromObject relies on.
		return pageViews.get(position);

	}

		/**
		 * Picks the unit suffix for bar labels: 0 kg, 1 lb, 3 the localized jin string, other
		 * types fall back to kg.
		 */
		private String setUnit(int type, float subsection) {
			String unit = "kg";
			switch (type){
				case 0:
					unit="kg";
					break;
				case 1:
					unit="lb";
					break;
				case 2:
					// Stone is used only when the first divider is at least 14 lb; if kg2lb
					// returns 110, 110/14 truncates to 7 and "st" is chosen, while a divider under
					// 14 lb yields lb.
					int st = (int)(UtilsSundry.kg2lb(subsection)/14);
					if (st>0){
						unit="st";
					}else {
						unit="lb";
					}
					break;
				case 3:
					unit=getString(R.string.jin);
					break;
				default:
					break;
			}
			return unit;
		}

		/**
		 * Formats a kg value in the user's weight unit; callers construct it, call invoke, then
		 * read getShow_value.
		 */
		private class ShowValue {
			private float value;
			private String show_value;

		public ShowValue(float value, String show_value) {
			this.value = value;
			this.show_value = show_value;
		}

		public String getShow_value() {
			return show_value;
		}

		/**
		 * Reads the unit type from currentUserInfo each call, so results follow the loaded user's
		 * setting.
		 */
		public ShowValue invoke() {
			switch (currentUserInfo.getWeidanwei()){
				case 0:
					// Kilograms are formatted through baoLiuYiWei, while the other units use their
					// own converters.
					show_value=UtilsSundry.baoLiuYiWei(value)+"kg";
					break;
				case 1:
					show_value=UtilsSundry.kg2lb(value)+"lb";
					break;
				case 2:
					// Same stone threshold as setUnit, applied to the value itself: under 14 lb
					// stays in pounds.
					int st = (int)(UtilsSundry.kg2lb(value)/14);
					if (st>0){
						show_value=UtilsSundry.kg2st(value)+"st";
					}else {
						show_value=UtilsSundry.kg2lb(value)+"lb";
					}
					break;
				case 3:
					show_value=UtilsSundry.kg2jin(value)+getString(R.string.jin);
					break;
				// Unknown unit types leave show_value as passed to the constructor.
				default:
					break;
			}
			// Returns itself so construction, formatting and reading can be chained in one
			// expression.
			return this;
		}
	}
}
}
