/*
 * Builds a before-and-after share page for the current user's weight records in a date range.
 * onBindView reads beginDate and endDate from the fragment arguments, shows the range and loads
 * rows through usersSQLiteDAO. initData then fills the target, lightest and heaviest weight
 * labels, a list of comparison rows and a four-point weight curve, comparing the first and last
 * loaded rows and calling GetMoreFatData once per end for body-fat-derived figures. Each
 * comparison row is a CompareBean that ListViewAdapter turns into a list item with an arrow and
 * the absolute difference. The three buttons, routed to onClick, reveal the share options, return
 * to date selection or close the page.
 */
package com.raltazo.iweight.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.net.aicare.GetMoreFatData;
import cn.net.aicare.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.customview.WeightCurveView;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;

public class ShareStyle2Fragment extends ShareBaseFragment {
    /**
     * These fields are assigned by ShareStyle2Fragment_ViewBinding from fragment_share_style2 and
     * set back to null by its unbind, so they are usable only between the two.
     */
    @BindView(R.id.date_interval)
    TextView dateInterval;
    @BindView(R.id.target_weight_num)
    TextView targetWeight;
    @BindView(R.id.lightest_weight_num)
    TextView lightestWeight;
    @BindView(R.id.heaviest_weight_num)
    TextView heaviestWeight;
    @BindView(R.id.data_listview)
    ListView listView;
    @BindView(R.id.immediately_btn)
    Button immediatelyBtn;
    @BindView(R.id.select_date)
    Button selectDate;
    @BindView(R.id.cancel)
    Button cancelBtn;
    @BindView(R.id.curve)
    WeightCurveView weightCurveView;
    @BindView(R.id.select_date_space)
    View selectDateSpace;

    /**
     * Rows for the selected date range, set in onBindView and read by initData, which compares the
     * element at index 0 with the last element.
     */
    private ArrayList<UserInfos> userInfoList;

    /**
     * The arguments must carry beginDate and endDate strings, because onBindView reads them with
     * get and casts each to String.
     */
    public static ShareStyle2Fragment newInstance(Bundle args) {
        ShareStyle2Fragment fragment = new ShareStyle2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_share_style2;
    }

    @Override
    protected void onBindView() {
        // The share-way panel starts hidden, and onClick shows it when the immediately button is
        // pressed.
        shareWayView.setVisibility(View.GONE);
        String beginDate = (String) getArguments().get("beginDate");
        String endDate = (String) getArguments().get("endDate");

        // The label joins the two dates with the R.string.to text and swaps every '-' for '/'.
        // replaceFragment later cuts this same label back into two dates by character position, so
        // the two must stay in step.
        String interval = beginDate + getString(R.string.to) + endDate;
        interval = interval.replace("-","/");
        dateInterval.setText(interval);
        String tableName = userInfos_current.getDataChartName();
        // The query gets the original argument strings, not the slash form shown on screen.
        userInfoList = usersSQLiteDAO.queryDateIntervalUserInfos(tableName,beginDate,endDate);
        // Returning here leaves the target, lightest and heaviest labels, the list and the curve
        // unfilled.
        if (userInfoList == null) { // 无数据时
            return;
        }
        initData();
    }

    private void initData() {
        String zanwu = getString(R.string.zanwu);
        // unitConversion_cwArr is read as element 0 followed by element 1, converted for the
        // user's weidanwei setting. The same pattern repeats for every mass figure below.
        String[] strArr = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), userInfos_current.getMubiao());
        targetWeight.setText(getString(R.string.target_weight_text, strArr[0] + strArr[1]));
        // min is seeded from the first row, but max starts at 0, so only a positive weight can
        // replace it. For example, weights 60, 58, 62 give min 58 at index 1 and max 62 at index
        // 2. Because the comparisons are strict, ties keep the earliest index.
        float max = 0;
        float min = 0;
        int maxIndex = 0;
        int minIndex = 0;


        for (int i = 0; i < userInfoList.size(); i++) {
            UserInfos userInfos = userInfoList.get(i);
            if (i == 0) {
                min = userInfos.getWeight();
                minIndex = i;
            }

            if (userInfos.getWeight() < min) {
                min = userInfos.getWeight();
                minIndex = i;
            }

            if (userInfos.getWeight() > max) {
                max = userInfos.getWeight();
                maxIndex = i;
            }
        }
        // From here on, strArr and strArr1 are reused as scratch arrays. Percentage and plain
        // sections overwrite only element 0 with a formatted value or the zanwu text and read only
        // element 0, while unit-converted sections replace the whole array.
        strArr = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), min);
        String[] strArr1 = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), max);
        lightestWeight.setText(getString(R.string.lightest_weight_text, strArr[0] + strArr[1]));
        heaviestWeight.setText(getString(R.string.heaviest_weight_text, strArr1[0] + strArr1[1]));

        // 体重, bmi, bfr, fat, rom, mm, vwc, bm, bmr, uvi, sfr, pp, pro,bodyage, rfw
        UserInfos after = userInfoList.get(0);
        // after is the row at index 0 and before is the last row. Every Before string below comes
        // from after, every After string comes from before, and each difference is after minus
        // before, so with a single row every difference is 0.
        UserInfos before = userInfoList.get(userInfoList.size() - 1);

        ArrayList<CompareBean> normalList = new ArrayList<>();

        // weight
        String[] weightBefore = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), after.getWeight());
        String[] weightAfter = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), before.getWeight());
        float weightCompareResult = after.getWeight() - before.getWeight();
        normalList.add(new CompareBean(weightBefore[0] + weightBefore[1], weightAfter[0] + weightAfter[1], getString(R.string.weight), weightCompareResult));

        // bmi
        float bmiBefore = after.getBmi();
        float bmiAfter = before.getBmi();
        // The BMI difference stays 0 unless both ends have a non-zero BMI, and a zero BMI shows
        // the zanwu text in place of a number.
        float bmiAfterBefore = 0;
        if (bmiBefore != 0 && bmiAfter != 0) {
            bmiAfterBefore = bmiBefore - bmiAfter;
        }
        if (bmiBefore == 0) {
            strArr[0] = zanwu;
        } else {
            strArr[0] = String.format("%.1f", after.getBmi());
        }
        if (bmiAfter == 0) {
            strArr1[0] = zanwu;
        } else {
            strArr1[0] = String.format("%.1f", before.getBmi());
        }
        normalList.add(new CompareBean(strArr[0], strArr1[0], getString(R.string.bmi), bmiAfterBefore));

        // bfr
        MoreFatData beforeBfrData = null;
        MoreFatData afterBfrData = null;
        String bfrBefore = zanwu;
        String bfrAfter = zanwu;
        String fatBefore = zanwu;
        String fatAfter = zanwu;
        float bfrCompareResult = after.getBfr() - before.getBfr();   // 用于判断是否要进行后面fat的计算
        // The first row counts as missing only when its bfr equals 0, while the last row counts as
        // missing when its bfr is 0 or below. Either case forces the BFR difference to 0 and
        // leaves that end's MoreFatData null.
        if (after.getBfr() == 0) {
            bfrCompareResult = 0;
        } else {
            // 除了bfr, 还有fat，并用MoreFatData中的fat比较
            bfrBefore = String.format("%.1f%%", after.getBfr());
            // GetMoreFatData is called with sex, height truncated to int, weight, bfr, rom and pp.
            // Its result supplies getFat here, and getMuscleMass, getProtein and
            // getRemoveFatWeight for later rows.
            beforeBfrData = GetMoreFatData.getMoreFatData(
                    userInfos_current.getSex(),
                    (int) after.getHeight(),
                    after.getWeight(),
                    after.getBfr(),
                    after.getRom(),
                    after.getPp());
            strArr = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), (float) beforeBfrData.getFat());
            fatBefore = strArr[0] + strArr[1];
        }
        if (before.getBfr() <= 0) {
            bfrCompareResult = 0;
        } else {
            bfrAfter = String.format("%.1f%%", before.getBfr());
            afterBfrData = GetMoreFatData.getMoreFatData(
                    userInfos_current.getSex(),
                    (int) before.getHeight(),
                    before.getWeight(),
                    before.getBfr(),
                    before.getRom(),
                    before.getPp());
            strArr1 = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), (float) afterBfrData.getFat());
            fatAfter = strArr1[0] + strArr1[1];
        }
        normalList.add(new CompareBean(bfrBefore, bfrAfter, getString(R.string.BFR), bfrCompareResult));

        // fat
        float fatCompareResult = bfrCompareResult;
        if (beforeBfrData != null && afterBfrData != null) {
            // 如果beforeBfrData 或者 afterBfrData, 其中一个为空, 就不作比较
            fatCompareResult = (float) (beforeBfrData.getFat() - afterBfrData.getFat());
        }
        normalList.add(new CompareBean(
                fatBefore,
                fatAfter,
                getString(R.string.FAT), fatCompareResult));

        // rom
        float romCompareResult = after.getRom() - before.getRom();
        if (after.getRom() == 0) {
            romCompareResult = 0;
            strArr[0] = zanwu;
        } else {
            strArr[0] = String.format("%.1f%%", after.getRom());
        }
        if (before.getRom() == 0) {
            romCompareResult = 0;
            strArr1[0] = zanwu;
        } else {
            strArr1[0] = String.format("%.1f%%", before.getRom());
        }
        normalList.add(new CompareBean(strArr[0], strArr1[0], getString(R.string.ROM),romCompareResult));

        // muscle mass
        float mmCompareResult = 0;
        String mmBefore;
        String mmAfter;
        if (beforeBfrData != null) {
            strArr = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), (float) beforeBfrData.getMuscleMass());
            mmBefore = strArr[0] + strArr[1];
        } else {
            mmBefore = zanwu;
        }
        if (afterBfrData != null) {
            strArr1 = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), (float) afterBfrData.getMuscleMass());
            mmAfter = strArr1[0] + strArr1[1];
        } else {
            mmAfter = zanwu;
        }
        if (beforeBfrData != null && afterBfrData != null) {
            // 如果beforeBfrData 或者 afterBfrData, 其中一个为空, 就不作比较
            mmCompareResult = (float) (beforeBfrData.getMuscleMass() - afterBfrData.getMuscleMass());
        }
        normalList.add(new CompareBean(mmBefore, mmAfter, getString(R.string.MM), mmCompareResult));

        // vwc
        float vwcCompareResult = after.getVwc() - before.getVwc();
        if (after.getVwc() == 0) {
            vwcCompareResult = 0;
            strArr[0] = zanwu;
        } else {
            strArr[0] = String.format("%.1f%%", after.getVwc());
        }
        if (before.getVwc() == 0) {
            vwcCompareResult = 0;
            strArr1[0] = zanwu;
        } else {
            strArr1[0] = String.format("%.1f%%", before.getVwc());
        }
        normalList.add(new CompareBean(strArr[0], strArr1[0], getString(R.string.VWC), vwcCompareResult));

        // bm
        float bmCompareResult = after.getBm() - before.getBm();
        String bmBefore;
        String bmAfter;
        if (after.getBm() == 0) {
            bmCompareResult = 0;
            bmBefore = zanwu;
        } else {
            strArr = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), after.getBm());
            bmBefore = strArr[0] + strArr[1];
        }
        if (before.getBm() == 0) {
            bmCompareResult = 0;
            bmAfter = zanwu;
        } else {
            strArr1 = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), before.getBm());
            bmAfter = strArr1[0] + strArr1[1];
        }
        normalList.add(new CompareBean(bmBefore, bmAfter, getString(R.string.BM), bmCompareResult));

        // bmr
        float bmrCompareResult = after.getBmr() - before.getBmr();
        if (after.getBmr() == 0) {
            bmrCompareResult = 0;
            strArr[0] = zanwu;
        } else {
            strArr[0] = String.format("%.1fkcal", after.getBmr());
        }
        if (before.getBmr() == 0) {
            bmrCompareResult = 0;
            strArr1[0] = zanwu;
        } else {
            strArr1[0] = String.format("%.1fkcal", before.getBmr());
        }
        normalList.add(new CompareBean(strArr[0], strArr1[0], getString(R.string.BMR), bmrCompareResult));

        // uvi
        float uviCompareResult = after.getUvi() - before.getUvi();
        if (after.getUvi() == 0) {
            uviCompareResult = 0;
            strArr[0] = zanwu;
        } else {
            strArr[0] = String.format("%.1f", after.getUvi());
        }
        if (before.getUvi() == 0) {
            uviCompareResult = 0;
            strArr1[0] = zanwu;
        } else {
            strArr1[0] = String.format("%.1f", before.getUvi());
        }
        normalList.add(new CompareBean(strArr[0], strArr1[0], getString(R.string.UVI), uviCompareResult));

        // sfr
        if (after.getSfr() != 0 && before.getSfr() != 0) {
            float sfrCompareResult = after.getSfr() - before.getSfr();
            strArr[0] = String.format("%.1f%%", after.getSfr());
            strArr1[0] = String.format("%.1f%%", before.getSfr());
            normalList.add(new CompareBean(strArr[0], strArr1[0], getString(R.string.SFR), sfrCompareResult));
        }

        // pp
        float ppCompareResult = after.getPp() - before.getPp();
        if (after.getPp() == 0) {
            ppCompareResult = 0;
            strArr[0] = zanwu;
        } else {
            strArr[0] = String.format("%.1f%%", after.getPp());
        }
        if (before.getPp() == 0) {
            ppCompareResult = 0;
            strArr1[0] = zanwu;
        } else {
            strArr1[0] = String.format("%.1f%%", before.getPp());
        }
        normalList.add(new CompareBean(strArr[0], strArr1[0], getString(R.string.PP), ppCompareResult));

        // protein
        float proCompareResult = 0;
        String proBefore;
        String proAfter;
        if (beforeBfrData != null) {
            strArr = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), (float) beforeBfrData.getProtein());
            proBefore = strArr[0] + strArr[1];
        } else {
            proBefore = zanwu;
        }
        if (afterBfrData != null) {
            strArr1 = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), (float) afterBfrData.getProtein());
            proAfter = strArr1[0] + strArr1[1];
        } else {
            proAfter = zanwu;
        }
        if (beforeBfrData != null && afterBfrData != null) {
            // 如果beforeBfrData 或者 afterBfrData, 其中一个为空, 就不作比较
            proCompareResult = (float) (beforeBfrData.getProtein() - afterBfrData.getProtein());
        }
        normalList.add(new CompareBean(proBefore, proAfter, getString(R.string.PRO), proCompareResult));

        // bodyage
        float bodyAgeCompareResult = after.getBodyage() - before.getBodyage();
        if (after.getBodyage() == 0) {
            bodyAgeCompareResult = 0;
            strArr[0] = zanwu;
        } else {
            strArr[0] = String.format("%.1f", after.getBodyage());
        }
        if (before.getBodyage() == 0) {
            bodyAgeCompareResult = 0;
            strArr1[0] = zanwu;
        } else {
            strArr1[0] = String.format("%.1f", before.getBodyage());
        }
        normalList.add(new CompareBean(strArr[0], strArr1[0], getString(R.string.BODYAGE), bodyAgeCompareResult));

        // removeFatWeight
        float rfwCompareResult = 0;
        String rfwBefore;
        String rfwAfter;
        if (beforeBfrData != null) {
            strArr = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), (float) beforeBfrData.getRemoveFatWeight());
            rfwBefore = strArr[0] + strArr[1];
        } else {
            rfwBefore = zanwu;
        }
        if (afterBfrData != null) {
            strArr1 = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), (float) afterBfrData.getRemoveFatWeight());
            rfwAfter = strArr1[0] + strArr1[1];
        } else {
            rfwAfter = zanwu;
        }
        if (beforeBfrData != null && afterBfrData != null) {
            // 如果beforeBfrData 或者 afterBfrData, 其中一个为空, 就不作比较
            rfwCompareResult = (float) (beforeBfrData.getRemoveFatWeight() - afterBfrData.getRemoveFatWeight());
        }
        normalList.add(new CompareBean(rfwBefore, rfwAfter, getString(R.string.RFW), rfwCompareResult));

        ListViewAdapter listViewAdapter = new ListViewAdapter(normalList);

        listView.setAdapter(listViewAdapter);

        // WeightBean is an inner class of WeightCurveView, so each point is created through the
        // weightCurveView instance. The points carry stored weights without unit conversion, and
        // the unit setting is passed to setWeightData instead.
        WeightCurveView.WeightBean start = weightCurveView.new WeightBean(after.getDate(), after.getWeight());
        WeightCurveView.WeightBean max1 = weightCurveView.new WeightBean(userInfoList.get(maxIndex).getDate(), max);
        WeightCurveView.WeightBean min1 = weightCurveView.new WeightBean(userInfoList.get(minIndex).getDate(), min);
        WeightCurveView.WeightBean end = weightCurveView.new WeightBean(before.getDate(), before.getWeight());
        ArrayList<WeightCurveView.WeightBean> list = new ArrayList<>();
        list.add(start);
        // The two middle points follow row index order. For example, minIndex 1 and maxIndex 2
        // give start, min, max, end; when both indexes are equal, such as with a single row, max
        // is added first.
        if (maxIndex > minIndex) {
            list.add(min1);
            list.add(max1);
        } else {
            list.add(max1);
            list.add(min1);
        }
        list.add(end);
        weightCurveView.setWeightData(list, userInfos_current.getWeidanwei());
    }

    @OnClick({R.id.immediately_btn, R.id.select_date, R.id.cancel})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.immediately_btn:
                // Reveals the share options hidden in onBindView and collapses the select-date
                // spacing.
                shareWayView.setVisibility(View.VISIBLE);
                selectDateSpace.setVisibility(View.GONE);
                break;
            case R.id.select_date:
                replaceFragment();
                break;
            case R.id.cancel:
                // Cancel hands over to the host activity's back handling.
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Rebuilds the date pair from the on-screen label: characters 0 to 9 become beginDate and
     * everything from index 11 becomes endDate. The label must therefore be a 10-character date,
     * one separator character, then the end date. Both dates carry '/' because onBindView replaced
     * each '-'.
     */
    private void replaceFragment() {
        String beginDate = dateInterval.getText().toString().substring(0, 10);
        String endDate = dateInterval.getText().toString().substring(11, dateInterval.getText().toString().length());
        Bundle bundle = new Bundle();
        bundle.putString("beginDate", beginDate);
        bundle.putString("endDate", endDate);
        bundle.putString("SHARE_USER_NAME", userInfos_current.getName());
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SelectDateFragment selectDateFragment = SelectDateFragment.newInstance(bundle);
        // The pop is enqueued before this commit, so it runs first: the top back-stack entry is
        // dropped and SelectDateFragment replaces the container content under a new entry.
        fragmentManager.popBackStack();
        fragmentTransaction.replace(R.id.zh_share_fragment_contain, selectDateFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Feeds the CompareBean rows to the ListView, reusing recycled item views through a
     * ListViewHolder stored in each view's tag.
     */
    class ListViewAdapter extends BaseAdapter {

        ArrayList<CompareBean> list;

        ListViewAdapter(ArrayList<CompareBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Only a fresh inflation builds a holder, and a recycled view already carries one in
            // its tag, so the cast below always finds a holder.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.share_style2_listview_item, viewGroup, false);
                ListViewHolder holder = new ListViewHolder();
                holder.beforeNum = view.findViewById(R.id.before_num);
                holder.afterNum = view.findViewById(R.id.after_num);
                holder.compareItem = view.findViewById(R.id.compare_item);
                holder.compareResultImg = view.findViewById(R.id.compare_result_img);
                holder.compareResultNum = view.findViewById(R.id.compare_result_num);
                view.setTag(holder);
            }
            ListViewHolder holder = (ListViewHolder) view.getTag();
            CompareBean bean = (CompareBean) getItem(i);
            holder.beforeNum.setText(bean.beforeNum);
            holder.afterNum.setText(bean.afterNum);
            holder.compareItem.setText(bean.compareItem);
            // Visibility is reset on every call because a recycled view may have been hidden by a
            // zero-difference row.
            holder.compareResultImg.setVisibility(View.VISIBLE);
            // A positive difference gets share_keep_fit_fall and a negative one gets
            // share_keep_fit_up. For example, a first-row weight of 60 and a last-row weight of 58
            // give 2, which selects the fall drawable.
            if (bean.resultNum > 0) {
                holder.compareResultImg.setImageDrawable(getResources().getDrawable(R.drawable.share_keep_fit_fall));
            } else if (bean.resultNum == 0) {
                holder.compareResultImg.setVisibility(View.GONE); // 为0时, 不显示箭头
            } else {
                holder.compareResultImg.setImageDrawable(getResources().getDrawable(R.drawable.share_keep_fit_up));
            }

            // String.matches needs the whole text to fit. Text of at least two characters ending
            // in a digit, or ending in % or kcal, shows the absolute difference with one decimal;
            // for example, BMI 22.5 against 21.0 prints 1.5. Any other text sends the absolute
            // difference through unitConversion_cwArr and shows only element 0, without the unit.
            // The branch depends on beforeNum alone, which may be the zanwu text.
            if (bean.beforeNum.matches("^.+\\d+$|^.+%$|^.+kcal$")) {
                Log.e("REGEX", "getView: 不转换单位 " + bean.compareItem);
                holder.compareResultNum.setText(String.format("%.1f", Math.abs(bean.resultNum)));
            } else {
                String[] tempStrArr = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), Math.abs(bean.resultNum));
                holder.compareResultNum.setText(tempStrArr[0]);
            }
            return view;
        }
    }

    /**
     * Caches the five views of one list item so getView skips findViewById on recycled views.
     */
    class ListViewHolder {
        TextView beforeNum;
        TextView afterNum;
        TextView compareItem;
        ImageView compareResultImg;
        TextView compareResultNum;
    }

    /**
     * One comparison row, holding two display strings, the row label and the signed difference
     * (first row minus last row), whose sign picks the arrow.
     */
    class CompareBean {
        String beforeNum;
        String afterNum;
        String compareItem;
        float resultNum;

        public CompareBean(String beforeNum, String afterNum, String compareItem, float resultNum) {
            this.beforeNum = beforeNum;
            this.afterNum = afterNum;
            this.compareItem = compareItem;
            this.resultNum = resultNum;
        }
    }
}
