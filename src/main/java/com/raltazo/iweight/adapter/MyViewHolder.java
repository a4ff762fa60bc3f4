/*
 * RecyclerView row holder whose constructor looks up, once per row view, the icon and the name,
 * value and status text views by the same ids the home list adapter uses, so binding code can set
 * them directly.
 */
package com.raltazo.iweight.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.iweight.R;

class MyViewHolder extends RecyclerView.ViewHolder {
    ImageView iv_li_ofmain;
    TextView tv_name_li_ofmain;

    TextView tv_value_li_ofmain;

    TextView tv_status_li_ofmain;

    public MyViewHolder(View itemView) {
        super(itemView);
        iv_li_ofmain = (ImageView) itemView.findViewById(R.id.iv_li_ofmain);
        tv_name_li_ofmain = (TextView) itemView.findViewById(R.id.tv_name_li_ofmain);
        tv_value_li_ofmain = (TextView) itemView.findViewById(R.id.tv_value_li_ofmain);
        tv_status_li_ofmain = (TextView) itemView.findViewById(R.id.tv_status_li_ofmain);
    }
}
