/*
 * Shows the measurement records held by the bound WBYService, one row per record with the owner's
 * avatar, name, time, weight and body-fat rate, and saves those records when the screen is left.
 * onResume binds to the service. Once it connects, recordlist is replaced by the service's history
 * list and the adapter is refreshed; SHBaseAdapter reads the field on every call, so it sees the
 * new list. onPause unbinds and then, for each usable record whose owner is found under the login
 * email, adds a row to that user's data table and copies the latest values into the user's record.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.ParseData;
import com.raltazo.iweight.wby.WBYService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 同时显示多个用户历史记录的界面
 */

public class SyncHistoryActivity extends Activity {

    /**
     * Login address read from preferences; it is "" when none is stored, and it scopes every user
     * and data-table lookup below.
     */
    String email;
    SharedPreferences sp;
    UserInfosSQLiteDAO userInfosSQLiteDAO;
    /**
     * Users of this login, filled by initusers in onCreate; getBitMapByName searches it for
     * avatars.
     */
    ArrayList<UserInfos> userlist_all = new ArrayList<UserInfos>();
    /**
     * Starts empty, so the list shows no rows until the service connection swaps in the service's
     * history list.
     */
    ArrayList<BodyFatData> recordlist = new ArrayList<BodyFatData>();
    SHBaseAdapter sHBaseAdapter;
    public static String TAG = "SyncHistoryActivity";
    ListView lv_sh;

    private TextView tv_title;//返回标题
    private LinearLayout ll_back;//返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_synchistory);
        sp=getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
        email = sp.getString(StringConstant.SP_Login_ADDRESS, "");
        userInfosSQLiteDAO=new UserInfosSQLiteDAO();
        // Must run before any row is drawn, because getView looks up avatars in userlist_all.
        userInfosSQLiteDAO.initusers(userlist_all, email);

        lv_sh = (ListView) findViewById(R.id.lv_sh);
        sHBaseAdapter = new SHBaseAdapter();
        lv_sh.setAdapter(sHBaseAdapter);

        //新建部分顶部操作栏初始化
        findViewById(R.id.il_sh_actionbar).setBackgroundColor(getResources().getColor(
                R.color.theme_color));
        ll_back = (LinearLayout) findViewById(R.id.il_sh_actionbar).findViewById(R.id.ll_actionbar_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.il_sh_actionbar).findViewById(R.id.actionbar_title);
        tv_title.setText(getString(R.string.synchistory_title));
    }

    private class SHBaseAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Reads the field each time, so the swap done in onServiceConnected shows up after
            // notifyDataSetChanged.
            return recordlist.size();
        }

        @Override
        public Object getItem(int i) {
            return recordlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position is used as the id, so ids are not stable if the list is replaced.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if(view==null) {
                // Inflates a new row only when the list has none to recycle; the holder stored in
                // the tag saves the findViewById calls on reuse.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.synchistory_listitem, null);
                holder = new ViewHolder();
                holder.civ_sh_item=(CircleImageView)view.findViewById(R.id.civ_sh_item);
                holder.tv_sh_item_name=(TextView)view.findViewById(R.id.tv_sh_item_name);
                holder.tv_sh_item_time=(TextView)view.findViewById(R.id.tv_sh_item_time);
                holder.tv_sh_item_wei=(TextView)view.findViewById(R.id.tv_sh_item_wei);
                holder.tv_sh_item_fat=(TextView)view.findViewById(R.id.tv_sh_item_fat);
                view.setTag(holder);
            }else{
                holder=(ViewHolder)view.getTag();
            }
            // Avatar of the first user in userlist_all whose name matches the record's name.
            Bitmap bp=getBitMapByName(recordlist.get(i).getName());
            if(bp!=null) {
                holder.civ_sh_item.setImageBitmap(bp);
            }
            holder.tv_sh_item_name.setText(recordlist.get(i).getName());
            // The sequence is turned into two strings, printed with a space between them; onPause
            // parses the same pair as "yyyy-MM-dd HH:mm:ss".
            String[] bodyfatdata=ParseData.getTimeBySequence(recordlist.get(i).getSequence());
            holder.tv_sh_item_time.setText(bodyfatdata[0]+" "+bodyfatdata[1]);
            String wei_text=getString(R.string.weight)+":"+recordlist.get(i).getWeight()+"kg";
            holder.tv_sh_item_wei.setText(wei_text);
            String fat_text=getString(R.string.BFR)+":"+recordlist.get(i).getBfr()+"%";
            holder.tv_sh_item_fat.setText(fat_text);
            return view;
        }

        class ViewHolder{
            CircleImageView civ_sh_item;// 头像
            TextView tv_sh_item_name;
            TextView tv_sh_item_time;
            TextView tv_sh_item_wei;
            TextView tv_sh_item_fat;
        }
    }


    private WBYService.RSCBinder rscBinder=null;
    private ServiceConnection conn=new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            rscBinder=null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.i(TAG,"onServiceConnected");
            rscBinder = (WBYService.RSCBinder)service;
            // Replaces the field with the service's own list object, which onPause later reads
            // after unbinding.
            recordlist=rscBinder.getHistoryList();
            sHBaseAdapter.notifyDataSetChanged();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Flags 0 do not start the service, so the list fills only if WBYService is already
        // running.
        bindService(new Intent(this, WBYService.class), conn, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding first leaves recordlist holding whatever the last connection supplied, and
        // that list is saved below.
        unbindService(conn);
        ///  此处把最近的用户信息更新到数据库，包括bmi指标等
        if(recordlist!=null && recordlist.size()>0){
            UserInfosSQLiteDAO userInfosSQLiteDAO=new UserInfosSQLiteDAO();
            for(int i=0;i<recordlist.size();i++){
                BodyFatData bodyFatData=recordlist.get(i);
                if(!TextUtils.isEmpty(bodyFatData.getName())){
                    String sequence=bodyFatData.getSequence();
                    // Skips a record if any of the first three two-character pairs of its sequence
                    // is "00"; for example, with "240015" the pairs are "24", "00", "15", so it is
                    // skipped. Records with no name are skipped too.
                    if("00".equals(sequence.substring(0, 2)) || "00".equals(sequence.substring(2, 4)) || "00".equals(sequence.substring(4, 6))){
                        continue;
                    }
                }else{
                    continue;
                }

                // Records whose name has no stored user under this email are skipped, so no data
                // table is written for them.
                UserInfos userInfos=userInfosSQLiteDAO.fillCurrentUser(bodyFatData.getName(), email);
                if(userInfos==null){
                    continue;
                }
                String dataTableName=userInfosSQLiteDAO.getDataChartName(bodyFatData.getName(), email);

                Date indateDate;
                int seq_week = 1;
                int seq_year = 1970;
                float bmi = 0;
                // Must match the date and time strings that getTimeBySequence joins with a space,
                // or parse throws and the record is skipped.
                SimpleDateFormat minute_sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.US);
                try {
                    indateDate = minute_sdf.parse(ParseData
                            .getTimeBySequence(bodyFatData.getSequence())[0]
                            + " "
                            + ParseData.getTimeBySequence(bodyFatData.getSequence())[1]);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(indateDate);
                    calendar.setTimeZone(TimeZone.getDefault());
                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so seq_week runs from 0 to
                    // 6.
                    seq_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    // Stores Calendar's week-of-month, not a year, even though the variable is
                    // named seq_year.
                    seq_year = calendar.get(Calendar.WEEK_OF_MONTH);
                    // BMI is stored as 0 when the user is younger than
                    // StringConstant.Limit_Bmishow or the weight is not positive; otherwise it is
                    // computed from age, height and weight.
                    if (userInfos.getAge() < StringConstant.Limit_Bmishow || !(bodyFatData.getWeight() > 0)) {
                        bmi = 0;
                    } else {
                        bmi = HandleData.returnBmiValue(userInfos.getAge(), userInfos.getHeight(),
                                bodyFatData.getWeight());
                    }
                    userInfosSQLiteDAO.addDataIntoDataTable(
                            dataTableName,
                            ParseData.getTimeBySequence(bodyFatData.getSequence())[0],
                            ParseData.getTimeBySequence(bodyFatData.getSequence())[1],
                            seq_week, // 星期
                            seq_year, // 周数
                            userInfos.getHeight(),
                            bodyFatData.getWeight(),
                            bmi,
                            0,
                            userInfos.getAge(),
                            userInfos.getSex(),
                            bodyFatData.getBfr(),
                            bodyFatData.getSfr(),
                            bodyFatData.getUvi(),
                            bodyFatData.getRom(),
                            bodyFatData.getBmr(),
                            bodyFatData.getBm(),
                            bodyFatData.getVwc(),
                            bodyFatData.getBodyage(),
                            bodyFatData.getPp(),
                            bodyFatData.getAdc());

                    L.i(TAG,"userInfos.name="+userInfos.getName());
                    // Records are handled in list order, so the user row ends up with the values
                    // of that user's last valid record.
                    userInfos.setWeight(bodyFatData.getWeight());
                    userInfos.setBmi(bmi);
                    userInfos.setWei_status(HandleData.returnWeiStatus(
                            userInfos.getHeight(), bodyFatData.getWeight(),
                            userInfos.getSex(), userInfos.getAge()));
                    userInfos.setBmi_status(HandleData.returnBmiStatus(
                            userInfos.getSex(), userInfos.getAge(), bmi));
                    userInfos.setBfr(bodyFatData.getBfr());
                    userInfos.setSfr(bodyFatData.getSfr());
                    userInfos.setUvi(bodyFatData.getUvi());
                    userInfos.setRom(bodyFatData.getRom());
                    userInfos.setBmr(bodyFatData.getBmr());
                    userInfos.setBm(bodyFatData.getBm());
                    userInfos.setVwc(bodyFatData.getVwc());
                    userInfos.setBodyage(bodyFatData.getBodyage());
                    userInfos.setPp(bodyFatData.getPp());
                    // An ADC of 0 or less leaves the user's stored ADC unchanged.
                    if (bodyFatData.getAdc() > 0) {
                        userInfos.setAdc(bodyFatData.getAdc());
                    } else {
                        userInfos.setAdc(userInfos.getAdc());
                    }
                    userInfosSQLiteDAO.updateOneUserInfos(userInfos);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Linear search for the first exact name match; returns null when no user matches, and the
     * caller then leaves the image view as it is.
     */
    public Bitmap getBitMapByName(String name){
        Bitmap result=null;
        for(int i=0;i<userlist_all.size();i++){
            UserInfos tempuser=userlist_all.get(i);
            if(tempuser.getName().equals(name)){
                result=tempuser.getHeadion();
                break;
            }
        }
        return result;
    }
}
