/*
 * Feeds a RecyclerView of body-composition readings, with one row per MyMainListViewEntity. Each
 * bind copies the entity's value and status text. It then matches the entity's name tag against
 * the BodyFatData and MoreBodyFatData constants to pick the row's icon and localized label, and
 * hides the status or value for a few metrics. An optional OnItemClickLitener, registered through
 * setOnItemClickLitener, receives taps together with the row's current layout position.
 */
package com.raltazo.iweight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.entity.MyMainListViewEntity;

import java.util.ArrayList;

public class MainListViewAdapter extends RecyclerView.Adapter<MyViewHolder> {
    /**
     * The backing list is kept by reference, so binds read whatever the caller's list holds at
     * that moment.
     */
    private ArrayList<MyMainListViewEntity> list;
    /**
     * Overwritten on every bind with the entity being bound. It carries no state from one bind to
     * the next.
     */
    private MyMainListViewEntity myMainListViewEntity;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;

    public MainListViewAdapter(ArrayList<MyMainListViewEntity> arrAll, Context context) {
        this.list = arrAll;
        this.context = context;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Callback for row taps. The view passed to it is the whole row.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the layout is inflated without a parent, the root's layout_ attributes from the
        // item layout are not applied.
        View contentView = LayoutInflater.from(context).inflate(R.layout.list_item_ofmain, null);
        return new MyViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        myMainListViewEntity = list.get(position);
        String nameTag = myMainListViewEntity.getName();
        holder.tv_value_li_ofmain.setText(myMainListViewEntity.getValue());
        holder.tv_status_li_ofmain.setText(myMainListViewEntity.getStatus());
        // Both texts are made visible first because holders are recycled. SW, CW and RFW hide the
        // status, and FL hides the value. Without this reset, a reused row would keep those views
        // hidden.
        holder.tv_value_li_ofmain.setVisibility(View.VISIBLE);
        holder.tv_status_li_ofmain.setVisibility(View.VISIBLE);
        // Each tag is compared with the constant as the receiver, so a null name matches nothing.
        // A tag that matches nothing sets no icon or label.
        if (BodyFatData.ROM.equals(nameTag)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_rom);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.ROM));
        } else if (BodyFatData.VWC.equals(nameTag)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_vwc);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.VWC));
        } else if (BodyFatData.BM.equals(nameTag)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_bm);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.BM));
        } else if (BodyFatData.SFR.equals(nameTag)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_sfr);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.SFR));
        } else if (BodyFatData.BMR.equals(nameTag)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_bmr);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.BMR));
        } else if (BodyFatData.PP.equals(nameTag)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_pp);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.PP));
        } else if (BodyFatData.UVI.equals(nameTag)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_uvi);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.UVI));
        } else if (BodyFatData.BODYAGE.equals(nameTag)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_bodyage);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.BODYAGE));
        }
        else if (MoreBodyFatData.SW.equals(nameTag)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_sw);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.SW));
            holder.tv_status_li_ofmain.setVisibility(View.INVISIBLE);
        } else if (MoreBodyFatData.CW.equals(nameTag)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_cw);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.CW));
            holder.tv_status_li_ofmain.setVisibility(View.INVISIBLE);

        } else if (MoreBodyFatData.FAT.equals(nameTag)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_fat);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.FAT));

        } else if (MoreBodyFatData.RFW.equals(nameTag)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_rfw);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.RFW));
            holder.tv_status_li_ofmain.setVisibility(View.INVISIBLE);

        } else if (MoreBodyFatData.MM.equals(nameTag)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_mm);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.MM));

        } else if (MoreBodyFatData.PRO.equals(nameTag)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_pro);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.PRO));

        } else if (MoreBodyFatData.FL.equals(nameTag)) {
            holder.iv_li_ofmain.setImageResource(R.mipmap.iv_circle_fl);
            holder.tv_name_li_ofmain.setText(context.getString(R.string.FL));
            holder.tv_value_li_ofmain.setVisibility(View.INVISIBLE);
        }

        //设置RecyclerView的点击监听
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is read at click time rather than capturing the bound
                    // position, so the reported index follows any inserts or moves made since
                    // binding.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
