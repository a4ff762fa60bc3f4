/*
 * Shows one tappable icon per ThirdInfo in a RecyclerView, each item sized to an equal share of
 * the parent's width. Each holder installs a touch listener that dims the icon while it is
 * pressed. On release, the listener passes the ThirdInfo at the holder's current position to the
 * OnItemClickListener given to the adapter.
 */
package com.raltazo.iweight.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.ThirdInfo;

import java.util.List;

public class ThirdLoginAdapter extends RecyclerView.Adapter<ThirdLoginAdapter.ItemViewHolder> {
    private OnItemClickListener listener;
    private List<ThirdInfo> thirdInfoList;

    public interface OnItemClickListener {
        void onItemClick(ThirdInfo info);
    }

    public ThirdLoginAdapter(List<ThirdInfo> thirdInfoList, OnItemClickListener listener) {
        this.thirdInfoList = thirdInfoList;
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout thirdItem = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_third_item, null);
        // Width is split evenly: a 900 px parent with 3 entries gives each item 300 px, at the
        // parent's full height.
        thirdItem.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() / thirdInfoList.size(), ViewGroup.LayoutParams.MATCH_PARENT));
        thirdItem.setGravity(Gravity.CENTER);
        return new ItemViewHolder(thirdItem, listener);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.ivThirdItem.setImageResource(thirdInfoList.get(position).getResId());
    }

    @Override
    public int getItemCount() {
        return thirdInfoList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThirdItem;

        public ItemViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            ivThirdItem = (ImageView) itemView.findViewById(R.id.iv_third_item);
            // Returning true for every event, including ACTION_DOWN, keeps the following UP and
            // CANCEL events coming to this listener. UP restores full opacity and fires the
            // callback, while CANCEL only restores opacity.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ivThirdItem.setAlpha(0.5f);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            ivThirdItem.setAlpha(1f);
                            break;
                        case MotionEvent.ACTION_UP:
                            ivThirdItem.setAlpha(1f);
                            // A null listener just skips the callback. getLayoutPosition gives the
                            // position the holder shows now, so a recycled holder reports its
                            // current item.
                            if (listener != null)
                                listener.onItemClick(thirdInfoList.get(getLayoutPosition()));
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }
    }
}
