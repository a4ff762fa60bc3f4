/*
 * Backs the right-hand sliding menu with matching lists of icon resources and label strings, both
 * built in the constructor. The first label comes from a string id passed in by the caller, and
 * setBymsString can swap it later. When UtilsSundry.isInChina is false, a ninth Google Fit entry
 * is added, and setFitUserName can rewrite its label with a user name. Both setters call
 * notifyDataSetChanged so the menu redraws.
 */
package com.raltazo.iweight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;
import java.util.List;

/**
 * 右边滑动菜单项的adapter
 */
public class RightSlidingAdapter extends BaseAdapter {
    private Context context;

    /**
     * Holds one icon per menu position, in the same order as myString: eight entries, or nine with
     * the Google Fit icon.
     */
    private List<Integer> myDrawable = new ArrayList<>();

    private List<String> myString = new ArrayList<>();

    public RightSlidingAdapter(Context context, int titleStr) {
        super();
        this.context = context;
        myDrawable.add(R.mipmap.iv_baoyingmoshi);
        myDrawable.add(R.mipmap.iv_tizhongbaike);
        myDrawable.add(R.mipmap.iv_mubiaoshezhi);
        myDrawable.add(R.mipmap.iv_fenxiangyingyong);
        myDrawable.add(R.mipmap.iv_danweiqiehuan);
        myDrawable.add(R.mipmap.iv_setting_binddevice);
        myDrawable.add(R.mipmap.iv_yijianfankui);
        myDrawable.add(R.mipmap.iv_guanyuwomen);
        if (!UtilsSundry.isInChina(context)) {
            myDrawable.add(R.mipmap.iv_google_fit);
        }

        // Index 0 holds the caller's title. With eight labels already present, adding at index 8
        // in the non-China case appends Google Fit last, matching the position of its icon.
        myString.add(0, context.getString(titleStr));
        myString.add(context.getString(R.string.tizhongbaike));
        myString.add(context.getString(R.string.mubiaotixing));
        myString.add(context.getString(R.string.fenxiangyingyong));
        myString.add(context.getString(R.string.danweiqiehuan));
        myString.add(context.getString(R.string.hint_my_device));
        myString.add(context.getString(R.string.yijianfankui));
        myString.add(context.getString(R.string.guanyuwomen));
        if (!UtilsSundry.isInChina(context)) {
            myString.add(8, context.getString(R.string.google_fit));
        }

    }

    @Override
    public int getCount() {
        return myString.size();
    }

    @Override
    public Object getItem(int position) {
        return myString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.right_slid_list_item, null);
            holder = new ViewHolder();
            holder.iv_rsli = (ImageView) convertView.findViewById(R.id.iv_rsli);
            holder.tv_rsli = (TextView) convertView.findViewById(R.id.tv_rsli);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions past the end of the icon list get a hidden icon, and INVISIBLE keeps their
        // text aligned with the other rows. Setting VISIBLE restores rows recycled from such a
        // position.
        if (position < myDrawable.size()) {
            holder.iv_rsli.setImageResource(myDrawable.get(position));
            holder.iv_rsli.setVisibility(View.VISIBLE);
        } else {
            holder.iv_rsli.setVisibility(View.INVISIBLE);
        }

        holder.tv_rsli.setText(myString.get(position));

        return convertView;
    }

    /**
     * Replaces only the first label, leaving the icons and all other labels in place.
     */
    public void setBymsString(int strId) {
        myString.remove(0);
        myString.add(0, context.getString(strId));
        notifyDataSetChanged();
    }

    /**
     * Expects a ninth entry, which the constructor adds only when isInChina is false. The label is
     * rebuilt from the google_fit_with_name format using userName.
     */
    public void setFitUserName(String userName) {
        // the Google Fit entry sits at index 8
        myString.remove(8);
        myString.add(8, context.getString(R.string.google_fit_with_name, userName));
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView iv_rsli;
        TextView tv_rsli;
    }
}
