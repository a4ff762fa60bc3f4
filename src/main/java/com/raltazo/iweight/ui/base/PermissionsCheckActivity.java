/*
 * Base activity that runs runtime permission requests through EasyPermissions and offers a dialog
 * that leads the user to the system settings screens. The platform result reaches
 * onRequestPermissionsResult, which hands it to EasyPermissions; the library then calls
 * onPermissionsGranted or onPermissionsDenied, which do nothing here and are meant to be
 * overridden. The request codes tie the pieces together: a code passed to showPermissionDialog
 * returns through the dialog's toSettings callback and picks either the app-details screen or the
 * location settings screen. The dialog instance is cached between shows and dropped only by
 * hidePermissionDialog.
 */
package com.raltazo.iweight.ui.base;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.raltazo.iweight.ui.dialog.PermissionsRequestDialog;
import com.raltazo.iweight.ui.dialog.base.BaseDialog;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 权限监听基类
 */
public abstract class PermissionsCheckActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks,
        BaseDialog.OnSettingListener {

    public static final int REQUEST_LOCATION_CODE = 0x1e7;
    public static final int REQUEST_CAMERA_STORAGE_CODE = 0x347;
    public static final int REQUEST_GPS_CODE = 0x3b4;
    public static final int REQUEST_CAMERA_CODE = 0x2f9;
    public static final int REQUEST_STORAGE_CODE = 0x2e;
    public static final int REQUEST_PHONE_CODE = 0x2be;
    public static final String PHONE_PERMISSION = Manifest.permission.READ_PHONE_STATE;
    public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    public static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;

    public static final String[] SET_PHOTO_PERMISSIONS = {CAMERA_PERMISSION, STORAGE_PERMISSION};

    /**
     * Maps each single-permission request code to its permission string; filled in onCreate, so it
     * is null before super.onCreate has run.
     */
    protected SparseArray permissionArr;

    private PermissionsRequestDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionArr = new SparseArray();
        permissionArr.put(REQUEST_STORAGE_CODE, STORAGE_PERMISSION);
        permissionArr.put(REQUEST_PHONE_CODE, PHONE_PERMISSION);
        permissionArr.put(REQUEST_CAMERA_CODE, CAMERA_PERMISSION);
        permissionArr.put(REQUEST_LOCATION_CODE, LOCATION_PERMISSION);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this hand-off the EasyPermissions callbacks would never fire for requests made
        // through the library.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Opens this app's details page in system settings, where the user can grant permissions by
     * hand; the request code comes back in onActivityResult.
     */
    protected void goToSettings(int requestCode) {
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(localIntent, requestCode);
    }

    /**
     * Tries the location source settings screen first and passes the code so onActivityResult can
     * tell the return apart.
     */
    protected void toOpenGps(int code) {
        Intent gpsIntent = new Intent();
        gpsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        try {
            this.startActivityForResult(gpsIntent, code);
        } catch (ActivityNotFoundException ex) {
            // Falls back to the general settings screen when no activity handles location
            // settings; if that also fails, the exception is swallowed and nothing opens.
            gpsIntent.setAction("android.settings.SETTINGS");
            try {
                this.startActivityForResult(gpsIntent, code);
            } catch (Exception exception) {
            }
        }
    }

    /**
     * A cached dialog only gets new text; the code and showCancel given when it was first built
     * stay in place until hidePermissionDialog clears the cache.
     */
    protected void showPermissionDialog(String tips, int code, boolean showCancel) {
        if (dialog == null) {
            dialog = new PermissionsRequestDialog(this, tips, this, code, showCancel);
        } else {
            dialog.setContent(tips);
        }
        dialog.show();
    }

    protected void hidePermissionDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference makes the next showPermissionDialog build a fresh dialog with
            // its new code and cancel setting.
            dialog = null;
        }
    }

    @Override
    public void cancel(int code) {
        hidePermissionDialog();
    }

    @Override
    public void toSettings(int code) {
        hidePermissionDialog();
        // Every permission code, including the combined camera and storage code, goes to the app
        // details page.
        if (code == REQUEST_LOCATION_CODE || code == REQUEST_CAMERA_STORAGE_CODE ||
                code == REQUEST_CAMERA_CODE || code == REQUEST_STORAGE_CODE || code == REQUEST_PHONE_CODE)

            goToSettings(code);

        // The GPS code opens location settings instead; any other code only closes the dialog.
        if (code == REQUEST_GPS_CODE)

            toOpenGps(code);
    }

    /**
     * 检查GPS是否打开
     */
    public boolean isGpsOpen(Context context) {
        // Before API 23 this check always reports GPS as open.
        if (Build.VERSION.SDK_INT < 23)
            return true;
        String str = Settings.System.getString(context.getContentResolver(),
                Settings.System.LOCATION_PROVIDERS_ALLOWED);
        // A non-empty provider list means at least one location provider is enabled; a null or
        // empty value counts as off.
        return !(TextUtils.isEmpty(str));
    }

    protected IntentFilter makeFilter() {
        IntentFilter filter = new IntentFilter();
        // Matches the broadcast sent when location providers are switched on or off, for a
        // receiver that watches GPS state.
        filter.addAction("android.location.PROVIDERS_CHANGED");
        return filter;
    }
}
