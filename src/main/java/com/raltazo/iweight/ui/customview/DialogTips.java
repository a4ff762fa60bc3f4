/*
 * Shows a general two-button tip dialog whose title, message, button labels and extra tips come
 * from string resources chosen by dialogType. The constructors chain down to DialogTips(Context),
 * and each level calls setStr, so the outermost call, made with all its arguments, sets the final
 * text. onCreate inflates the layout, sizes the window to 80% of the screen and hands the strings
 * to setDialogText, which hides every view whose string is null or empty. Button clicks report to
 * OnQueryListener and OnUserChooseListener when set, then dismiss.
 */
package com.raltazo.iweight.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UpdateInfo;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.List;

public class DialogTips extends Dialog implements View.OnClickListener {

    /**
     * 删除用户
     */
    public static final int DELETE_USER = 0;
    /**
     * 取消绑定
     */
    public static final int UNBIND_DEVICE = 1;
    /**
     * 绑定设备
     */
    public static final int BIND_DEVICE = 2;
    /**
     * 退出登录
     */
    public static final int LOGOUT = 3;
    /**
     * 无更新
     */
    public static final int NO_UPDATE = 4;
    /**
     * 有更新
     */
    public static final int NEED_UPDATE = 5;

    /**
     * 蓝牙连接错误
     */
    public static final int BLE_ERROR = 6;

    private OnQueryListener queryListener;
    private OnUserChooseListener userChooseListener;
    /**
     * Picks the setStr case and whether back presses can close the dialog; a value outside 0 to 6
     * leaves every string null.
     */
    private int dialogType;
    /**
     * Each stays null unless setStr's case for the type assigns it, and a null or empty one hides
     * its view.
     */
    private String titleStr, contentStr, cancelStr, queryStr, bottomTipStr, centerTipStr;
    private TextView tv_dialog_title, tv_dialog_content;
    private Button btn_cancel, btn_query;
    private Context context;
    private TextView tv_bottom_tip;
    private TextView tv_center_tip;

    /**
     * Used alone, no text is set, so the title, message, tips and both buttons are all hidden.
     */
    public DialogTips(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    /**
     * Every constructor assigns the context field, which setDialogWidth reads.
     */
    public DialogTips(Context context, int dialogType) {
        this(context);
        this.context = context;
        this.dialogType = dialogType;
        // Each wrapping constructor calls setStr again; the unbindHint constructor, for example,
        // runs it three times and only its own last call, with the real flag, decides contentStr.
        setStr(context, dialogType, false, null, null);
    }

    public DialogTips(Context context, OnQueryListener queryListener,
                      int dialogType) {
        this(context, dialogType);
        this.queryListener = queryListener;
        setStr(context, dialogType, false, null, null);
    }

    public DialogTips(Context context, OnQueryListener queryListener,
                      int dialogType, boolean unbindHint) {
        this(context, queryListener, dialogType);
        setStr(context, dialogType, unbindHint, null, null);
    }

    public DialogTips(Context context,
                      OnUserChooseListener userChooseListener, int dialogType,
                      String curDeviceStr) {
        this(context, dialogType);
        this.userChooseListener = userChooseListener;
        // curDeviceStr feeds the BIND_DEVICE message and, through the next constructor, the
        // NEED_UPDATE version name.
        setStr(context, dialogType, false, curDeviceStr, null);
    }

    public DialogTips(Context context,
                      OnUserChooseListener userChooseListener, int dialogType,
                      String versionName, List<UpdateInfo> infos) {
        this(context, userChooseListener, dialogType, versionName);
        // Only this call passes infos, so the list of update items can appear only through this
        // constructor.
        setStr(context, dialogType, false, versionName, infos);
    }

    /**
     * Assigns only the fields its case needs and never clears the others; LOGOUT, for example,
     * sets no title or content, so those views are hidden.
     */
    private void setStr(Context context, int dialogType, boolean unbindHint,
                        String str, List<UpdateInfo> info) {
        switch (dialogType) {
            case DELETE_USER:
                titleStr = context.getString(R.string.deleteuser);
                contentStr = context.getString(R.string.whetherdeleteuser);
                cancelStr = context.getString(R.string.ssdk_oks_cancel);
                queryStr = context.getString(R.string.queding);
                break;
            case UNBIND_DEVICE:
                titleStr = context.getString(R.string.hint_unbind_device);
                cancelStr = context.getString(R.string.ssdk_oks_cancel);
                queryStr = context.getString(R.string.queding);
                if (unbindHint) {
                    contentStr = context.getString(R.string.md_unbindhint_disconnect);
                } else {
                    contentStr = context.getString(R.string.md_unbindhint);
                }
                break;
            case BIND_DEVICE:
                titleStr = context.getString(R.string.bind_device);
                cancelStr = context.getString(R.string.bind_other_device);
                queryStr = context.getString(R.string.bind_current_device);
                // The device string sits right after the cur_device_is text, then a line break
                // comes before the question.
                contentStr = context.getString(R.string.cur_device_is) + str + "\n"
                        + context.getString(R.string.whether_bind_current_device);
                break;
            case LOGOUT:
                cancelStr = context.getString(R.string.ssdk_oks_cancel);
                queryStr = context.getString(R.string.loginout);
                bottomTipStr = context.getString(R.string.logout_at_email_one);
                break;
            case NO_UPDATE:
                titleStr = context.getString(R.string.software_update);
                queryStr = context.getString(R.string.queding);
                contentStr = getNoUpdateTip(context);
                break;
            case NEED_UPDATE:
                titleStr = context.getString(R.string.software_update);
                cancelStr = context.getString(R.string.not_download_new);
                queryStr = context.getString(R.string.download_new);
                centerTipStr = context.getString(R.string.is_update);
                contentStr = getNeedUpdateTip(context, str, info);
                break;
            // Only the message is set, with the app name formatted into ble_error, so the title
            // and both buttons are hidden.
            case BLE_ERROR:
                contentStr = context.getString(R.string.ble_error,
                        context.getString(R.string.app_name));
                break;

        }
    }

    /**
     * 获得有更新时的对话框内容
     */
    private String getNeedUpdateTip(Context context, String versionName,
                                    List<UpdateInfo> infos) {
        // Builds current version, then found version on a new line, then, when infos has items, a
        // heading plus one line per UpdateInfo from its toString; null or empty infos leave out
        // the heading too.
        String versionCode = UtilsSundry.getVerName(context);
        StringBuffer tip = new StringBuffer();
        tip.append(context.getString(R.string.cur_version));
        tip.append(versionCode);
        tip.append("\n" + context.getString(R.string.findnew_version));
        tip.append(versionName);
        if (infos != null && infos.size() != 0) {
            tip.append("\n" + context.getString(R.string.update_content));
            for (UpdateInfo updateInfo : infos) {
                tip.append("\n" + updateInfo.toString());
            }
        }
        return tip.toString();
    }

    /**
     * 获得无更新时的对话框内容
     */
    private String getNoUpdateTip(Context context) {
        String versionCode = UtilsSundry.getVerName(context);
        StringBuffer tip = new StringBuffer();
        tip.append(context.getString(R.string.cur_version));
        tip.append(versionCode);
        // A comma and a line break separate the version from the up-to-date notice.
        tip.append(",\n" + context.getString(R.string.already_last_version));
        return tip.toString();
    }

    /**
     * setContentView must come first: setDialogWidth changes the window it sets up and initViews
     * looks views up in the inflated layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        setDialogWidth();
        initViews();
    }

    /**
     * 设置对话框宽度为屏幕的 80%
     */
    protected void setDialogWidth() {
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Example: a 1080-pixel-wide display gives a dialog width of 864 pixels.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        attributes.width = (int) (0.8 * width);
        window.setAttributes(attributes);
    }

    private void initViews() {
        tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_dialog_content = (TextView) findViewById(R.id.tv_dialog_content);
        tv_bottom_tip = (TextView) findViewById(R.id.tv_bottom_tip);
        tv_center_tip = (TextView) findViewById(R.id.tv_center_tip);

        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_query = (Button) findViewById(R.id.btn_query);
        // Texts are applied before the listeners, and any view left without text is hidden here.
        setDialogText(titleStr, contentStr, cancelStr, queryStr, bottomTipStr, centerTipStr);
        btn_cancel.setOnClickListener(this);
        btn_query.setOnClickListener(this);

        // Back presses and outside taps do not close a BLE_ERROR dialog.
        if (dialogType == BLE_ERROR) {
            setCancelable(false);
        }
    }

    private void setDialogText(String titleStr, String contentStr,
                               String cancelStr, String queryStr, String bottomTipStr, String centerTip) {
        isVisible(titleStr, tv_dialog_title);
        isVisible(cancelStr, btn_cancel);
        isVisible(queryStr, btn_query);
        isVisible(contentStr, tv_dialog_content);
        isVisible(bottomTipStr, tv_bottom_tip);
        isVisible(centerTip, tv_center_tip);
    }

    /**
     * Null or empty text hides the view as GONE so it takes no space; otherwise the text is set
     * and visibility is left as the layout declares it.
     */
    private void isVisible(String title, TextView view) {
        if (TextUtils.isEmpty(title)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(title);
        }
    }

    /**
     * Confirm notifies both listeners when set, query first; cancel notifies only
     * OnUserChooseListener. Either button then dismisses the dialog.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query:
                if (queryListener != null) {
                    queryListener.query();
                }
                if (userChooseListener != null) {
                    userChooseListener.ok();
                }
                break;
            case R.id.btn_cancel:
                if (userChooseListener != null) {
                    userChooseListener.cancel();
                }
                break;
        }
        dismiss();
    }

    /**
     * 需要选择结果的对话框
     */
    public interface OnUserChooseListener {
        /**
         * 确认
         */
        public void ok();

        /**
         * 取消
         */
        public void cancel();
    }

    /**
     * 只提供选择确定的对话框
     */
    public interface OnQueryListener {
        /**
         * 点击确定后需要做的事情
         */
        public void query();
    }
}
