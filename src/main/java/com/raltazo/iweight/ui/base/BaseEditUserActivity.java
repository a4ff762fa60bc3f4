/*
 * Provides the shared screen for editing a user profile. It binds the layout's views and routes
 * each bound click to a hook that subclasses implement, while handling the avatar and delete-user
 * flows itself. The avatar flow goes: permission check, choose-source dialog, gallery pick or
 * camera capture, a square crop written to the file at StringConstant.img_HeadIcon, then decoding
 * that file into photo for display. Deleting goes through a confirmation dialog whose query
 * callback opens a loading dialog; deleteResult then turns the outcome string into a toast or a
 * call to deleteUserSuccess. initData runs from onCreate and fills userPhotoUri, name,
 * login_Address, isZh and heightUnit before any click can use them.
 */
package com.raltazo.iweight.ui.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.ImageResizer;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Subclasses supply the per-field behaviour through the abstract hooks. The base class is both the
 * confirm dialog's listener (query) and the loading dialog's delete callback (deleteResult).
 */
public abstract class BaseEditUserActivity extends PermissionsCheckActivity implements DialogTips.OnQueryListener, NewLoadingDialog.DeleteUserDialogCallBack {

    @BindView(R.id.iv_back)
    protected ImageView ivBack;
    @BindView(R.id.tv_operation)
    protected TextView tvOperation;
    @BindView(R.id.civ_user_photo)
    protected CircleImageView civUserPhoto;
    @BindView(R.id.et_user_name)
    protected EditText etUserName;
    @BindView(R.id.ll_user_name)
    protected LinearLayout llUserName;
    @BindView(R.id.tv_male)
    protected TextView tvMale;
    @BindView(R.id.tv_female)
    protected TextView tvFemale;
    @BindView(R.id.tv_user_age)
    protected TextView tvUserAge;
    @BindView(R.id.ll_user_age)
    protected LinearLayout llUserAge;
    @BindView(R.id.tv_user_hei)
    protected TextView tvUserHei;
    @BindView(R.id.ll_user_hei)
    protected LinearLayout llUserHei;
    @BindView(R.id.tv_user_target)
    protected TextView tvUserTarget;
    @BindView(R.id.ll_user_target)
    protected LinearLayout llUserTarget;
    @BindView(R.id.btn_user_query)
    protected Button btnUserQuery;
    @BindView(R.id.ll_edit_user)
    protected LinearLayout llEditUser;

    /**
     * Distinct request codes let onActivityResult tell the gallery, camera and crop results apart.
     */
    private static final int REQUEST_PIC = 2;

    private static final int REQUEST_START_CAMERA = 3;
    private static final int REQUEST_PIC_EDIT = 4;

    /**
     * Both point at userPhotoFile, which serves as the camera's output, the crop source after a
     * capture, and the crop output that is read back.
     */
    private Uri userPhotoUri;
    private File userPhotoFile;
    /**
     * Null until a crop result is decoded; holds the default image instead when decoding returns
     * null.
     */
    protected Bitmap photo = null;
    /**
     * Taken from the "name" intent extra and stays empty when the extra is absent; it is handed to
     * the delete dialog.
     */
    protected String name = "";
    /**
     * Read from shared preferences with an empty default; passed to the delete dialog together
     * with name.
     */
    protected String login_Address = "";
    protected UserDao userDao;
    protected boolean isZh = true;  // zh : true
    protected UserInfosSQLiteDAO userInfosSQLiteDAO;
    /**
     * 用户身高单位
     */
    protected int heightUnit = 0;

    /**
     * The name field and its row both lead to setUserName. Back only finishes the activity;
     * nothing is saved on this path.
     */
    @OnClick({R.id.ll_user_name, R.id.civ_user_photo, R.id.btn_user_query, R.id.tv_male, R.id.tv_female, R.id.tv_operation, R.id.iv_back, R.id.ll_user_age, R.id.ll_user_hei, R.id.ll_user_target, R.id.et_user_name})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_operation:
                // Passing this activity as the listener means confirming the dialog calls query()
                // below.
                DialogTips dt = new DialogTips(this, BaseEditUserActivity.this, DialogTips.DELETE_USER);
                dt.show();
                break;
            case R.id.civ_user_photo:
                setUserPhoto();
                break;
            case R.id.et_user_name:
            case R.id.ll_user_name:
                setUserName();
                break;
            case R.id.tv_male:
                tvMale();
                break;
            case R.id.tv_female:
                tvFemale();
                break;
            case R.id.ll_user_age:
                llUserAge();
                break;
            case R.id.ll_user_hei:
                llUserHei();
                break;
            case R.id.ll_user_target:
                llUserTarget();
                break;
            case R.id.btn_user_query:
                btnUserQuery();
                break;
            default:
                break;
        }
    }

    protected abstract void setUserName();

    protected abstract void tvFemale();

    protected abstract void tvMale();

    protected abstract void llUserAge();

    protected abstract void llUserHei();

    protected abstract void llUserTarget();

    protected abstract void btnUserQuery();

    /**
     * The source dialog opens directly only when every permission in SET_PHOTO_PERMISSIONS is
     * already held; otherwise EasyPermissions asks for them with the camera rationale.
     */
    protected void setUserPhoto() {
        // Check for Permissions
        if (!EasyPermissions.hasPermissions(this, SET_PHOTO_PERMISSIONS)) {
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.request_permission_camera),
                    REQUEST_CAMERA_STORAGE_CODE, SET_PHOTO_PERMISSIONS);
        } else {
            showChoosePICDialog();
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The permission dialog appears when camera or storage is permanently denied, or when
        // either is still denied and could be asked again; in any other case the denial is
        // ignored.
        if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.CAMERA)
                || EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || EasyPermissions.somePermissionDenied(this, Manifest.permission.CAMERA)
                || EasyPermissions.somePermissionDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showDialogs();
        }
    }


    @Override
    public void toSettings(int requestCode) {
        // The incoming requestCode is ignored; the settings screen is always opened with the
        // camera/storage code.
        goToSettings(REQUEST_CAMERA_STORAGE_CODE);
    }

    @Override
    public void cancel(int requestCode) {
        // Cancelling the permission dialog shows it again instead of dropping the prompt.
        showDialogs();
    }


    private void showDialogs() {
        showPermissionDialog(getString(R.string.request_permission_camera), REQUEST_CAMERA_STORAGE_CODE, true);
    }

    @Override
    public void query() {
        // The loading dialog receives the login address and the user name; its outcome comes back
        // through deleteResult with this same dialog.
        final NewLoadingDialog loadingDialog = new NewLoadingDialog(BaseEditUserActivity.this,
                R.style.MyDialog, R.string.zhengzaishanchu, 5, login_Address, name);
        loadingDialog.show();
    }

    @Override
    public void deleteResult(String result, NewLoadingDialog loadingDialog) {
        // The constant goes first in each comparison, so a null result cannot throw and falls
        // through to the generic failure toast.
        if ("success".equals(result)) {  // 成功
            deleteUserSuccess();
        } else if ("timeout".equals(result)) { // 超时
            T.showShort(this, R.string.time_out);
        } else if ("error".equals(result)) { // 服务器出错
            T.showShort(this, R.string.server_error);
        } else if ("disconnect".equals(result)) {
            T.showShort(this, R.string.network_disconnect);
        } else {
            T.showShort(this, R.string.shanchushibai);
        }
        // The dismiss runs after every branch; on success it runs only after deleteUserSuccess
        // returns.
        loadingDialog.dismiss();
    }

    /**
     * Called while the loading dialog is still showing; the dialog is dismissed afterwards.
     */
    protected abstract void deleteUserSuccess();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; doing it later
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base_edit_user);
        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        initData();
    }

    private void initData() {
        userDao = new UserDao(this);
        userInfosSQLiteDAO = new UserInfosSQLiteDAO();
        userPhotoFile = new File(StringConstant.img_HeadIcon);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            userPhotoUri = FileProvider.getUriForFile(this, getPackageName(), userPhotoFile);
        } else {
            userPhotoUri = Uri.fromFile(userPhotoFile);
        }
        if (getIntent().hasExtra("name")) {
            name = getIntent().getStringExtra("name");
        }
        login_Address = (String) SPUtils.get(this, StringConstant.SP_Login_ADDRESS, "");
        isZh = UtilsSundry.isInChina(this);
        initHeightUnit();
    }

    private void initHeightUnit() {
        // A stored "USER_HEIGHT_UNIT" always wins; the default only matters on first use. Example:
        // English locale, not Australia, nothing stored gives 1; any other locale with nothing
        // stored gives 0.
        if (UtilsSundry.isEN(this) && !UtilsSundry.isAu(this)) {
            heightUnit = (int) SPUtils.get(this, "USER_HEIGHT_UNIT", 1);
        } else {
            heightUnit = (int) SPUtils.get(this, "USER_HEIGHT_UNIT", 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving photo and the avatar as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PIC:
                    // The gallery returns the picked image's URI in the result intent.
                    openZoomAct(BaseEditUserActivity.this, data.getData());
                    break;
                case REQUEST_START_CAMERA:
                    // After a capture the image sits at the URI passed as EXTRA_OUTPUT, so that
                    // URI is used rather than the result intent.
                    openZoomAct(BaseEditUserActivity.this, userPhotoUri);
                    break;
                case REQUEST_PIC_EDIT:
                    try {
                        // The crop wrote its output into userPhotoFile, so the file is read back
                        // through userPhotoUri.
                        photo = ImageResizer.decodeSampledBitmapForInputStream(getContentResolver().openInputStream
                                (userPhotoUri));
                        // If decoding yields nothing, the subclass-overridable default image is
                        // shown instead.
                        if (photo == null) {
                            photo = getDrawableByInfos();
                        }
                        if (photo != null) {
                            L.e("2017-11-13", "photo: " + photo.getByteCount());
                            civUserPhoto.setImageBitmap(HandleData.toRoundBitmap(photo));
                            UtilsSundry.deleteimg();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Launches the crop activity for a 1:1 crop scaled to 300 by 300 and saved as JPEG. Because
     * return-data is false, the result is written to userPhotoFile and not returned in the intent,
     * which is why REQUEST_PIC_EDIT reads the file.
     */
    private void openZoomAct(Activity context, Uri sourceUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // On N and later the source is a content URI, so the crop app needs explicit read and
            // write grants.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        Uri outputUri = Uri.fromFile(userPhotoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");// Crop the seen
        intent.putExtra("aspectX", 1);// Crop frame ratio
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// Crop the width of the frame
        intent.putExtra("outputY", 300);// Crop the high frame
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        context.startActivityForResult(intent, REQUEST_PIC_EDIT);
    }

    /**
     * Opens the image picker over external storage images; the chosen URI arrives as REQUEST_PIC.
     */
    private void startPicture() {
        startActivityForResult(
                new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                REQUEST_PIC);
    }

    /**
     * The camera saves the full-size capture to userPhotoUri, overwriting whatever that file held
     * before.
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, userPhotoUri);
        startActivityForResult(intent, REQUEST_START_CAMERA);
    }

    /**
     * Fallback avatar used when a crop cannot be decoded; subclasses may override it.
     */
    protected Bitmap getDrawableByInfos() {
        return BitmapFactory.decodeResource(getResources(), R.mipmap.iv_default_man);
    }

    /**
     * Item order matters: index 0 is the gallery and index 1 is the camera, matching the switch on
     * which. The cancel button has no listener, so it only dismisses the dialog.
     */
    protected void showChoosePICDialog() {
        new AlertDialog.Builder(BaseEditUserActivity.this)
                .setTitle(getResources().getString(R.string.qingshezhitouxiang))

                .setItems(
                        new String[]{getResources().getString(R.string.xuanzhebendizhaopian),
                                getResources().getString(R.string.paizhao)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        startPicture();
                                        break;
                                    case 1:
                                        startCamera();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).setNegativeButton(getResources().getString(R.string.ssdk_oks_cancel), null)
                .show()
                .setCanceledOnTouchOutside(true);
    }
}
