/*
 * Drives an expandable list of user profiles, with one group per UserInfos and exactly one child
 * per group. The group row shows the avatar, the name and an arrow that flips with expansion. The
 * child row shows the stored weight in the user's chosen unit; users whose age is at least
 * StringConstant.Limit_Bmishow also see their BMI and a weight-status hint. Two of the child's
 * action rows call back to the host through ListAdapterWithActCallBack (changeUser and
 * modifyUser). The history row saves the user name to SharedPreferences and opens
 * HistoryTwoActivity, which requires the context to be an Activity.
 */
package com.raltazo.iweight.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.HistoryTwoActivity;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;

public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {
    private static String TAG = "MyBaseExpandableListAdapter";
    /**
     * Replaced by the constructor's list, which is kept by reference, so group count and contents
     * follow the caller's list.
     */
    private ArrayList<UserInfos> user_infos = new ArrayList<UserInfos>();
    private Context mContext;

    public MyBaseExpandableListAdapter(ArrayList<UserInfos> user_infos, Context mContext, ListAdapterWithActCallBack listAdapterWithActCallBack) {

        this.user_infos = user_infos;
        this.mContext = mContext;
        this.listAdapterWithActCallBack = listAdapterWithActCallBack;
    }

    @Override
    public int getGroupCount() {
        L.i("bczuser", TAG + "。getGroupCount=" + user_infos.size());
        return user_infos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        L.i("bczuser", TAG + "。getChildrenCount=" + user_infos.size());
        // Every user has exactly one detail child, regardless of the list size.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return user_infos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        L.i("bczuser", "getChild.groupPosition=" + groupPosition);
        L.i("bczuser", "getChild.childPosition=" + childPosition);
        // Child and group return the same UserInfos, because the child is only the detail view of
        // that user.
        return user_infos.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only child position 0 exists, so every child id is 0. Since hasStableIds returns false,
        // the list does not rely on these ids across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolder_parent holder_parent;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandlist_parentitem, null);
            holder_parent = new ViewHolder_parent();
            holder_parent.civ_elpi_userhead = (CircleImageView) convertView.findViewById(R.id.civ_elpi_userhead);
            holder_parent.tv_username = (TextView) convertView.findViewById(R.id.tv_elpi_username);
            holder_parent.iv_orientation = (ImageView) convertView.findViewById(R.id.iv_elpi_orientation);

            convertView.setTag(holder_parent);
        } else {
            holder_parent = (ViewHolder_parent) convertView.getTag();
        }

        // The arrow drawable is set on every call because group views are recycled, and a reused
        // view could otherwise show the wrong direction.
        if (isExpanded) {
            holder_parent.iv_orientation.setImageDrawable(mContext.getResources().getDrawable(R.drawable.expand_unhold_seletor));
        } else {
            holder_parent.iv_orientation.setImageDrawable(mContext.getResources().getDrawable(R.drawable.expand_hold_seletor));
        }

        holder_parent.tv_username.setText(user_infos.get(groupPosition).getName());
        holder_parent.civ_elpi_userhead.setImageBitmap(user_infos.get(groupPosition).getHeadion());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolder_child holder_child;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandlist_childitem, null);
            holder_child = new ViewHolder_child();
            holder_child.elitem_child_tv_wei_two = (TextView) convertView.findViewById(R.id.elitem_child_tv_wei_two);
            holder_child.elitem_child_ll_one_bmi = (LinearLayout) convertView.findViewById(R.id.elitem_child_ll_one_bmi);
            holder_child.elitem_child_tv_bmi_two = (TextView) convertView.findViewById(R.id.elitem_child_tv_bmi_two);
            holder_child.elitem_child_ll_one_dis = (LinearLayout) convertView.findViewById(R.id.elitem_child_ll_one_dis);
            holder_child.elitem_child_tv_dis_one = (TextView) convertView.findViewById(R.id.elitem_child_tv_dis_one);
            holder_child.elitem_child_tv_dis_two = (TextView) convertView.findViewById(R.id.elitem_child_tv_dis_two);
            holder_child.elitem_child_rl_two_test = (RelativeLayout) convertView.findViewById(R.id.elitem_child_rl_two_test);
            holder_child.elitem_child_rl_two_his = (RelativeLayout) convertView.findViewById(R.id.elitem_child_rl_two_his);
            holder_child.elitem_child_rl_two_editor = (RelativeLayout) convertView.findViewById(R.id.elitem_child_rl_two_editor);
            convertView.setTag(holder_child);
        } else {
            holder_child = (ViewHolder_child) convertView.getTag();
        }

        user_infos.get(groupPosition).getAge();
        user_infos.get(groupPosition).getHeight();
        // Placeholder that stays in place when the weight is not positive or the unit code is not
        // 0 to 3.
        String userwei = mContext.getString(R.string.zanwu);

        // A positive weight counts as a recorded measurement. A weight of zero or below shows the
        // placeholder for weight, BMI and status alike.
        if (user_infos.get(groupPosition).getWeight() > 0) {
            switch (user_infos.get(groupPosition).getWeidanwei()) {
                case 0://kg
                    userwei = user_infos.get(groupPosition).getWeight() + "kg";
                    break;
                case 1://Lb
                    userwei = UtilsSundry.kg2lb(user_infos.get(groupPosition).getWeight()) + "lb";
                    break;
                case 2://ST
                    userwei = UtilsSundry.kg2st(user_infos.get(groupPosition).getWeight()) + "st";
                    break;
                case 3://斤
                    userwei = UtilsSundry.kg2jin(user_infos.get(groupPosition).getWeight()) + mContext.getString(R.string.jin);
                    break;
            }

            holder_child.elitem_child_tv_wei_two.setText(userwei);

            // Below the age limit, the BMI and status rows are set to GONE, so they take no space.
            // At or above the limit, both rows are shown and filled.
            if (user_infos.get(groupPosition).getAge() < StringConstant.Limit_Bmishow) {
                holder_child.elitem_child_ll_one_bmi.setVisibility(View.GONE);
                holder_child.elitem_child_ll_one_dis.setVisibility(View.GONE);
            } else {
                holder_child.elitem_child_ll_one_bmi.setVisibility(View.VISIBLE);
                holder_child.elitem_child_ll_one_dis.setVisibility(View.VISIBLE);
                holder_child.elitem_child_tv_bmi_two.setText("" + user_infos.get(groupPosition).getBmi());
                // The status code returned from the user's height, weight, sex and age is used as
                // an index into R.array.wei_hint, so it must fall within that array.
                int whichone = HandleData.returnWeiStatus(
                        user_infos.get(groupPosition).getHeight(),
                        user_infos.get(groupPosition).getWeight(),
                        user_infos.get(groupPosition).getSex(),
                        user_infos.get(groupPosition).getAge()
                );
                holder_child.elitem_child_tv_dis_two.setText(mContext.getResources().getStringArray(R.array.wei_hint)[whichone]);

            }
        } else {
            holder_child.elitem_child_tv_wei_two.setText(userwei);

            if (user_infos.get(groupPosition).getAge() < StringConstant.Limit_Bmishow) {
                holder_child.elitem_child_ll_one_bmi.setVisibility(View.GONE);
                holder_child.elitem_child_ll_one_dis.setVisibility(View.GONE);
            } else {
                holder_child.elitem_child_ll_one_bmi.setVisibility(View.VISIBLE);
                holder_child.elitem_child_ll_one_dis.setVisibility(View.VISIBLE);
                holder_child.elitem_child_tv_bmi_two.setText(mContext.getString(R.string.zanwu));
                holder_child.elitem_child_tv_dis_two.setText(mContext.getString(R.string.zanwu));

            }
        }

        // Listeners are reset on every bind, replacing any left on a recycled view. Each listener
        // captures the final groupPosition, so the action always targets the group currently
        // shown.
        holder_child.elitem_child_rl_two_test.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listAdapterWithActCallBack.changeUser(groupPosition);
            }
        });

        holder_child.elitem_child_rl_two_his.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so the user name is already stored when
                // HistoryTwoActivity starts and reads it.
                SharedPreferences sp1 = mContext.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sp1.edit();
                editor1.putString(StringConstant.SP_Query_CurrentUserName, user_infos.get(groupPosition).getName());
                editor1.commit();


                Intent intent1 = new Intent(mContext, HistoryTwoActivity.class);
                // The extras tell the target activity which screen started it and that it should
                // open in history mode.
                intent1.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                intent1.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_history);
                // overridePendingTransition must follow startActivity, because it applies to the
                // launch just made. It also needs mContext to be an Activity, or the cast throws.
                mContext.startActivity(intent1);
                ((Activity) mContext).overridePendingTransition(R.anim.history_in_anim, R.anim.main_out_anim);
            }
        });

        holder_child.elitem_child_rl_two_editor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listAdapterWithActCallBack.modifyUser(groupPosition);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable. Their action rows handle taps through their own
        // listeners.
        return false;
    }

    /**
     * Contract the host must implement. This adapter calls changeUser and modifyUser from the
     * child's action rows.
     */
    public interface ListAdapterWithActCallBack {
        public void changeUser(int groupPosition);

        public void deleteUser(int groupPosition);

        public void modifyUser(int groupPosition);
    }

    /**
     * Supplied by the constructor and used by the child-row click listeners.
     */
    ListAdapterWithActCallBack listAdapterWithActCallBack;

    /**
     * Caches the group row's avatar, name and arrow views in the view tag for reuse.
     */
    public final class ViewHolder_parent {
        public CircleImageView civ_elpi_userhead;
        public TextView tv_username;
        public ImageView iv_orientation;
    }

    /**
     * Caches the child row's views in the view tag, so a recycled child skips findViewById.
     */
    public final class ViewHolder_child {
        private TextView elitem_child_tv_wei_two;
        private LinearLayout elitem_child_ll_one_bmi;
        private TextView elitem_child_tv_bmi_two;
        private LinearLayout elitem_child_ll_one_dis;
        private TextView elitem_child_tv_dis_one;
        private TextView elitem_child_tv_dis_two;
        private RelativeLayout elitem_child_rl_two_test;
        private RelativeLayout elitem_child_rl_two_his;
        private RelativeLayout elitem_child_rl_two_editor;
    }

}
