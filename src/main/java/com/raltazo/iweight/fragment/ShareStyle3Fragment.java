/*
 * Shows two photos from the arguments side by side as a before/after comparison. When the user
 * asks for a picture, it fills in the day count, the weight change and an optional fat change
 * between two dates. onBindView reads the arguments, orders the two photo timestamps into
 * beginTime and endTime, and loads both images. Tapping create runs queryData on a worker thread,
 * which may widen the date range, stores the matching records in userInfoList and posts UPDATE;
 * the handler then calls initData on its own thread. beginTime, endTime, calendar and userInfoList
 * are shared by those two threads.
 */
package com.raltazo.iweight.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.net.aicare.GetMoreFatData;
import cn.net.aicare.MoreFatData;

import com.bumptech.glide.Glide;
import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.UtilsSundry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ShareStyle3Fragment extends ShareBaseFragment {

    @BindView(R.id.before_img)
    ImageView beforeImg;
    @BindView(R.id.after_img)
    ImageView afterImg;
    @BindView(R.id.exchange_img)
    Button exchangeImg;
    @BindView(R.id.start_date)
    TextView startDate;
    @BindView(R.id.end_date)
    TextView endDate;
    @BindView(R.id.create_pic)
    Button createPic;
    @BindView(R.id.tip_text)
    TextView tipText;
    @BindView(R.id.date_interval)
    TextView dateInterval;
    @BindView(R.id.weight_reduce)
    TextView weightReduce;
    @BindView(R.id.fat_reduce)
    TextView fatReduce;
    @BindView(R.id.ll_actionbar_back)
    View backBtn;
    @BindView(R.id.il_share_actionbar)
    View titleView;

    /**
     * Message code the query thread sends once userInfoList is set; onDestroyView also removes any
     * pending one.
     */
    private static final int UPDATE = 1;

    private String img1;
    private String img2;

    private String tableName;
    private String beginTime;
    private String endTime;
    /**
     * True while img2 is in the before slot and img1 is in the after slot.
     */
    private boolean isExchange;
    /**
     * Set to the current time in onBindView and moved back only by queryData. It is never reset,
     * so a later query starts from wherever the previous one stopped.
     */
    private Calendar calendar;
    private SimpleDateFormat sdf;
    private ArrayList<UserInfos> userInfoList;

    private ProgressDialog progressDialog;

    public static ShareStyle3Fragment newInstance(Bundle args){
        ShareStyle3Fragment fragment = new ShareStyle3Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_share_style3;
    }

    @Override
    protected void onBindView() {
        shareWayView.setVisibility(View.GONE);
        calendar = Calendar.getInstance();
        tableName = userInfos_current.getDataChartName();
        Bundle arguments = getArguments();
        img1 = arguments.getString("img1");
        img2 = arguments.getString("img2");
        // The arguments hold times in seconds. Multiplying by 1000 gives the milliseconds that
        // SimpleDateFormat.format expects when it is given a Number.
        long img1Time = arguments.getLong("img1Time") * 1000;
        long img2Time = arguments.getLong("img2Time") * 1000;
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Orders the dates so beginTime is never after endTime, whichever photo is older. With
        // img1Time 1,700,000,000 s and img2Time 1,600,000,000 s, beginTime comes from img2.
        if (img1Time > img2Time){
            beginTime = sdf.format(img2Time);
            endTime = sdf.format(img1Time);
        } else {
            beginTime = sdf.format(img1Time);
            endTime = sdf.format(img2Time);
        }
        // Only the labels use slashes. beginTime and endTime keep the dashed form, which
        // caleDayNum parses and the queries receive.
        startDate.setText(beginTime.replace("-", "/"));
        endDate.setText(endTime.replace("-", "/"));
        Glide.with(getContext()).load(img1).into(beforeImg);
        Glide.with(getContext()).load(img2).into(afterImg);
        isExchange = false;
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // Switches from setup to result mode. The tip and the create button disappear, and the
        // exchange button becomes a disabled badge, so the photos can no longer be swapped.
        tipText.setVisibility(View.GONE);
        createPic.setVisibility(View.GONE);
        dateInterval.setVisibility(View.VISIBLE);
        exchangeImg.setBackground(getResources().getDrawable(R.drawable.exchange_img_btn_bg2));
        exchangeImg.setText(getString(R.string.vs));
        exchangeImg.setEnabled(false);
        weightReduce.setVisibility(View.VISIBLE);

        /* 体重变化 */
        String str = caleDayNum() + getString(R.string.days);
        Spannable spannable = new SpannableString(str);
        // The count is drawn at 38dp and the last two characters, taken from R.string.days, at
        // 18dp. This split assumes that string is two characters long.
        spannable.setSpan(new AbsoluteSizeSpan(38, true), 0, str.length() - 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(18, true), str.length() - 2, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateInterval.setText(spannable);
        // Compares the first and last records in the queried list; weight is positive when the
        // first one is heavier. The list needs at least one record, or get(0) throws.
        UserInfos userInfos1 = userInfoList.get(0);
        UserInfos userInfos2 = userInfoList.get(userInfoList.size() - 1);
        float weight = userInfos1.getWeight() - userInfos2.getWeight();
        // Converts the difference to the user's weight unit and appends the first two array
        // elements after the label.
        String[] strs = UtilsSundry.unitConversion_cwArr(getContext(),
                userInfos_current.getWeidanwei(), weight);
        str = getString(R.string.weight_reduce) + strs[0] + strs[1];
        weightReduce.setText(setTextSize(str));

        /* 脂肪变化 */
        if (userInfos1.getBfr() > 0 && userInfos2.getBfr() > 0){
            // Height is cast to int, dropping any fraction, before the library is given sex,
            // height, weight, body fat and the two other record values.
            MoreFatData data1 = GetMoreFatData.getMoreFatData(userInfos_current.getSex(), (int) (userInfos1.getHeight()), userInfos1.getWeight(), userInfos1.getBfr(),
                    userInfos1.getRom(), userInfos1.getPp());
            MoreFatData data2 = GetMoreFatData.getMoreFatData(userInfos_current.getSex(), (int) (userInfos2.getHeight()), userInfos2.getWeight(), userInfos2.getBfr(),
                    userInfos2.getRom(), userInfos2.getPp());
            // Reuses weight to hold the fat mass difference, converted with the same unit as the
            // weight line.
            weight = (float) data1.getFat() - (float) data2.getFat();
            strs = UtilsSundry.unitConversion_cwArr(getContext(),
                    userInfos_current.getWeidanwei(), weight);
            str = getString(R.string.fat_reduce) + strs[0] + strs[1];
            fatReduce.setVisibility(View.VISIBLE);
            fatReduce.setText(setTextSize(str));
        }
    }

    /**
     * 设置不同文字大小
     * @param str 文本
     * @return Spannable
     */
    private Spannable setTextSize(String str){
        // Splits the text into three size runs: the first three and last three characters at 18dp,
        // and everything between at 38dp. For a 10-character string, characters 0–2 are small, 3–6
        // large and 7–9 small. The text must be at least six characters long.
        Spannable spannable = new SpannableString(str);
        spannable.setSpan(new AbsoluteSizeSpan(18, true), 0, 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(38, true), 3, str.length() - 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(18, true), str.length() - 3, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 计算起止日期间的时间间隔
     * @return 时间间隔
     */
    private long caleDayNum(){
        try {
            // Both strings parse to midnight in the default time zone. A ParseException makes the
            // method return 0.
            Date bTime = sdf.parse(beginTime);
            Date eTime = sdf.parse(endTime);
            long between = eTime.getTime() - bTime.getTime(); //得到两个日期之间时间差值 毫秒
            // Integer division keeps whole days only: exactly 10 × 86,400,000 ms gives 10.
            long day = between / (24*60*60*1000); //得到 天数
            // This rounds to whole days, so a clock shift between the dates counts no hour: 2 days
            // 23 hours count as 3, and 16 days 1 hour as 16.
            if (between % (24*60*60*1000) >= 12*60*60*1000)
                day++;
            return day;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The Handler uses the looper of the thread that creates the fragment, so the UPDATE sent from
     * the worker thread is handled on that thread, where views may be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE){
                progressDialog.dismiss();
                // The view may already be gone if the fragment was torn down during the query.
                // initData runs only when both the data and the view exist, and only then are the
                // share options shown.
                if (userInfoList != null && getView() != null){
                    initData();
                    shareWayView.setVisibility(View.VISIBLE);
                }

            }
        }
    };

    /**
     * 获取数据并画图
     */
    private void queryData() {
        // Shown before the thread starts and closed either by the handler on UPDATE or by
        // onDestroyView.
        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading));
        new Thread(){
            @Override
            public void run() {
                // When the chosen range has no records but earlier ones exist, endTime becomes the
                // calendar's current date. beginTime then moves back one month per pass until the
                // range contains data.
                if (usersSQLiteDAO.queryHasDate(tableName, beginTime, endTime) == 0
                        && usersSQLiteDAO.queryHasDate(tableName, "", sdf.format(calendar.getTime())) > 0){
                    endTime = sdf.format(calendar.getTime());
                    calendar.add(Calendar.MONTH, -1);
                    beginTime = sdf.format(calendar.getTime());
                    while (usersSQLiteDAO.queryHasDate(tableName, beginTime, endTime) == 0) {
                        calendar.add(Calendar.MONTH, -1);
                        beginTime = sdf.format(calendar.getTime());
                    }
                }
                // Loads the records between the final begin and end dates. The message is sent
                // after this assignment, so the handler sees the list.
                userInfoList = usersSQLiteDAO.queryDateIntervalUserInfos(tableName, beginTime, endTime);
                handler.sendEmptyMessage(UPDATE);
            }
        }.start();
    }

    @Override
    protected void beforeShare() {
        // INVISIBLE, unlike GONE, keeps the title bar's space, so the rest of the layout does not
        // shift before sharing.
        titleView.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.ll_actionbar_back, R.id.exchange_img, R.id.create_pic})
    void onClick(View view){
        switch (view.getId()){
            case R.id.ll_actionbar_back:
                getActivity().onBackPressed();
                break;
            case R.id.exchange_img:
                // Swaps which photo sits in each slot; the date labels are left unchanged.
                if (isExchange){
                    Glide.with(getContext()).load(img1).into(beforeImg);
                    Glide.with(getContext()).load(img2).into(afterImg);
                    isExchange = false;
                } else {
                    Glide.with(getContext()).load(img2).into(beforeImg);
                    Glide.with(getContext()).load(img1).into(afterImg);
                    isExchange = true;
                }
                break;
            case R.id.create_pic:
                queryData();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending UPDATE so initData never runs against a destroyed view. It also closes
        // the dialog so it does not outlive the fragment's window.
        handler.removeMessages(UPDATE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
