/*
 * Bottom-anchored picker that shows users in a horizontal list and reports the chosen user's name.
 * The constructor records the index of the first user flagged as selected. Tapping a row moves
 * that index and rewrites the selection flags on the list, and the change button dismisses and
 * passes the name at that index to the listener. The flags are set on the FitUser objects in the
 * list the caller passed in, so the selection made here stays visible to the caller after the
 * dialog closes.
 */
package com.raltazo.iweight.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.FitUser;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.utils.DensityUtils;

import java.util.List;

public class FitChangeUserDialog extends Dialog {

    private final OnUserChangedListener listener;
    @BindView(R.id.rv_user_list)
    RecyclerView rvUserList;
    private List<FitUser> userList;
    /**
     * Index into userList of the current choice, or -1 when none; written by the constructor and
     * by row taps, read by the change button.
     */
    private int position;

    public FitChangeUserDialog(@NonNull Context context, List<FitUser> userList,
                               OnUserChangedListener listener) {
        super(context, R.style.SetDialog);
        this.userList = userList;
        this.listener = listener;
        position = getPosition();
    }

    /**
     * Returns the first flagged index, e.g. flags false, true, true give 1; an empty list or no
     * flag gives -1.
     */
    private int getPosition() {
        for (int i = 0; i <userList.size() ; i++) {
            if (userList.get(i).isSelected()) return i;
        }
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fit_change_user);
        // setContentView comes first so ButterKnife.bind can find rv_user_list in the window's
        // content.
        setLayoutParams();
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        FitChangeUserAdapter changeUserAdapter = new FitChangeUserAdapter();
        rvUserList.setAdapter(changeUserAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvUserList.setLayoutManager(llm);
    }


    @OnClick(R.id.btn_change)
    void onClick() {
        dismiss();
        // With position -1, when no user was flagged and no row was tapped, the dialog closes
        // without notifying.
        if (listener!=null&&position!=-1) {
                listener.onUserChanged(userList.get(position).getUserName());
            }
    }

    /**
     * Leaves exactly one flag set, at the given index; passing -1 clears every flag.
     */
    private void resetSelected(int position) {
        for (int i = 0; i <userList.size() ; i++) {
            if (i==position) userList.get(i).setSelected(true);
            else  userList.get(i).setSelected(false);
        }
    }

    private void setLayoutParams() {
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    public interface OnUserChangedListener {
        void onUserChanged(String userName);
    }

    public class FitChangeUserAdapter extends RecyclerView.Adapter<FitChangeUserAdapter.FitChangeUserHolder> {

        @Override
        public FitChangeUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row gets no parent layout params; explicit
            // wrap-content params with a 98 dp height are set instead.
            View inflate = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_fit_change_user, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = DensityUtils.dp2px(getContext(),98);
            inflate.setLayoutParams(layoutParams);
            return new FitChangeUserHolder(inflate);
        }

        @Override
        public void onBindViewHolder(FitChangeUserHolder holder, int position) {

            holder.civUserPhoto.setImageBitmap(userList.get(position).getUserPhoto());
            holder.tvUserName.setText(userList.get(position).getUserName());
            // The selected row's name uses dialog_tip_frame and the others gray_50;
            // notifyDataSetChanged after a tap rebinds every row so only one appears selected.
            if (userList.get(position).isSelected()) {
                holder.tvUserName.setTextColor(getContext().getResources().getColor(R.color
                        .dialog_tip_frame));
            } else {
                holder.tvUserName.setTextColor(getContext().getResources().getColor(R.color
                        .gray_50));
            }
        }

        @Override
        public int getItemCount() {
            return userList.size();
        }


        class FitChangeUserHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.civ_user_photo)
            CircleImageView civUserPhoto;
            @BindView(R.id.tv_user_name)
            TextView tvUserName;

            public FitChangeUserHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Assigns the dialog's position field, not the bind parameter; with three
                        // users, tapping the third sets position to 2 and the flags to false,
                        // false, true.
                        position = getLayoutPosition();
                        resetSelected(position);
                        FitChangeUserAdapter.this.notifyDataSetChanged();
                    }
                });

            }

        }

    }


}
