/*
 * Dialog that lists users, each row showing an avatar bitmap and a name, with a close icon that
 * dismisses it. The constructor keeps the context, a mode value and the user list, and onCreate
 * inflates the layout and wires the views. The inner adapter reads rows straight from that list
 * and reuses row views through a tag-held view holder. Tapping a row does nothing.
 */
package com.raltazo.iweight.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UserInfos;

import java.util.ArrayList;

public class BaoyinChooseUser extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    View rootView;
    ListView lv_choose_users;
    TextView tv_choose_qiehuan;
    ImageView iv_byms_cloose;
    ArrayList<UserInfos> lis_tUsers = new ArrayList<UserInfos>();
    Context mContext;
    private LayoutInflater mInflater;
    private int MODE = 0;

    public BaoyinChooseUser(Context context, int theme, int mode,
                            ArrayList<UserInfos> lis_tUsers_) {
        super(context, theme);
        this.mContext = context;
        this.MODE = mode;
        // The list is kept by reference, so the adapter shows whatever the caller's list holds
        // when it asks for rows.
        lis_tUsers = lis_tUsers_;
        // This inflater builds the rows; the dialog root is inflated separately in onCreate.
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_baoyin_userchoose, null);
        setContentView(rootView);
        initViewsId();
    }

    private void initViewsId() {
        iv_byms_cloose = (ImageView) rootView.findViewById(R.id.iv_byms_cloose);
        iv_byms_cloose.setOnClickListener(this);
        tv_choose_qiehuan = (TextView) rootView.findViewById(R.id.tv_choose_qiehuan);
        lv_choose_users = (ListView) rootView.findViewById(R.id.lv_choose_users);
        // A new adapter is set on every onCreate, so the list view cannot be used before the
        // dialog has been created.
        lv_choose_users.setAdapter(new Myadapter());
        lv_choose_users.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close icon is the only view this dialog registers for clicks.
        if (v.equals(iv_byms_cloose)) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    private class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lis_tUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return lis_tUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row gets its views looked up once and stored as a tag; a recycled row skips
            // the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.dialog_choose_item,
                        null);
                holder.iv_choose_item = (CircleImageView) convertView
                        .findViewById(R.id.iv_choose_item);
                holder.tv_choose_item_name = (TextView) convertView
                        .findViewById(R.id.tv_choose_item_name);
                convertView.setTag(holder);
            } else {
                // Relies on every recycled view having come from this adapter and so carrying a
                // ViewHolder tag.
                holder = (ViewHolder) convertView.getTag();
            }
            // Each bind sets both fields, so a recycled row never keeps the previous user's
            // picture or name.
            holder.iv_choose_item.setImageBitmap(lis_tUsers.get(position).getHeadion());
            holder.tv_choose_item_name.setText(lis_tUsers.get(position)
                    .getName());
            return convertView;
        }

        private class ViewHolder {
            public CircleImageView iv_choose_item;
            public TextView tv_choose_item_name;
        }

    }
}
