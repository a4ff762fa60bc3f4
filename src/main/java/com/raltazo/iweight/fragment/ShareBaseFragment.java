/*
 * Builds a share screen with three parts: a header showing the user name, avatar and current time,
 * a row of platform buttons, and a container where each subclass places its own content through
 * setLayout. onCreate loads the user record and creates the OnekeyShare instance. onCreateView
 * inflates the frame, inserts the subclass content, binds the views and fills the header. A
 * platform tap renders the header and content into one PNG in the external cache and hands it to
 * OnekeyShare. The download button first checks storage write permission, then renders the same
 * image into the public Pictures directory.
 */
package com.raltazo.iweight.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.base.MyApplication;
import com.raltazo.iweight.utils.UtilsSundry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Subclasses supply content through setLayout and onBindView. The bound fields below stay null
 * until onCreateView binds them, and are null again after onDestroyView unbinds.
 */
public abstract class ShareBaseFragment extends Fragment {
    @BindView(R.id.cancel_share)
    Button        cancelShare;
    @BindView(R.id.share_head_view)
    View          shareHeadView;
    @BindView(R.id.share_content)
    View          shareContentView;
    @BindView(R.id.share_download)
    ImageButton   shareDownload;
    @BindView(R.id.share_facebook)
    ImageButton   shareFacebook;
    @BindView(R.id.share_moments)
    ImageButton   shareMoments;
    @BindView(R.id.share_qq)
    ImageButton   shareQq;
    @BindView(R.id.share_sina)
    ImageButton   shareSina;
    @BindView(R.id.share_twitter)
    ImageButton   shareTwitter;
    @BindView(R.id.share_wechat)
    ImageButton   shareWeChat;
    @BindView(R.id.user_icon)
    ImageView     userIcon;
    @BindView(R.id.share_date)
    TextView      shareDate;
    @BindView(R.id.user_name)
    TextView      userName;
    @BindView(R.id.share_way_view)
    View          shareWayView;

    /**
     * Set only when onCreateView found content to bind; otherwise it stays null, which
     * onDestroyView checks.
     */
    private Unbinder     unbinder;
    protected OnekeyShare onekeyShare;
    protected UserInfosSQLiteDAO usersSQLiteDAO;
    /**
     * Loaded in onCreate and read by init for the header's name and avatar.
     */
    protected UserInfos          userInfos_current;
    /**
     * The holder inside fragment_share_base that receives the subclass content.
     */
    private   ViewGroup containsView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These private preferences supply the fallback user name and the login address used to
        // look up the user.
        SharedPreferences spFile =
            getActivity().getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        // A non-empty SHARE_USER_NAME argument wins; an empty or missing one falls back to the
        // stored current user name. getArguments() is dereferenced, so the fragment must be
        // created with an arguments Bundle.
        String currentUserName =
            TextUtils.isEmpty(getArguments().getString("SHARE_USER_NAME"))
                ? spFile.getString(StringConstant.SP_CurrentUserName, "")
                : getArguments().getString("SHARE_USER_NAME");
        String address = spFile.getString(StringConstant.SP_Login_ADDRESS, "");
        // Each of these three objects is created only while still null, so a value assigned before
        // onCreate runs is kept.
        if (usersSQLiteDAO == null) {
            usersSQLiteDAO = new UserInfosSQLiteDAO();
        }
        if (userInfos_current == null) {
            userInfos_current = usersSQLiteDAO.fillCurrentUser(currentUserName, address);
        }

        if (onekeyShare == null) {
            onekeyShare = new OnekeyShare();
        }
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_share_base, container, false);
        containsView = (ViewGroup) rootView.findViewById(R.id.contains_view);
        // Cleared so the container holds only the subclass content.
        containsView.removeAllViews();
        View view;
        // An Integer is taken as a layout resource and inflated straight into the container, and a
        // View is added as it is. Anything else leaves view null, so nothing is bound, onBindView
        // is not called and the header stays empty.
        if (setLayout() instanceof Integer) {
            view = inflater.inflate((Integer) setLayout(), containsView, true);
        } else if (setLayout() instanceof View) {
            view = ((View) setLayout());
            containsView.addView(view);
        } else {
            view = null;
        }
        if (view != null) {
            // Binding against the root rather than the content lets the header, the buttons and
            // the content views all resolve. onBindView then runs with these fields set, before
            // init fills the header.
            unbinder = ButterKnife.bind(this, rootView);
            onBindView();
            init();
        }
        return rootView;
    }

    private void init() {
        // Requires userInfos_current to be non-null; the launcher icon is shown when the user has
        // no avatar bitmap.
        userName.setText(userInfos_current.getName());
        if (userInfos_current.getHeadion() != null) {
            userIcon.setImageBitmap(userInfos_current.getHeadion());
        } else
            userIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
        Date             date    = new Date();
        // Stamped once, when the view is built, as year/month/day and 24-hour time. Locale.US
        // keeps the digits ASCII whatever the device locale.
        SimpleDateFormat sdf     = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        String           nowDate = sdf.format(date);
        shareDate.setText(nowDate);
    }

    protected abstract void onBindView();

    protected abstract Object setLayout();

    @OnClick({
        R.id.cancel_share,
        R.id.share_wechat,
        R.id.share_sina,
        R.id.share_moments,
        R.id.share_facebook,
        R.id.share_twitter,
        R.id.share_qq,
        R.id.share_download
    })
    final void shareOnClick(View view) {
        // Cancel sends a back press. Each platform button resolves a platform name through
        // ShareSDK and passes it to share, and the QQ button shares to QZone. Download goes
        // through the permission check first.
        switch (view.getId()) {
            case R.id.cancel_share:
                getActivity().onBackPressed();
                break;
            case R.id.share_wechat:
                Log.i("TAG", "shareOnClick main Thread: " + Thread.currentThread());
                Log.i("TAG", "shareOnClick: time: " + System.currentTimeMillis());
                share(ShareSDK.getPlatform(Wechat.NAME).getName());
                break;
            case R.id.share_sina:
                share(ShareSDK.getPlatform(SinaWeibo.NAME).getName());
                break;
            case R.id.share_moments:
                share(ShareSDK.getPlatform(WechatMoments.NAME).getName());
                break;
            case R.id.share_facebook:
                share(ShareSDK.getPlatform(Facebook.NAME).getName());
                break;
            case R.id.share_twitter:
                share(ShareSDK.getPlatform(Twitter.NAME).getName());
                break;
            case R.id.share_qq:
                share(ShareSDK.getPlatform(QZone.NAME).getName());
                break;
            case R.id.share_download:
                checkPermission();
                break;
        }
    }

    private void checkPermission() {
        // If the permission is already granted the image is saved at once. Otherwise the request
        // uses code 0, the value onRequestPermissionsResult checks before it runs the save.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission
            .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            downloadImg();
        }
    }

    private void downloadImg() {
        // Lets a subclass adjust its views before they are captured.
        beforeShare();
        // The file is named by the current millisecond count, so each save makes a new file in the
        // public Pictures directory.
        String savePath = Environment.getExternalStoragePublicDirectory(Environment
            .DIRECTORY_PICTURES).getAbsolutePath() + File.separator + System.currentTimeMillis
            () + ".png";
        Log.i("TAG", "downloadImg: +" + savePath);
        boolean saved = initShareBitmap(savePath, shareHeadView, shareContentView);
        if (saved) {
            Toast.makeText(getContext(), getString(R.string.download_to_pictures), Toast
                .LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), getString(R.string.download_fail), Toast.LENGTH_SHORT)
                .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays, which the length check skips. Only the
        // first result is read, matching the single permission requested, and the rationale flag
        // is only logged.
        if (requestCode == 0 && permissions.length > 0) {
            Log.e("TAG", "onRequestPermissionsResult: " + shouldShowRequestPermissionRationale
                (permissions[0]));
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadImg();
            } else {
                Toast.makeText(getContext(), getString(R.string.no_write_permission), Toast
                    .LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Renders the share image and opens the OnekeyShare flow for the given platform name.
     */
    private void share(String platform) {
        beforeShare();
        //判断 是不是 FB / 推特
        if (platform.equals(Facebook.NAME) || platform.equals(Twitter.NAME)) {

        } else {//不是的话，微信/微博/qq 判断客户端是否安装，没安装提示安装
            // Facebook and Twitter skip this check. For the other platforms, an invalid client app
            // ends the share after a platform-specific toast, before any image is rendered.
            if (!ShareSDK.getPlatform(platform).isClientValid()) {
                if (platform.equals(Wechat.NAME) || platform.equals(WechatMoments.NAME)) {
                    Toast.makeText(getContext(), R.string.please_install_wecat, Toast
                        .LENGTH_SHORT).show();
                }
                if (platform.equals(SinaWeibo.NAME)) {
                    Toast.makeText(getContext(), R.string.please_install_weibo, Toast
                        .LENGTH_SHORT).show();
                }
                if (platform.equals(QQ.NAME)) {
                    Toast.makeText(getContext(), R.string.please_install_qq, Toast.LENGTH_SHORT)
                        .show();
                }
                return;
            }

        }
        boolean initShareImg = false;
        // The cache file name is fixed, so each share overwrites the previous image.
        String  shareImgPath =
            getContext().getExternalCacheDir().getAbsolutePath() + File.separator
                + "share_cache.png";
        File shareImg;
        // A false result means that rendering or saving threw. The user then sees the
        // share-failure toast and nothing is sent.
        initShareImg = initShareBitmap(shareImgPath, shareHeadView, shareContentView);
        if (initShareImg) {
            shareImg = new File(getContext().getExternalCacheDir(), "share_cache.png");
        } else {
            Toast.makeText(getContext(), R.string.share_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!shareImg.exists()) {
            return;
        }
        onekeyShare.setPlatform(platform);
        onekeyShare.disableSSOWhenAuthorize();
        // Only QZone shares get a title link.
        if (platform.equals(QZone.NAME)) {
            onekeyShare.setTitleUrl("http://share.example/apkUpdateiweightFat/index.html");
        }
        onekeyShare.setTitle(getString(R.string.app_name));
        onekeyShare.setImagePath(shareImg.getAbsolutePath());
        // The callbacks use the application context, which stays valid after the onBackPressed
        // call below closes this screen while the share is still running.
        onekeyShare.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(MyApplication.getInstance().getApplicationContext(), R.string
                    .share_success, Toast.LENGTH_SHORT) .show();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(MyApplication.getInstance().getApplicationContext(), R.string
                    .share_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(MyApplication.getInstance().getApplicationContext(), R.string
                    .share_cancel, Toast.LENGTH_SHORT)
                    .show();
            }
        });
        //启动分享GUI
        onekeyShare.show(getActivity().getApplicationContext());
        Log.i("TAG", "share: time: " + System.currentTimeMillis());
        // Closes the share screen right after the handoff; results arrive later through the
        // callback above.
        getActivity().onBackPressed();
    }

    /**
     * 保存分享图
     *
     * @param savePath    保存路径
     * @param headView    头部view
     * @param contentView 内容view
     * @return 是否保存成功
     */
    public boolean initShareBitmap(String savePath, View headView, View contentView) {
        // A view that has not been laid out yet has zero size, which makes createBitmap throw. The
        // catch turns that, or any other exception, into a false result.
        Bitmap contentShare = null;
        Bitmap headShare = null;
        Bitmap end = null;
        try {
            // The output width comes from the content view alone, and the height is head plus
            // content. For example, a 1080x200 head over 1080x1500 content gives 1080x1700, with
            // the content drawn from y=200. A head wider than the content is cropped to the
            // content's width.
            int width  = contentView.getWidth();
            int height = contentView.getHeight() + headView.getHeight();
            //创建底部背景的Bitmap
            contentShare = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight
                (), Bitmap.Config.RGB_565);
            //创建底部图片的画布
            Canvas contentCanvas = new Canvas(contentShare);
            //绘制底部图片
            contentView.draw(contentCanvas);
            //创建头部背景的Bitmap
            headShare = Bitmap.createBitmap(headView.getWidth(), headView.getHeight(), Bitmap
                .Config.RGB_565);
            //创建头部图片的画布
            Canvas headCanvas = new Canvas(headShare);
            //绘制头部图片
            headView.draw(headCanvas);
            // RGB_565 has no alpha channel, so areas the views leave transparent come out black.
            end = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            //创建总的画布
            Canvas allCanvas = new Canvas(end);
            //创建画笔
            Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
            //把头部的背景画入画板
            allCanvas.drawBitmap(headShare, 0, 0, painter);
            //把底部的背景画入画板
            allCanvas.drawBitmap(contentShare, 0, headShare.getHeight(), painter);
            File fileShare = new File(savePath);
            // Any existing file at the path is deleted before the new image is written.
            if (fileShare.exists()) {
                fileShare.delete();
            }

            UtilsSundry.saveBitmapToFile(end, fileShare.getAbsolutePath());
            // Success means only that saveBitmapToFile returned without throwing.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The three bitmaps are recycled only when the combined one was created, which means
            // the two parts were created before it. None of them is needed once the file is
            // written.
            if (end != null) {
                headShare.recycle();
                contentShare.recycle();
                end.recycle();
            }
        }
    }

    /**
     * An empty hook that runs before every capture, in both share and downloadImg; subclasses
     * override it to prepare their views.
     */
    protected void beforeShare() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when setLayout returned neither a layout id nor a View, because binding was then
        // skipped.
        if (unbinder != null)
            unbinder.unbind();
    }
}
