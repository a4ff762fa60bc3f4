/*
 * Shows a measurement-result dialog that steps through up to three panels: a yes/no prompt, a list
 * of users ordered by how close their stored weight is to the measured weight, and a confirm panel
 * for the user picked from that list. Panel changes go through jumpToWhichView, which makes one
 * panel visible and replays the shared slide-up animation on it. A chosen record leaves through
 * RecordChooseCallBack, either for the current user or for a named list pick. The add-user row
 * instead closes the dialog and opens EditNewUserActivity carrying the measurement, subject to two
 * size limits.
 */
package com.raltazo.iweight.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.EditNewUserActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DialogResultChoose extends Dialog implements View.OnClickListener {

    Context context;

    /**
     * Only values 1 and 2 change behaviour: 2 swaps the prompt text for the weight line, and 1
     * makes yes hand the record to insertToCurUser and sends the no cases 0 and 1 to the user
     * list.
     */
    private int mode;
    /**
     * Measurement being assigned; its weight drives the list order, the mode-2 prompt and the
     * extras sent to EditNewUserActivity, so it must be non-null before onCreate runs.
     */
    private BodyFatData bfMainData;
    String name;
    /**
     * Selects what the no button does; the rule per value is in onClick.
     */
    private int actionForNo;
    /**
     * Count supplied by the caller, checked against 9 before a user may be added, separately from
     * the size of userInfosList.
     */
    private int listSize;
    /**
     * Replaced in the constructor by copies; the adapter and row clicks both index into this list
     * after onCreate sorts it.
     */
    ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
    private RecordChooseCallBack recordChooseCallBack;

    public interface RecordChooseCallBack {
        void insertToCurUser(BodyFatData bodyFatData);

        void insertToLastChooserUser(String name, BodyFatData bodyFatData);
    }


    /**
     * Copies every user into a new UserInfos and a new list, so the distance written in onCreate
     * and the sort never touch the caller's list or objects. indexForNo is kept as actionForNo.
     * The animation is loaded here because initViewsID starts it on the first panel.
     */
    public DialogResultChoose(Context context, int theme, ArrayList<UserInfos> userInfosList, RecordChooseCallBack recordChooseCallBack, String name, int mode, BodyFatData bodyFatData, int indexForNo, int listSize) {
        super(context, theme);
        this.context = context;
        this.userInfosList = new ArrayList<>();
        for (int i = 0; i < userInfosList.size(); i++) {
            UserInfos orginUser = userInfosList.get(i);
            UserInfos userInfos = new UserInfos(orginUser.getId(), orginUser.getName(), orginUser.getSex(), orginUser.getAge(), orginUser.getBirthday(), orginUser.getHeadion(),
                    orginUser.getHeight(), orginUser.getWeight(), orginUser.getBmi(), orginUser.getWei_status(), orginUser.getBmi_status(), orginUser.getDataChartName(),
                    orginUser.getEmail(), orginUser.getSyncflag(), orginUser.getMubiao(), orginUser.getWeidanwei(), orginUser.getTdanwei(), orginUser.getBfr(),
                    orginUser.getSfr(), orginUser.getUvi(), orginUser.getRom(), orginUser.getBmr(), orginUser.getBm(), orginUser.getVwc(),
                    orginUser.getBodyage(), orginUser.getPp(), orginUser.getNumber(), orginUser.getAdc(), orginUser.getDate(),
                    orginUser.getTime());
            this.userInfosList.add(userInfos);
        }

        this.recordChooseCallBack = recordChooseCallBack;
        this.name = name;
        this.mode = mode;
        this.bfMainData = bodyFatData;
        this.actionForNo = indexForNo;
        this.listSize = listSize;

        up_anim = AnimationUtils.loadAnimation(context, R.anim.anim_dlrc_up);
    }

    /**
     * Distances are computed and the list sorted before initViewsID attaches the adapter, so the
     * list first draws with the nearest weights on top.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_result_choose,
                null);
        setContentView(rootView);
        for (int i = 0; i < userInfosList.size(); i++) {
            UserInfos user = userInfosList.get(i);
            float distance = 0;
            // Example: measured 70.0 kg against users at 68.5 and 73.0 gives 1.5 and 3.0, so the
            // 68.5 user is listed first.
            distance = Math.abs(bfMainData.getWeight() - user.getWeight());
            user.setDisWeight(distance);
        }
        Collections.sort(userInfosList, new Comparator<UserInfos>() {
            @Override
            public int compare(UserInfos lhs, UserInfos rhs) {
                // Sorts by ascending weight distance, so the closest stored weight comes first.
                return (lhs.getDisWeight() >= rhs.getDisWeight() ? 1 : -1);
            }
        });


        initViewsID();


    }

    View rootView;
    RelativeLayout rl_dialog_rootone;
    LinearLayout ll_dialog_roottwo;
    LinearLayout ll_dialog_rootthree;
    TextView tv_dialog_rootone_yes;
    TextView tv_dialog_rootone_no;
    TextView tv_dialog_rootone_content;
    TextView tv_dialog_rootone_contenttwo;
    ListView lv_dialog_gird;
    LinearLayout ll_dialog_roottwo_adduser;
    TextView tv_dialog_rootthree_queding;
    TextView tv_dialog_rootthree_quxiao;
    CircleImageView civ_dialog_three_lastchoose;
    TextView tv_dialog_three_lastchoose_name;

    /**
     * Looks up all three panels, wires their buttons to onClick, sets the prompt text and leaves
     * only panel one visible and animating; it relies on rootView being set by setContentView in
     * onCreate.
     */
    private void initViewsID() {

        //one
        rl_dialog_rootone = (RelativeLayout) rootView.findViewById(R.id.rl_dialog_rootone);
        tv_dialog_rootone_yes = (TextView) rootView.findViewById(R.id.tv_dialog_rootone_yes);
        tv_dialog_rootone_no = (TextView) rootView.findViewById(R.id.tv_dialog_rootone_no);
        tv_dialog_rootone_yes.setOnClickListener(this);
        tv_dialog_rootone_no.setOnClickListener(this);
        tv_dialog_rootone_content = (TextView) rootView.findViewById(R.id.tv_dialog_rootone_content);
        // The default prompt formats the name into result_inconsistent; mode 2 then overwrites
        // this text.
        tv_dialog_rootone_content.setText(context.getString(R.string.result_inconsistent,name));
        tv_dialog_rootone_contenttwo = (TextView) rootView.findViewById(R.id.tv_dialog_rootone_contenttwo);
        if(mode==2){
            // The weight is appended as a raw float with a kg suffix, so 12.5 ends the line as
            // 12.5kg.
            tv_dialog_rootone_content.setText(context.getString(R.string.babyweightis)+ bfMainData.getWeight()+"kg");
            tv_dialog_rootone_contenttwo
            .setText(context.getString(R.string.iscodeforbaby));
        }
        //two
        ll_dialog_roottwo = (LinearLayout) rootView.findViewById(R.id.ll_dialog_roottwo);

        ll_dialog_roottwo_adduser = (LinearLayout) rootView.findViewById(R.id.ll_dialog_roottwo_adduser);
        ll_dialog_roottwo_adduser.setOnClickListener(this);


        //three
        tv_dialog_rootthree_queding = (TextView) rootView.findViewById(R.id.tv_dialog_rootthree_queding);
        tv_dialog_rootthree_quxiao = (TextView) rootView.findViewById(R.id.tv_dialog_rootthree_quxiao);
        tv_dialog_rootthree_queding.setOnClickListener(this);
        tv_dialog_rootthree_quxiao.setOnClickListener(this);
        tv_dialog_three_lastchoose_name = (TextView) rootView.findViewById(R.id.tv_dialog_three_lastchoose_name);
        civ_dialog_three_lastchoose = (CircleImageView) rootView.findViewById(R.id.civ_dialog_three_lastchoose);
        ll_dialog_rootthree = (LinearLayout) rootView.findViewById(R.id.ll_dialog_rootthree);


        rl_dialog_rootone.startAnimation(up_anim);
        rl_dialog_rootone.setVisibility(View.VISIBLE);
        // Panels two and three start INVISIBLE rather than GONE, so they keep their layout space
        // while hidden.
        ll_dialog_roottwo.setVisibility(View.INVISIBLE);
        ll_dialog_rootthree.setVisibility(View.INVISIBLE);


        lv_dialog_gird = (ListView) rootView.findViewById(R.id.lv_dialog_gird);
        // myAdapter is a field initializer, so it already exists by the time onCreate reaches this
        // line.
        lv_dialog_gird.setAdapter(myAdapter);
        lv_dialog_gird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // lastChooseName holds the picked user's name. It is the value passed to
                // insertToLastChooserUser.
                lastChooseName = userInfosList.get(position).getName();
                jumpToWhichView(3);
                // Row positions map straight into userInfosList because the adapter reads the same
                // sorted list, so the avatar and name match the tapped row.
                civ_dialog_three_lastchoose.setImageBitmap(userInfosList.get(position).getHeadion());
                tv_dialog_three_lastchoose_name.setText(userInfosList.get(position).getName());


            }
        });

    }

    Animation up_anim;

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so each branch matches one specific button or row.
        if (v.equals(tv_dialog_rootone_yes)) {
            // In mode 1, yes saves the record to the current user at once; in any other mode it
            // opens the user list.
            if(mode==1){
                recordChooseCallBack.insertToCurUser(bfMainData);
                DialogResultChoose.this.dismiss();
            }else {
                jumpToWhichView(2);
            }
        } else if (v.equals(tv_dialog_rootone_no)) {
            // Cases 0 and 1 share one rule, mode 1 opening the list and other modes closing; 2 and
            // 3 always open the list; any other value just closes.
            switch (actionForNo) {
                case 0:
                    if(mode==1){
                        jumpToWhichView(2);
                    }else {
                        DialogResultChoose.this.dismiss();
                    }
                    break;
                case 1:
                    if(mode==1){
                        jumpToWhichView(2);
                    }else {
                        DialogResultChoose.this.dismiss();
                    }
                    break;
                case 2:
                    jumpToWhichView(2);
                    break;
                case 3:
                    jumpToWhichView(2);
                    break;
                default:
                    DialogResultChoose.this.dismiss();
                    break;
            }
        } else if (v.equals(ll_dialog_roottwo_adduser)) {
            // The dialog closes first in both branches, so the toast or new activity appears over
            // the caller's screen.
            DialogResultChoose.this.dismiss();
            // Both limits must hold: with 8 copied users, or a caller listSize of 9, the toast
            // shows and no activity starts.
            if((userInfosList.size()<8) && (listSize<9)) {
                Intent intent = new Intent(context, EditNewUserActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "MainActivity");
                intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
                intent.putExtra("weight", bfMainData.getWeight());
                intent.putExtra(StringConstant.IT_ACTSkip_includeData, "bodyfat");
                // The whole measurement travels as the bodyfat extra next to its bare weight, so
                // BodyFatData must be Parcelable or Serializable for this putExtra overload.
                intent.putExtra("bodyfat", bfMainData);
                context.startActivity(intent);
            }else {
                Toast.makeText(context,context.getString(R.string.cannot_add_more_user),Toast.LENGTH_LONG).show();
            }
        } else if (v.equals(tv_dialog_rootthree_queding)) {
            // Panel three is reachable only through a list row click, which sets lastChooseName
            // before this button is shown.
            recordChooseCallBack.insertToLastChooserUser(lastChooseName, bfMainData);
            DialogResultChoose.this.dismiss();
        } else if (v.equals(tv_dialog_rootthree_quxiao)) {
            DialogResultChoose.this.dismiss();
        }
    }

    /**
     * Handles only 2 and 3; any other value leaves the panels as they are. The one up_anim
     * instance is reused for every panel.
     */
    private void jumpToWhichView(int i) {
        switch (i) {
            case 2:
                rl_dialog_rootone.setVisibility(View.INVISIBLE);
                ll_dialog_roottwo.setVisibility(View.VISIBLE);
                ll_dialog_rootthree.setVisibility(View.INVISIBLE);
                ll_dialog_roottwo.startAnimation(up_anim);
                break;
            case 3:
                rl_dialog_rootone.setVisibility(View.INVISIBLE);
                ll_dialog_roottwo.setVisibility(View.INVISIBLE);
                ll_dialog_rootthree.setVisibility(View.VISIBLE);
                ll_dialog_rootthree.startAnimation(up_anim);
                break;
        }
    }


    /**
     * Reads userInfosList directly, so rows follow the sorted order and item ids are plain
     * positions.
     */
    private class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return userInfosList.size();
        }

        @Override
        public Object getItem(int position) {
            return userInfosList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given, keeping its looked-up views in a ViewHolder tag, so
            // only newly inflated rows pay for findViewById.
            ViewHolder holder;
            View mView = convertView;
            if (mView == null) {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_dlrc, null);//加載自定義樣式
                holder = new ViewHolder();
                holder.civ_li_dlrc_headicon = (CircleImageView) mView.findViewById(R.id.civ_li_dlrc_headicon);
                holder.tv__li_dlrc_name = (TextView) mView.findViewById(R.id.tv__li_dlrc_name);

                mView.setTag(holder);
            } else {
                holder = (ViewHolder) mView.getTag();

            }
            holder.civ_li_dlrc_headicon.setImageBitmap(userInfosList.get(position).getHeadion());
            holder.tv__li_dlrc_name.setText(userInfosList.get(position).getName());

            return mView;
        }

        private class ViewHolder {
            CircleImageView civ_li_dlrc_headicon;
            TextView tv__li_dlrc_name;
        }
    }

    MyAdapter myAdapter = new MyAdapter();
    private String lastChooseName="";
}
