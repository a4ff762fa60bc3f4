/*
 * Builds a share card from the current user's newest measurement: a body index grade, the weight
 * change since the previous record, a body type with its picture, and a nine-cell grid of
 * readings. It overrides ShareBaseFragment's setLayout, onBindView and beforeShare, and uses its
 * userInfos_current and usersSQLiteDAO. The ButterKnife-bound views are filled in onBindView and
 * initData. Two toggle icons switch the comparison texts between VISIBLE and INVISIBLE.
 * beforeShare hides the icons, and also hides the whole user comparison row if it was turned off.
 */
package com.raltazo.iweight.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;

public class DefaultShareFragment extends ShareBaseFragment {

    @BindView(R.id.grade)
    TextView grade;
    @BindView(R.id.tip_text)
    TextView compareWeight;
    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.compare_weight_visible)
    ImageView compareWeightVisible;
    @BindView(R.id.compare_user_visible)
    ImageView compareUserVisible;
    @BindView(R.id.compare_user_text)
    TextView compareUser;
    @BindView(R.id.compare_user)
    View compareUserView;
    @BindView(R.id.shape_style_img)
    ImageView shapeImg;
    @BindView(R.id.shape_style_text)
    TextView shapeText;

    private ArrayList<GridViewBean> list;

    /**
     * The arguments bundle is attached before the fragment is used, so the base class and later
     * screens can read it.
     */
    public static DefaultShareFragment newInstance(Bundle arguments) {
        DefaultShareFragment defaultShareFragment = new DefaultShareFragment();
        defaultShareFragment.setArguments(arguments);
        return defaultShareFragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_default_share;
    }

    @Override
    protected void onBindView(){
        // 获得上一条信息
        String dataChartName = userInfos_current.getDataChartName();
        // At most two records are requested, and at least one is needed. Index 0 is treated as the
        // newest, and index 1, when present, as the previous one.
        ArrayList<UserInfos> userInfosArrayList = usersSQLiteDAO.queryUserInfos(dataChartName, 2);
        UserInfos newestUserInfos = userInfosArrayList.get(0);

        if (userInfosArrayList.size() > 1) {
            // 比上次
            UserInfos lastUserInfos = userInfosArrayList.get(1);
            // Only the size of the change is kept. A previous 70.5 and a newest 69.0 give 1.5,
            // shown in the user's unit as value plus unit text.
            float w = Math.abs(lastUserInfos.getWeight() - newestUserInfos.getWeight());

            String[] w_world = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), w);
            compareWeight.setText(getString(R.string.share_default_style_compare, w_world[0] + w_world[1]));
        } else {
            // With a single record there is nothing to compare, so the toggle icon is hidden and
            // compareWeight keeps its layout text.
            compareWeightVisible.setVisibility(View.GONE);
        }

        initData(newestUserInfos);
    }

    private void initData(UserInfos newestUserInfos) {
        // 身体指数
        float bmi = UtilsSundry.baoLiuYiWei(newestUserInfos.getBmi());
        // The bmi rounded by baoLiuYiWei is passed as a string; it is also what the BMI grid cell
        // shows.
        Float bodyIndex = Float.valueOf(HandleData.getBodyIndex(bmi + "", null));
        grade.setText(bodyIndex + "");

        // 超越同龄人
        double exceed = bodyIndex - (userInfos_current.getAge() * 0.1);
        compareUser.setText(getString(R.string.defeat_user, exceed < 0 ? 0 : exceed));
        // 体型类型
        int bodyType = HandleData.getBodyType(userInfos_current.getAge(), userInfos_current.getSex(), newestUserInfos.getBfr(), newestUserInfos.getRom());
        String[] shap_body_type = getResources().getStringArray(R.array.shape_body_type);
        shapeText.setText(shap_body_type[bodyType]);
        // 体型图
        if (bodyType >= 0 && bodyType <= 8){
            TypedArray shapeTypeDrawable = getResources().obtainTypedArray(R.array.shape_type_drawable_id);
            int drawableId = shapeTypeDrawable.getResourceId(bodyType, -1);
            if (drawableId != -1)
                shapeImg.setImageDrawable(getResources().getDrawable(drawableId));
            shapeTypeDrawable.recycle();
        }

        // gridView
        if (list == null)
            list = new ArrayList<>();
        // The list is reused and cleared, so binding again does not add a second set of nine
        // cells.
        if (!list.isEmpty())
            list.clear();
        // imgs, text and num are parallel, nine entries each in the same cell order, and the loop
        // below runs to a fixed 9. Any cell added or moved must change all three.
        int[] imgs = {
                R.drawable.share_center_w,
                R.drawable.share_center_bfr,
                R.drawable.share_center_bmi,
                R.drawable.share_center_muscle,
                R.drawable.share_center_moisture,
                R.drawable.share_center_bm,
                R.drawable.share_center_pr,
                R.drawable.share_center_bmr,
                R.drawable.share_center_vf
        };
        String[] weight_world = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), newestUserInfos.getWeight());
        // Any reading that is zero or negative shows the zanwu string instead of a number.
        // Readings are formatted to one decimal place, except BMR, which has none.
        String bmStr = newestUserInfos.getBm() <= 0 ? getString(R.string.zanwu) :
                UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), newestUserInfos.getBm())[0];
        String[] text = {
                getString(R.string.weight_and_unit, weight_world[1]),
                getString(R.string.bfr_and_unit),
                getString(R.string.bmi),
                getString(R.string.rom_and_unit),
                getString(R.string.vwc_and_unit),
                getString(R.string.bm_and_unit, weight_world[1]),
                getString(R.string.pp_and_unit),
                getString(R.string.bmr_and_unit),
                getString(R.string.uvi_and_unit)
        };
        String[] num = {
                weight_world[0],
                newestUserInfos.getBfr() <= 0 ? getString(R.string.zanwu) : String.format("%.1f", newestUserInfos.getBfr()),
                newestUserInfos.getBmi() <= 0 ? getString(R.string.zanwu) : String.format("%.1f", bmi),
                newestUserInfos.getRom() <= 0 ? getString(R.string.zanwu) : String.format("%.1f", newestUserInfos.getRom()),
                newestUserInfos.getVwc() <= 0 ? getString(R.string.zanwu) : String.format("%.1f", newestUserInfos.getVwc()),
                bmStr,
                newestUserInfos.getPp() <= 0 ? getString(R.string.zanwu) : String.format("%.1f", newestUserInfos.getPp()),
                newestUserInfos.getBmr() <= 0 ? getString(R.string.zanwu) : String.format("%.0f", newestUserInfos.getBmr()),
                newestUserInfos.getUvi() <= 0 ? getString(R.string.zanwu) : String.format("%.1f", newestUserInfos.getUvi()),
        };

        for (int i = 0; i < 9; i++) {
            GridViewBean bean = new GridViewBean(imgs[i], text[i], num[i]);
            list.add(bean);
        }
        // A new adapter is set on each bind; it reads the shared list field.
        gridView.setAdapter(new GridViewAdapter());
    }

    @Override
    protected void beforeShare() {
        // The toggle icons must not appear in the shared image. If the user comparison was
        // switched off, its whole row goes invisible but keeps its space.
        compareWeightVisible.setVisibility(View.GONE);
        compareUserVisible.setVisibility(View.GONE);
        if (compareUser.getVisibility() == View.INVISIBLE) {
            compareUserView.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.compare_user_visible, R.id.compare_weight_visible})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.compare_user_visible:
                // Any state other than INVISIBLE, including GONE from the layout, leads to the
                // else branch and is set to INVISIBLE.
                if (compareUser.getVisibility() == View.INVISIBLE) {
                    compareUser.setVisibility(View.VISIBLE);
                    compareUserVisible.setImageDrawable(getResources().getDrawable(R.drawable.share_center_open));
                } else {
                    compareUser.setVisibility(View.INVISIBLE);
                    compareUserVisible.setImageDrawable(getResources().getDrawable(R.drawable.share_center_shutdown));
                }
                break;
            case R.id.compare_weight_visible:
                if (compareWeight.getVisibility() == View.INVISIBLE) {
                    compareWeight.setVisibility(View.VISIBLE);
                    compareWeightVisible.setImageDrawable(getResources().getDrawable(R.drawable.share_center_open));
                } else {
                    compareWeight.setVisibility(View.INVISIBLE);
                    compareWeightVisible.setImageDrawable(getResources().getDrawable(R.drawable.share_center_shutdown));
                }
                break;
        }
    }

    /**
     * One grid cell: drawable id, label and formatted value.
     */
    class GridViewBean {
        int imgResource;
        String text;
        String number;

        public GridViewBean(int img, String text, String number) {
            this.imgResource = img;
            this.text = text;
            this.number = number;
        }
    }

    class GridViewHolder {
        ImageView img;
        TextView text;
        TextView num;
    }

    class GridViewAdapter extends BaseAdapter {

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

        /**
         * Recycled cells reuse their GridViewHolder tag, and each bind sets the icon, label and
         * value again from the bean at that position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.share_gridview_item, parent, false);
                holder = new GridViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.gridview_item_img);
                holder.text = (TextView) convertView.findViewById(R.id.gridview_item_text);
                holder.num = (TextView) convertView.findViewById(R.id.gridview_item_num);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            GridViewBean gridViewBean = (GridViewBean) getItem(position);
            holder.img.setImageDrawable(getResources().getDrawable(gridViewBean.imgResource));
            holder.text.setText(gridViewBean.text);
            holder.num.setText(gridViewBean.number);

            return convertView;
        }
    }
}
