/*
 * Shows four share-style thumbnails and, on a tap, checks the chosen user's stored body records
 * before swapping in the matching share screen. onCreateView binds the views, works out a
 * seven-day window ending today, resolves the user name from the arguments or shared preferences,
 * and loads that user's records. onClick reads those fields to choose the next screen. Every next
 * screen gets the same bundle from createBundle and is shown through replaceFragment, which adds
 * it to the back stack. The style-3 path may first ask for storage read permission and then
 * continues in onRequestPermissionsResult once access is granted.
 */
package com.raltazo.iweight.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindBitmap;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SelectShareStyleFragment extends Fragment {

    /**
     * Argument key for the user whose data is shared; createBundle reuses it as the key in the
     * bundles passed to the next screens.
     */
    public static final String SHARE_USER_NAME = "SHARE_USER_NAME";
    /**
     * Puts the user name in the arguments; onCreateView falls back to the saved current user when
     * this value is null or empty.
     */
    public static SelectShareStyleFragment newInstance(String userName){
        Bundle bundle = new Bundle();
        bundle.putString(SHARE_USER_NAME, userName);
        SelectShareStyleFragment fragment = new SelectShareStyleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.share_style1)
    ImageView style1;
    @BindView(R.id.share_style2)
    ImageView style2;
    @BindView(R.id.share_style3)
    ImageView style3;
    @BindView(R.id.share_style4)
    ImageView style4;
    @BindView(R.id.ll_actionbar_back)
    View backBtn;
    @BindBitmap(R.drawable.share_center_data)
    Bitmap styleBitmap1;
    @BindBitmap(R.drawable.share_keep_fit)
    Bitmap styleBitmap2;
    @BindBitmap(R.drawable.share_pic)
    Bitmap styleBitmap3;
    @BindBitmap(R.drawable.share_report)
    Bitmap styleBitmap4;

    /**
     * First and last day of the seven-day window as yyyy-MM-dd strings, set in onCreateView and
     * passed on by createBundle.
     */
    private String beginDate, endDate;
    private UserInfosSQLiteDAO usersSQLiteDAO; //用户人体参数数据库操作类CURD
    /**
     * Records loaded in onCreateView; when this is null, each of the four style branches in
     * onClick shows the no-data message.
     */
    private ArrayList<UserInfos> userInfoList;
    private String shareUserName;
    /**
     * Date of the first record in userInfoList as a yyyyMMdd integer; because the digits run from
     * year down to day, numeric order matches calendar order.
     */
    private int lastInfoDate;
    /**
     * First day of the window in the same yyyyMMdd integer form, compared against lastInfoDate for
     * style 2.
     */
    private int aWeekAgoDate;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads ShareSDK's static field "a" by reflection. When it is null, ShareSDK.getPlatform
        // for WeChat runs on a new background thread. Any exception is only printed, and the
        // fragment goes on being created.
        try {
            Field field=ShareSDK.class.getDeclaredField("a");
            field.setAccessible(true);
            Object o=field.get(null);
            if (o==null){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ShareSDK.getPlatform(Wechat.NAME);
                    }
                }).start();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_share_style, container, false);
        // Binding fills the ImageView fields and decodes the four drawables into the Bitmap
        // fields, so it must come before the setImageBitmap calls.
        ButterKnife.bind(this, view);
        style1.setImageBitmap(styleBitmap1);
        style2.setImageBitmap(styleBitmap2);
        style3.setImageBitmap(styleBitmap3);
        style4.setImageBitmap(styleBitmap4);
        usersSQLiteDAO = new UserInfosSQLiteDAO();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        endDate = sdf.format(calendar.getTime());
        // Going back six days gives a seven-day window that includes today; Calendar carries the
        // change back into the previous month or year when needed.
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        beginDate = sdf.format(calendar.getTime());
        // Stripping the dashes turns yyyy-MM-dd into an eight-digit number, for example 2000-01-31
        // becomes 20000131.
        String sevenDayAgo = beginDate.replace("-", "");
        aWeekAgoDate = Integer.valueOf(sevenDayAgo);
        SharedPreferences sp = getActivity().getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        String argStr = getArguments().getString(SHARE_USER_NAME);
        // A missing or empty argument falls back to the current user name saved in shared
        // preferences.
        shareUserName = TextUtils.isEmpty(argStr)?sp.getString(StringConstant.SP_CurrentUserName, ""):getArguments().getString(SHARE_USER_NAME);
        String loginAddress = sp.getString(StringConstant.SP_Login_ADDRESS,"");
        // The user row found by name and login address supplies the name of that user's data
        // table, and that table is then queried for records.
        UserInfos startUser = usersSQLiteDAO.fillCurrentUser(shareUserName, loginAddress);
        String dataChartName = startUser.getDataChartName();
        userInfoList = usersSQLiteDAO.queryUserInfos(dataChartName, 2);
        if(userInfoList != null){
            // Only the first record's date is kept; onClick compares it with aWeekAgoDate.
            lastInfoDate = Integer.valueOf(userInfoList.get(0).getDate().replace("-", ""));
        }
        return view;
    }

    /**
     * One handler serves the back button and all four thumbnails, choosing by view id. Every style
     * needs records, and styles 2 and 3 need at least two.
     */
    @OnClick({R.id.ll_actionbar_back, R.id.share_style1, R.id.share_style2, R.id.share_style3, R.id.share_style4})
    void onClick(View view){
        switch (view.getId()){
            case R.id.ll_actionbar_back:
                getActivity().onBackPressed();
                break;
            case R.id.share_style1:
                if(userInfoList == null){
                    Toast.makeText(getContext(), R.string.no_data_share, Toast.LENGTH_SHORT).show();
                    return;
                }
                replaceFragment(DefaultShareFragment.newInstance(createBundle()));
                break;
            case R.id.share_style2:
                if(userInfoList == null){
                    Toast.makeText(getContext(), R.string.no_data_share, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Fewer than two records shows a different message from having no records at all.
                if(userInfoList.size() < 2 ){
                    Toast.makeText(getContext(), R.string.no_data_create_pic, Toast.LENGTH_SHORT).show();
                    return;
                }
                // If the first record's number is below aWeekAgoDate, meaning it falls before the
                // window, the user goes to a date picker instead of straight to style 2.
                if(lastInfoDate < aWeekAgoDate){
                    replaceFragment(SelectDateFragment.newInstance(createBundle()));
                    return;
                }
                replaceFragment(ShareStyle2Fragment.newInstance(createBundle()));
                break;
            case R.id.share_style3:
                if(userInfoList == null){
                    Toast.makeText(getContext(), R.string.no_data_share, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(userInfoList.size() < 2 ){
                    Toast.makeText(getContext(), R.string.no_data_create_pic, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Style 3 needs storage read access before ChooseImgFragment can open.
                checkPermission();
                break;
            case R.id.share_style4:
                // Style 4 also needs getBfr on the first record to be positive.
                if(userInfoList == null || userInfoList.get(0).getBfr() <= 0){
                    Toast.makeText(getContext(), R.string.no_data_share, Toast.LENGTH_SHORT).show();
                    return;
                }
                replaceFragment(ShareStyle4Fragment.newInstance(createBundle()));
        }
    }

    /**
     * Opens ChooseImgFragment at once if read access is already held. Otherwise it asks for access
     * with request code 1, the code onRequestPermissionsResult checks for.
     */
    private void checkPermission() {
        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }else {
            ChooseImgFragment chooseImgFragment = new ChooseImgFragment();
            chooseImgFragment.setArguments(createBundle());
            replaceFragment(chooseImgFragment);
        }
    }

    /**
     * Each call builds a new bundle holding the window bounds under beginDate and endDate and the
     * user name under SHARE_USER_NAME.
     */
    private Bundle createBundle(){
            Bundle bundle = new Bundle();
            bundle.putString("beginDate", beginDate);
            bundle.putString("endDate", endDate);
            bundle.putString(SHARE_USER_NAME, shareUserName);
            return bundle;
    }

    /**
     * Replaces whatever is in the share container and adds the change to the back stack, so Back
     * returns to this picker. If commit throws IllegalStateException, for example after the
     * activity has saved its state, the error is printed and no screen change happens.
     */
    private void replaceFragment(Fragment fragment){
        try {
            android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.zh_share_fragment_contain, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the four bitmaps decoded at bind time and drops the references, so they cannot
        // be drawn after this.
        styleBitmap1.recycle();
        styleBitmap2.recycle();
        styleBitmap3.recycle();
        styleBitmap4.recycle();
        styleBitmap1 = null;
        styleBitmap2 = null;
        styleBitmap3 = null;
        styleBitmap4 = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 1 from checkPermission, and only when a permission result came
        // back; the rationale flag is just logged.
        if(requestCode == 1 && permissions.length > 0){
            Log.e("TAG", "onRequestPermissionsResult: " + shouldShowRequestPermissionRationale(permissions[0]) );
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // Posts the switch to ChooseImgFragment 200 ms later through the decor view. It
                // uses the same bundle and container as the granted path in checkPermission.
                getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChooseImgFragment chooseImgFragment = new ChooseImgFragment();
                        chooseImgFragment.setArguments(createBundle());
                        replaceFragment(chooseImgFragment);
                    }
                }, 200);

            }else {
                // On denial the user only sees a message and stays on this screen.
                Toast.makeText(getContext(), getString(R.string.no_read_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
