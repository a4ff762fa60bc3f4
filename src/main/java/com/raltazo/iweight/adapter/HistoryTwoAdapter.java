/*
 * Builds the bars of a horizontal weight-history chart inside a Gallery, with one column per
 * UserCodes record. The constructor scans every weight once to fix a scale (MaxHeight, MinHeight,
 * d_height), so the heaviest record fills 80% of the usable column height and the lightest fills
 * 50%. getView then sizes each bar from that scale, widens it by the record's code_type, formats
 * its date label and shows the weight in the current user's unit. posList remembers which
 * positions have already animated, so each bar plays its entry animation only the first time it is
 * shown.
 */
package com.raltazo.iweight.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;

public class HistoryTwoAdapter extends BaseAdapter {
    public static String TAG = "HistoryTwoAdapter";
    private float width_singleColumn = 0;
    /**
     * Usable bar height in pixels. The constructor replaces this default with the given height
     * minus the pixel value that UtilsSundry.dip2px returns for 40.
     */
    private int height_singleColumn = 150;
    /**
     * Scale bounds set by initMaxMinHeight. A weight maps to (weight - MinHeight) / d_height of
     * the column height, or to weight / MaxHeight when d_height is 0.
     */
    private float MaxHeight = 180;
    private float MinHeight = 0;
    private float d_height = 0;
    private ArrayList<UserCodes> cur_Codes;
    private LayoutInflater mInflater;
    private Context mContext;
    private UserInfos currentUser;
    Animation ani;

    /**
     * Positions that have already animated, stored as strings. Entries are never removed, so
     * scrolling back to a bar does not replay its animation.
     */
    private ArrayList<String> posList = new ArrayList<>();

    public HistoryTwoAdapter(ArrayList<UserCodes> cur_Codes, Context context, int height, UserInfos currentUser) {
        this.cur_Codes = cur_Codes;
        this.mContext = context;
        this.currentUser = currentUser;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        height_singleColumn = height - UtilsSundry.dip2px(context, 40);//线性布局方法FrameLayout的间距大小
        initMaxMinHeight(cur_Codes);
    }

    /**
     * Widens the min..max range so bars land between 50% and 80% of the height. Example: max 80
     * and min 60 give MaxHeight (400-120)/3 = 93.33, MinHeight (480-400)/3 = 26.67 and d_height
     * 66.67, so 80 maps to 53.33/66.67 = 0.8 and 60 maps to 33.33/66.67 = 0.5. The list must not
     * be empty, because element 0 seeds the scan.
     */
    private void initMaxMinHeight(ArrayList<UserCodes> cur_Codes) {
        float max = cur_Codes.get(0).getWeight();
        float min = cur_Codes.get(0).getWeight();
        for (int i = 0; i < cur_Codes.size(); i++) {
            if (cur_Codes.get(i).getWeight() > max) {
                max = cur_Codes.get(i).getWeight();
            }
            if (cur_Codes.get(i).getWeight() < min) {
                min = cur_Codes.get(i).getWeight();
            }
        }
        // When all weights are equal, dividing by 0.8 makes every bar 80% tall. Setting d_height
        // to 0 tells getView to use this ratio instead.
        if (max == min) {
            MaxHeight = max / (float) 0.8;
            d_height = 0;
        } else {
            MaxHeight = (max * (float) 5 - min * 2) / (float) 3;
            MinHeight = (min * (float) 8 - max * 5) / (float) 3;
            d_height = MaxHeight - MinHeight;
        }

    }

    @Override
    public int getCount() {
        return cur_Codes.size();
    }

    @Override
    public Object getItem(int position) {
        return cur_Codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // These Gallery params make the row wrap its content's width and fill the gallery's
            // height.
            Gallery.LayoutParams params = new Gallery.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            convertView = mInflater.inflate(R.layout.history_two_item, null);
            convertView.setLayoutParams(params);
            ViewHolder holder = new ViewHolder();
            holder.ll_hs_item_content = (LinearLayout) convertView.findViewById(R.id.ll_ht_item_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_ht_item_time);
            holder.tv_show_weight = (TextView) convertView.findViewById(R.id.tv_show_weight);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        Paint p1 = holder.tv_time.getPaint();
        width_singleColumn = p1.measureText(cur_Codes.get(0).getDate());

        float hei_percent = 0;
        if (d_height == 0) {
            hei_percent = cur_Codes.get(position).getWeight() / MaxHeight;
        } else {
            hei_percent = (cur_Codes.get(position).getWeight() - MinHeight) / d_height;
        }
        L.i(TAG, "MaxHeight=" + MaxHeight);
        L.i(TAG, "height_singleColumn=" + height_singleColumn);
        L.i(TAG, "hei_percent=" + hei_percent);

        // Column width depends on the kind of date label shown
        int code_type = cur_Codes.get(position).getCode_type();
        // The width starts from the measured width of the longest date pattern and is then scaled
        // by code_type. For a 120 px base, type 0 gives 120 - 30 = 90 (but never narrower than
        // "00/00"), type 1 gives 128, type 2 gives 135 and type 3 gives 160. Other types keep 120.
        int item_lenth = (int) p1.measureText("00/00-00/00");
        if (code_type == 0) {
            int str1_lenth = (int) p1.measureText("00/00");
            int extra_lenth_forsubstract = item_lenth / 4;
            item_lenth = item_lenth - extra_lenth_forsubstract;
            if (str1_lenth > item_lenth)
                item_lenth = (int) p1.measureText("00/00");
        } else if (code_type == 1) {
            int extra_lenth = item_lenth / 15;
            item_lenth = item_lenth + extra_lenth;
        } else if (code_type == 2) {
            int extra_lenth = item_lenth / 8;
            item_lenth = item_lenth + extra_lenth;
        } else if (code_type == 3) {
            int extra_lenth = item_lenth / 3;
            item_lenth = item_lenth + extra_lenth;
        }

        // The bar is item_lenth wide and hei_percent of the usable height tall. For example, 0.8 ×
        // 500 px = 400 px.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                item_lenth,
                (int) (hei_percent * height_singleColumn)
        );
        holder.ll_hs_item_content.setLayoutParams(relativeLayoutParams);
        RelativeLayout.LayoutParams paramsForisitem = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,//宽度
                ViewGroup.LayoutParams.WRAP_CONTENT//高度
        );
        paramsForisitem.addRule(RelativeLayout.ABOVE, R.id.ll_ht_item_content);
        // The animation starts only for positions not yet recorded, and the position is recorded
        // right after.
        if (!posList.contains(position + "")) {
            ani = AnimationUtils.loadAnimation(mContext, R.anim.horizontallistviewanimation);
            holder.ll_hs_item_content.startAnimation(ani);
            posList.add(position + "");
        }

        // Type 0 dates show slashes instead of dashes, and type 2 dates get a "20" prefix. Other
        // types show the date unchanged.
        if (cur_Codes.get(position).getCode_type() == 0) {
            holder.tv_time.setText(cur_Codes.get(position).getDate().replace("-", "/"));
        } else if (cur_Codes.get(position).getCode_type() == 2) {
            holder.tv_time.setText("20" + cur_Codes.get(position).getDate());
        } else {
            holder.tv_time.setText(cur_Codes.get(position).getDate());
        }
        // The same params object is later applied to the weight label, so both labels share the
        // bar's width and centred gravity.
        LinearLayout.LayoutParams layoutParamsForTime = (LinearLayout.LayoutParams) holder.tv_time.getLayoutParams();
        layoutParamsForTime.width = item_lenth;
        layoutParamsForTime.gravity = Gravity.CENTER;
        holder.tv_time.setLayoutParams(layoutParamsForTime);

        // The weight passes through UtilsSundry.baoLiuYiWei before any unit conversion. Units 0 to
        // 3 select kg, lb, st or jin, and any other unit value leaves showTxt null.
        float weight_kg = UtilsSundry.baoLiuYiWei(cur_Codes.get(position).getWeight());
        String showTxt = null;
        switch (currentUser.getWeidanwei()) {
            case 0://kg
                showTxt = weight_kg + "kg";
                break;
            case 1://Lb
                showTxt = UtilsSundry.kg2lb(weight_kg) + "lb";
                break;
            case 2://ST
                int twoItemLg_St_Lg = (int) p1.measureText("99st:99.9lb");
                L.e("20151217", "字符串长度为：" + twoItemLg_St_Lg);
                L.e("20151217", "item宽度为：" + item_lenth);
                if (twoItemLg_St_Lg < item_lenth)
                    showTxt = UtilsSundry.kg2st(weight_kg) + "st";
                else
                    showTxt = UtilsSundry.kg2st(weight_kg) + "st";
                break;
            case 3://斤
                showTxt = UtilsSundry.kg2jin(weight_kg) + mContext.getString(R.string.jin);
                break;
        }
        holder.tv_show_weight.setText(showTxt);
        holder.tv_show_weight.setLayoutParams(layoutParamsForTime);
        return convertView;
    }

    /**
     * Caches the row's views in the view tag, so a recycled row skips findViewById.
     */
    class ViewHolder {
        public TextView tv_time, tv_show_weight;
        public LinearLayout ll_hs_item_content;
    }


}
