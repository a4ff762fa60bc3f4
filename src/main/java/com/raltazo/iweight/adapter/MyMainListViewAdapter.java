/*
 * Fills the home-screen list with one row per MyMainListViewEntity. Each row shows a circular
 * icon, a localized label, a value and a status. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag. It makes both text views visible, then picks the icon and label by
 * matching the entity name against the BodyFatData and MoreBodyFatData constants. A few names also
 * hide the status or the value.
 */
package com.raltazo.iweight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.entity.MyMainListViewEntity;

import java.util.ArrayList;

/**
 * 首页的listview适配器
 */
public class MyMainListViewAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy. getCount, getItem and getView all read it
     * directly, so each position indexes straight into it.
     */
    private ArrayList<MyMainListViewEntity> list;
    private Context context;
    private Animation push_right_in;
    private int duration = 2000;
    private Animation push_left_in;

    public MyMainListViewAdapter(ArrayList<MyMainListViewEntity> list, Context context) {
        super();
        this.list = list;
        this.context = context;
    }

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
        // Item ids are just positions, so an id changes when entries are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available. The code inflates a new row,
        // looks up its four children once and stores them in the tag, so later reuse skips
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_ofmain, null);
            holder.iv_li_ofmain = (ImageView) convertView.findViewById(R.id.iv_li_ofmain);
            holder.tv_name_li_ofmain = (TextView) convertView.findViewById(R.id.tv_name_li_ofmain);
            holder.tv_value_li_ofmain = (TextView) convertView.findViewById(R.id.tv_value_li_ofmain);
            holder.tv_status_li_ofmain = (TextView) convertView.findViewById(R.id.tv_status_li_ofmain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = list.get(position).getName();
        // Value and status text come straight from the entity; only the name is used to choose the
        // icon and label resources.
        holder.tv_value_li_ofmain.setText(list.get(position).getValue());
        holder.tv_status_li_ofmain.setText(list.get(position).getStatus());
        // Both are reset to visible because a recycled row may come from an SW, CW, RFW or FL
        // entry that hid one of them.
        holder.tv_value_li_ofmain.setVisibility(View.VISIBLE);
        holder.tv_status_li_ofmain.setVisibility(View.VISIBLE);
        // Each branch sets the icon and localized label for one known name. A name matching none
        // of them leaves the image and label untouched, so a recycled row keeps the icon and label
        // it showed before.
        if (BodyFatData.ROM.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_rom);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.ROM));

        } else if (BodyFatData.VWC.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_vwc);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.VWC));

        } else if (BodyFatData.BM.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_bm);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.BM));

        } else if (BodyFatData.SFR.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_sfr);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.SFR));

        } else if (BodyFatData.BMR.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_bmr);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.BMR));

        } else if (BodyFatData.PP.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_pp);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.PP));

        } else if (BodyFatData.UVI.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_uvi);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.UVI));

        } else if (BodyFatData.BODYAGE.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_bodyage);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.BODYAGE));

        } else if (MoreBodyFatData.SW.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_sw);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.SW));
            // SW, CW and RFW rows show only a value. Their status is hidden but still takes up its
            // space, because it is INVISIBLE rather than GONE.
            holder.tv_status_li_ofmain.setVisibility(View.INVISIBLE);
        } else if (MoreBodyFatData.CW.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_cw);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.CW));
            holder.tv_status_li_ofmain.setVisibility(View.INVISIBLE);
        } else if (MoreBodyFatData.FAT.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_fat);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.FAT));

        } else if (MoreBodyFatData.RFW.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_rfw);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.RFW));
            holder.tv_status_li_ofmain.setVisibility(View.INVISIBLE);
        } else if (MoreBodyFatData.MM.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_mm);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.MM));

        } else if (MoreBodyFatData.PRO.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_pro);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.PRO));

        } else if (MoreBodyFatData.FL.equals(name)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_fl);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.FL));
            // FL is the only name that drops the value, and GONE lets the other views take up its
            // space.
            holder.tv_value_li_ofmain.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the four child views found once per inflated row, attached to that row as its tag.
     */
    private class ViewHolder {
        ImageView iv_li_ofmain;
        TextView tv_name_li_ofmain;
        TextView tv_value_li_ofmain;
        TextView tv_status_li_ofmain;
    }

}
