/*
 * Builds a shareable body-composition report from the current user's latest stored measurement.
 * onBindView first adds a header to the bound ListView, then loads the record and hands it to
 * initData, which fills the header (grade text, body-shape text and image) and refills the shared
 * list field with eight report rows. Each metric's status index, computed by HandleData, picks a
 * hint string from a string array and, sometimes remapped, a badge drawable. ListAdapter draws
 * rows that carry a cell list through a nested GridView and GridAdapter, and rows with only a text
 * tip through a second layout.
 */
package com.raltazo.iweight.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.net.aicare.GetMoreFatData;
import cn.net.aicare.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;

public class ShareStyle4Fragment extends ShareBaseFragment {
    @BindView(R.id.share_content)
    ListView listView;

    private ImageView shapeImg;
    private TextView gradeView;
    private TextView shapeText;

    /**
     * Report rows in on-screen order below the header. initData clears and refills this list, and
     * ListAdapter reads it by position.
     */
    private ArrayList<ListViewDataBean> list;

    public static ShareStyle4Fragment newInstance(Bundle bundle) {
        ShareStyle4Fragment fragment = new ShareStyle4Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_share_style4;
    }

    @Override
    protected void onBindView() {
        // This must run before initData, which writes into the header views that initHeadView
        // looks up.
        initHeadView();
        String username = userInfos_current.getDataChartName();
        // The record is looked up by the current user's chart name with the argument 2, and only
        // the first result is used; an empty result makes get(0) throw.
        UserInfos infos = usersSQLiteDAO.queryUserInfos(username, 2).get(0);
        initData(infos);
    }

    private void initHeadView() {
        //头部
        View v = LayoutInflater.from(getContext()).inflate(R.layout.share_default_and_style4_head_view, listView, false);
        shapeImg = (ImageView) v.findViewById(R.id.shape_style_img);
        gradeView = (TextView) v.findViewById(R.id.grade);
        shapeText = (TextView) v.findViewById(R.id.tip_text);
        // Two parts of the shared header layout are hidden in this style.
        v.findViewById(R.id.shape_style_text).setVisibility(View.GONE);
        v.findViewById(R.id.compare_weight_visible).setVisibility(View.GONE);
        listView.addHeaderView(v);
    }

    private void initData(UserInfos infos) {
        // The BMI passes through UtilsSundry.baoLiuYiWei and is turned into a string, which is the
        // form getBodyIndex takes.
        String bmi = "" + UtilsSundry.baoLiuYiWei(infos.getBmi());
        //等级描述
        String BodyIndexStr = HandleData.getBodyIndex(bmi + "", null);
        gradeView.setText(BodyIndexStr);
        //体型
        int index = HandleData.getBodyType(userInfos_current.getAge(), userInfos_current.getSex(), infos.getBfr(), infos.getRom());
        String bodyType = getResources().getStringArray(R.array.shape_body_type)[index];
        shapeText.setText(bodyType);
        // The image is looked up only for indices 0 to 8. getResourceId returns the default -1
        // when the entry holds no resource, and then the image is left as it was.
        if (index >= 0 && index <= 8) {
            TypedArray ta = getResources().obtainTypedArray(R.array.shape_type_drawable_id);
            int resId = ta.getResourceId(index, -1);
            // The TypedArray is recycled right after reading; the resource id it returned stays
            // usable.
            ta.recycle();
            if (resId != -1) {
                shapeImg.setImageDrawable(getResources().getDrawable(resId));
            }
        }
        //显示的项目以及等级图片
        if (list == null) {
            list = new ArrayList<>();
        }
        // Clearing the reused list keeps a second initData call from adding the rows twice.
        if (!list.isEmpty()) {
            list.clear();
        }
        // Height is truncated to int here. The result supplies the fat, remove-fat weight and
        // muscle mass values that the fat and muscle rows show.
        MoreFatData moreFatData = GetMoreFatData.getMoreFatData(userInfos_current.getSex(),
                (int) infos.getHeight(), infos.getWeight(), infos.getBfr(), infos.getRom(), infos.getPp());
        //体重部分
        ArrayList<GridViewDataBean> gridWei = new ArrayList<>();
        // In the returned array, element 0 is shown as the cell number and element 1 fills the
        // format argument of the cell label, the same pattern used for every unitConversion_cwArr
        // call below.
        String[] weiArr = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), infos.getWeight());
        int weiStatus = HandleData.returnWeiStatus(userInfos_current.getHeight(), infos.getWeight(),
                userInfos_current.getSex(), userInfos_current.getAge());
        // The weight and BMI cells share this one status and hint, so both show the same badge.
        String weiHint = getResources().getStringArray(R.array.wei_hint)[weiStatus];
        GridViewDataBean weiStatusGridDataBean = new GridViewDataBean(
                getString(R.string.weight_and_unit, weiArr[1]), weiHint, weiStatus, weiArr[0]);
        GridViewDataBean bmiStatusGridDataBean = new GridViewDataBean(
                getString(R.string.BMI), weiHint, weiStatus, String.format("%.1f", infos.getBmi()));
        gridWei.add(weiStatusGridDataBean);
        gridWei.add(bmiStatusGridDataBean);
        ListViewDataBean weiBean = new ListViewDataBean(getString(R.string.weight_report), "", gridWei);
        //脂肪部分
        ArrayList<GridViewDataBean> gridFat = new ArrayList<>();
        int bfrStatus = HandleData.getBfrStatus(userInfos_current.getAge(), userInfos_current.getSex(), infos.getBfr());
        String bfrHint = getResources().getStringArray(R.array.bfr_hint)[bfrStatus];
        GridViewDataBean bfrStatusGridDataBean = new GridViewDataBean(
                getString(R.string.bfr_and_unit), bfrHint, bfrStatus, infos.getBfr() + "");
        String[] fatArr = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), (float) moreFatData.getFat());
        GridViewDataBean fatStatusGridDataBean = new GridViewDataBean(
                getString(R.string.fat_and_unit, fatArr[1]), bfrHint, bfrStatus, fatArr[0]);
        int uviStatus = HandleData.getUviStatus(infos.getUvi());
        String uviHint = getResources().getStringArray(R.array.uvi_hint)[uviStatus];
        GridViewDataBean uviStatusGridDataBean = new GridViewDataBean(
                getString(R.string.UVI), uviHint, uviStatus + 1, String.format("%.0f", infos.getUvi()));
        String[] removeFatArr = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), (float) moreFatData.getRemoveFatWeight());
        GridViewDataBean removeFatStatusGridDataBean = new GridViewDataBean(
                getString(R.string.remove_fat_weight, removeFatArr[1]), null, 0, removeFatArr[0]);
        // Cells are added in a different order from the one they were built in; this order is the
        // grid order on screen.
        gridFat.add(bfrStatusGridDataBean);
        gridFat.add(removeFatStatusGridDataBean);
        gridFat.add(fatStatusGridDataBean);
        gridFat.add(uviStatusGridDataBean);
        ListViewDataBean fatBean = new ListViewDataBean(getString(R.string.fat_report), "", gridFat);
        //肌肉部分
        ArrayList<GridViewDataBean> gridMi = new ArrayList<>();
        int romStatus = HandleData.getRomStatus(userInfos_current.getSex(), infos.getRom());
        String romHint = getResources().getStringArray(R.array.rom_hint)[romStatus];
        GridViewDataBean romStatusGridDataBean = new GridViewDataBean(
                getString(R.string.rom_and_unit), romHint, romStatus == 2 ? 1 : romStatus, String.format("%.1f", infos.getRom()));
        String[] muscleArr = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), (float) moreFatData.getMuscleMass());
        GridViewDataBean muscleStatusGridDataBean = new GridViewDataBean(
                getString(R.string.mm_and_unit, muscleArr[1]), romHint, romStatus == 2 ? 1 : romStatus, muscleArr[0]);
        gridMi.add(romStatusGridDataBean);
        gridMi.add(muscleStatusGridDataBean);
        ListViewDataBean muscleBean = new ListViewDataBean(getString(R.string.muscle_report), "", gridMi);
        //基础代谢率
        ArrayList<GridViewDataBean> gridBmr = new ArrayList<>();
        int bmrStatus = HandleData.getBmrStatus(userInfos_current.getAge(),
                userInfos_current.getSex(), infos.getWeight(), infos.getBmr());
        String bmrHint = getResources().getStringArray(R.array.bmr_hint)[bmrStatus];
        GridViewDataBean bmrStatusGridDataBean = new GridViewDataBean(
                getString(R.string.bmr_and_unit), bmrHint, bmrStatus, String.format("%.0f", infos.getBmr()));
        //身体衰老度
        int paStatus = HandleData.getBodyAgeStatus(userInfos_current.getAge(), infos.getBodyage());
        String paHint = getResources().getStringArray(R.array.pa_hint)[paStatus];
        GridViewDataBean paStatusGridDataBean = new GridViewDataBean(
                getString(R.string.bodyage_and_unit), paHint, paStatus == 0 ? 1 : paStatus, String.format("%.0f", infos.getBodyage()));
        gridBmr.add(bmrStatusGridDataBean);
        gridBmr.add(paStatusGridDataBean);
        ListViewDataBean bmrBean = new ListViewDataBean(getString(R.string.metabolism_report), "", gridBmr);
        //营养部分
        ArrayList<GridViewDataBean> gridNutrition = new ArrayList<>();
        int ppStatus = HandleData.getPpStatus(userInfos_current.getSex(), infos.getPp());
        String ppHint = getResources().getStringArray(R.array.pp_hint)[ppStatus];
        GridViewDataBean ppGridDataBean = new GridViewDataBean(
                getString(R.string.pp_and_unit), ppHint, ppStatus == 2 ? 1 : ppStatus, infos.getPp() + "");
        int bmStatus = HandleData.getBmStatus(userInfos_current.getSex(), infos.getWeight(), infos.getBm());
        String bmHint = getResources().getStringArray(R.array.bm_hint)[bmStatus];
        String[] bmArr = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), infos.getBm());
        GridViewDataBean bmGridDataBean = new GridViewDataBean(
                getString(R.string.bm_and_unit, bmArr[1]), bmHint, bmStatus == 2 ? 1 : bmStatus, bmArr[0]);
        int vwcStatus = HandleData.getVwcStatus(userInfos_current.getAge(), userInfos_current.getSex(), infos.getVwc());
        String vwcHint = getResources().getStringArray(R.array.vwc_hint)[vwcStatus];
        GridViewDataBean vwcGridDataBean = new GridViewDataBean(
                getString(R.string.vwc_and_unit), vwcHint, vwcStatus == 2 ? 1 : vwcStatus, infos.getVwc() + "");
        gridNutrition.add(ppGridDataBean);
        gridNutrition.add(bmGridDataBean);
        gridNutrition.add(vwcGridDataBean);
        ListViewDataBean nutritionBean = new ListViewDataBean(getString(R.string.nutrition_report), "", gridNutrition);
        //健康提示
        int bmiIndex = HandleData.returnBmiStatus(userInfos_current.getSex(), userInfos_current.getAge(), infos.getBmi());
        // A null cell list makes this a text row, so ListAdapter renders it with the tip layout;
        // the same holds for the next two rows.
        String healthTip = getResources().getStringArray(R.array.health_hint)[bmiIndex];
        ListViewDataBean healthTipBean = new ListViewDataBean(getString(R.string.health_tip), healthTip, null);
        //运动建议
        int minHeartRate = (int) (0.6f * (220 - userInfos_current.getAge()));
        int maxHeartRate = (int) (0.8 * (220 - userInfos_current.getAge()));
        String exerciseHint = getResources().getString(R.string.exercise_hint, minHeartRate, maxHeartRate, minHeartRate);
        String fitness = exerciseHint;
        // The extra tip is added only for a BMI strictly above 24.5, so 25.0 gets it and 24.5 does
        // not.
        if (infos.getBmi() > 24.5) {
            fitness += getResources().getString(R.string.exercise_tip);
        }
        ListViewDataBean fitnessBean = new ListViewDataBean(getString(R.string.exercise_suggestion), fitness, null);
        //饮食调节
        String dietHint = getResources().getStringArray(R.array.diet_hint)[bfrStatus];
        ListViewDataBean dietBean = new ListViewDataBean(getString(R.string.diet_suggestion), dietHint, null);

        list.add(weiBean);
        list.add(fatBean);
        list.add(muscleBean);
        list.add(bmrBean);
        list.add(nutritionBean);
        list.add(healthTipBean);
        list.add(fitnessBean);
        list.add(dietBean);
        // Each call builds a new adapter, replacing any previous one on the list.
        ListAdapter adapter = new ListAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Adapter over the report rows with two row layouts, chosen by whether a row carries a cell
     * list.
     */
    class ListAdapter extends BaseAdapter {
        private static final int TYPE_1 = -1;
        private static final int Type_2 = -2;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            ListViewDataBean bean = (ListViewDataBean) getItem(position);
            // A row without a cell list uses the text layout. getView switches on this same value,
            // so each layout is only reused for rows of its own kind.
            if (bean.gridList == null) {
                return Type_2;
            }
            return TYPE_1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View returnView = null;
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_1:
                    returnView = getType1View(position, convertView, parent);
                    break;
                case Type_2:
                    returnView = getType2View(position, convertView, parent);
                    break;
                // Not reached, because getItemViewType returns only the two values above.
                default:
                    break;
            }
            return returnView;
        }

        private View getType1View(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as is, and the title and grid are rebound below on every
            // call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.share_style4_listview_item_view1, parent, false);
            }
            ListViewDataBean itemData = (ListViewDataBean) getItem(position);
            TextView title = (TextView) convertView.findViewById(R.id.item_title);
            GridView gridView = (GridView) convertView.findViewById(R.id.share_style4_gridview);
            title.setText(itemData.title);
            // A new GridAdapter is made on each bind, so a recycled row shows the cells of the row
            // at this position.
            GridAdapter adapter = new GridAdapter(getContext(), itemData.gridList);
            gridView.setAdapter(adapter);
            return convertView;
        }

        private View getType2View(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.share_style4_listview_item_view2, parent, false);
            }
            ListViewDataBean itemData = (ListViewDataBean) getItem(position);
            TextView titleView = (TextView) convertView.findViewById(R.id.item_title);
            TextView textView = (TextView) convertView.findViewById(R.id.tip_text);
            titleView.setText(itemData.title);
            textView.setText(itemData.tip);
            return convertView;
        }
    }

    /**
     * ArrayAdapter over one row's cells. It passes resource 0 because getView inflates its own
     * cell layout.
     */
    class GridAdapter extends ArrayAdapter {

        TypedArray typedArray;

        public GridAdapter(@NonNull Context context, ArrayList<GridViewDataBean> gridList) {
            super(context, 0, gridList);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.share_style4_listview_item_view1_gridview_item, parent, false);
            }
            GridViewDataBean gridDataBean = (GridViewDataBean) getItem(position);
            TextView project = (TextView) convertView.findViewById(R.id.project_rate);
            TextView status = (TextView) convertView.findViewById(R.id.project_status);
            TextView number = (TextView) convertView.findViewById(R.id.project_num);
            // The label is set only when it is non-null and non-empty.
            if (gridDataBean.project != null && !gridDataBean.project.equals("")) {
                project.setText(gridDataBean.project);
            }
            if (gridDataBean.status != null && !gridDataBean.status.equals("")) {
                status.setText(gridDataBean.status);
                // statusIndex picks the badge from share_style4_project_status_drawable_id. The
                // default 0 means no resource, and then the background is left unchanged.
                typedArray = getResources().obtainTypedArray(R.array.share_style4_project_status_drawable_id);
                int resId = typedArray.getResourceId(gridDataBean.statusIndex, 0);
                typedArray.recycle();
                if (resId != 0) {
                    status.setBackground(getResources().getDrawable(resId));
                }
            }
            // The number is set on every cell, whatever its status.
            number.setText(gridDataBean.number);
            return convertView;
        }
    }

    /**
     * One report row: a titled grid when gridList is set, or a titled text tip when gridList is
     * null.
     */
    class ListViewDataBean {
        String title;
        String tip;
        ArrayList<GridViewDataBean> gridList;

        public ListViewDataBean(String title, String tip, ArrayList<GridViewDataBean> gridList) {
            this.title = title;
            this.tip = tip;
            this.gridList = gridList;
        }
    }

    /**
     * One grid cell: label, hint text, badge index into the status drawable array, and the
     * displayed value.
     */
    class GridViewDataBean {
        String project; //项目
        String status;  //状态
        int statusIndex; //状态等级
        String number;  //数字

        public GridViewDataBean(String project, String status, int statusIndex, String number) {
            this.project = project;
            this.status = status;
            this.statusIndex = statusIndex;
            this.number = number;
        }
    }
}
