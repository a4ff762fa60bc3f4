/*
 * Builds a circular gauge widget entirely in code. It stacks an outer ring image, an inner image
 * that can spin, and a centered text column. The column shows a name, a value with unit and status
 * beside it, and a comparison line. The constructor chain funnels into init, which reads styled
 * attributes, creates and stacks the children, and prepares the rotation. The setters afterwards
 * only change text, visibility or the inner image. startAnimation and stopAnimation share the
 * isAnimRunning flag, so repeated calls neither restart nor re-clear the spin.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.UtilsSundry;

public class MyCircleGroupMainView extends FrameLayout {
    public static   String TAG = "MyCircleGroupView";
    Drawable db_bg_inner;
    Drawable db_bg_outer;

    ImageView iv_big_bg;
    ImageView iv_bg;

    TextView tv_value;
    TextView tv_unit;
    TextView tv_status;
    TextView tv_name;
    TextView tv_compare;
    TextView tv_date;
    TextView tv_time;
    LinearLayout ll_unit_status;
    RelativeLayout rl_foreground_mid;
    LinearLayout ll_foreground;

    Context mContext;
    /**
     * Inset in pixels that setPicture applies on every side of iv_bg for the search image. When
     * attrs are given, a dimension attribute overrides it.
     */
    private int margin_forgap = 20;

    /**
     * Text sizes hold pixels as returned by TypedArray.getDimension. The defaul_ values are the
     * pixel fallbacks used when an attribute is absent.
     */
    float textSize_value = 0;
    float defaul_textSize_value = 48;
    float textSize_unit = 0;
    float defaul_textSize_unit = 12;
    float textSize_text = 0;
    float defaul_textSize_text = 24;
    int textColor = Color.WHITE;
    String name = "weight";
    String value = "80";
    String unit = "kg";
    String status = "stand";
    String date = "2015-11-20";
    String time = "09:58";
    String compare = "15天前称重";
    boolean showUnit = true;
    boolean showDate = true;
    boolean showTime = true;

    /**
     * Built once in init and reused by every startAnimation call.
     */
    AnimationSet aSet = null;
    private boolean isAnimRunning = false;

    public MyCircleGroupMainView(Context context) {
        this(context, null);
    }

    public MyCircleGroupMainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCircleGroupMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    /**
     * Attributes must be read before the views are created, because each view copies its text,
     * size and color from these fields when it is built. With no attrs, the three text sizes stay
     * at their initial 0 and the strings keep their field defaults.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;


        textColor = Color.WHITE;
        // Default outer ring, later shown stretched behind everything by iv_big_bg.
        db_bg_inner = getResources().getDrawable(R.mipmap.iv_circle_group_bg_inner);
        db_bg_outer = getResources().getDrawable(R.mipmap.iv_circle_group_bg_outter);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyCircleGroupView);
            //设置文字大小
            textSize_value = array.getDimension(14, defaul_textSize_value);
            textSize_unit = array.getDimension(13, defaul_textSize_unit);
            textSize_text = array.getDimension(11, defaul_textSize_text);
            //默认文字颜色为白色
            textColor = array.getColor(9, Color.WHITE);
            //获取文字内容
            name = array.getString(4);
            value = array.getString(17);
            unit = array.getString(16);
            status = array.getString(8);
            date = array.getString(1);
            time = array.getString(15);
            compare = array.getString(0);
            // all three flags are read from the same attribute index
            showUnit = array.getBoolean(7, true);
            showDate = array.getBoolean(7, true);
            showTime = array.getBoolean(7, true);
            db_bg_inner = array.getDrawable(2);
            // getDimension returns pixels and the cast truncates, so 20.7 becomes 20.
            margin_forgap = (int) array.getDimension(3, margin_forgap);


            //记得回收
            array.recycle();
        }


        iv_bg = new ImageView(context);
        iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_big_bg = new ImageView(context);
        iv_big_bg.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_big_bg.setImageDrawable(db_bg_outer);


        rl_foreground_mid = new RelativeLayout(context);
        rl_foreground_mid.setGravity(Gravity.CENTER);
        //设置值 单位 状态
        ll_unit_status = new LinearLayout(context);
        ll_unit_status.setOrientation(LinearLayout.VERTICAL);

        tv_value = new TextView(context);
        tv_value.setText(value);
        // setTextSize is told the unit is sp, so the stored pixel size is first converted with
        // UtilsSundry.px2sp.
        tv_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, UtilsSundry.px2sp(context, textSize_value));
        tv_value.setTextColor(textColor);
        // Turning off font padding removes the extra space above and below the glyphs, so the
        // large value's box hugs its digits.
        tv_value.setIncludeFontPadding(false);
        // The RIGHT_OF rule below locates its anchor by this id. Without the id, ll_unit_status
        // could not be placed beside tv_value.
        tv_value.setId(R.id.myCircleGroup_tv_value);

        tv_unit = new TextView(context);
        tv_unit.setText(unit);
        tv_unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, UtilsSundry.px2sp(context, textSize_unit));
        tv_unit.setTextColor(textColor);

        tv_status = new TextView(context);
        tv_status.setText(status);
        tv_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, UtilsSundry.px2sp(context, textSize_text));
        tv_status.setTextColor(textColor);

        LinearLayout.LayoutParams layoutParams_unit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_unit_status.addView(tv_unit, layoutParams_unit);
        // Each child gets its own params object, so a later change to one child's params cannot
        // alter the other's.
        layoutParams_unit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_unit_status.addView(tv_status, layoutParams_unit);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.myCircleGroup_tv_value);//将ll_unit_status放在tv_value的右边
        relLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);//垂直居中

        rl_foreground_mid.addView(tv_value);
        rl_foreground_mid.addView(ll_unit_status, relLayoutParams);


        //设置名称 日期 时间 对比
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        tv_name = new TextView(context);
        tv_name.setText(name);
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, UtilsSundry.px2sp(context, textSize_text));
        tv_name.setTextColor(textColor);

        tv_compare = new TextView(context);
        tv_compare.setText(compare);
        tv_compare.setTextSize(TypedValue.COMPLEX_UNIT_SP, UtilsSundry.px2sp(context, textSize_text));
        // Compare, date and time take the white_60 color resource instead of textColor, so the
        // textColor attribute does not affect them.
        tv_compare.setTextColor(getResources().getColor(R.color.white_60));
        tv_date = new TextView(context);
        tv_date.setText(date);
        tv_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, UtilsSundry.px2sp(context, textSize_text));
        tv_date.setTextColor(getResources().getColor(R.color.white_60));
        tv_time = new TextView(context);
        tv_time.setText(time);
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, UtilsSundry.px2sp(context, textSize_text));
        tv_time.setTextColor(getResources().getColor(R.color.white_60));
        LinearLayout.LayoutParams layoutParamsForeground2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsForeground2.gravity = Gravity.CENTER;
        ll_foreground = new LinearLayout(context);
        ll_foreground.setGravity(Gravity.CENTER);
        // A 10 px top padding shifts the whole column slightly downward inside the circle.
        ll_foreground.setPadding(0, 10, 0, 0);
        ll_foreground.setOrientation(LinearLayout.VERTICAL);
        ll_foreground.addView(tv_name, layoutParams);
        ll_foreground.addView(rl_foreground_mid, layoutParamsForeground2);
        ll_foreground.addView(tv_compare, layoutParams);

        FrameLayout.LayoutParams layoutParams_big = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams_big.gravity = Gravity.CENTER;
        FrameLayout.LayoutParams layoutParams_ivbg = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams_ivbg.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // FrameLayout draws children in the order they are added. The outer ring is at the bottom,
        // the inner image sits on it, and the text column is on top; all three fill the frame.
        addView(iv_big_bg, layoutParams_big);
        addView(iv_bg, layoutParams_ivbg);
        addView(ll_foreground, layoutParams1);
        // The flags are applied only after the views exist. GONE makes a hidden view take no space
        // in its parent.
        if (!showUnit) {
            tv_unit.setVisibility(GONE);
        }
        if (!showDate) {
            tv_date.setVisibility(GONE);
        }
        if (!showTime) {
            tv_time.setVisibility(GONE);
        }

        aSet = new AnimationSet(false);
        // Both pivots are 0.5 of iv_bg's own size, so it turns about its center. One full turn
        // takes 1800 ms and repeats from 0 degrees until it is cleared.
        RotateAnimation ra = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(1800);
        ra.setRepeatCount(Animation.INFINITE);// 无限循环转动
        ra.setRepeatMode(Animation.RESTART);// 无限循环转动
        aSet.addAnimation(ra);

    }

    /**
     * The guard stops a second call during a running spin from restarting the rotation at 0
     * degrees.
     */
    public void startAnimation() {
        if (!isAnimRunning) {
            isAnimRunning = true;
            iv_bg.startAnimation(aSet);
        }
    }

    /**
     * clearAnimation stops the spin and iv_bg is drawn unrotated again. The flag is reset so a
     * later start works.
     */
    public void stopAnimation() {
        if (isAnimRunning) {
            isAnimRunning = false;
            iv_bg.clearAnimation();
        }
    }

    /**
     * 设置主要参数的值
     */
    public void setValue(String value) {
        tv_value.setText(value);
    }

    public void setUnit(String unit) {
        tv_unit.setText(unit);
    }

    public void setStatus(String status) {
        tv_status.setText(status);
    }

    /**
     * A null or empty date hides the view with GONE. Any other string makes it visible again and
     * sets the text, so a later non-empty call undoes a hide.
     */
    public void setDate(String date) {
        if (TextUtils.isEmpty(date)) {
            tv_date.setVisibility(View.GONE);
        } else {
            tv_date.setVisibility(View.VISIBLE);
            tv_date.setText(date);
        }
    }

    public void setCompare(String compare) {
        tv_compare.setText(compare);
    }

    /**
     * Time follows the same rule as setDate: a null or empty value hides the view, and any other
     * value shows it with the new text.
     */
    public void setTime(String time) {
        if (TextUtils.isEmpty(time)) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(time);
        }
    }

    public void setName(String name) {
        tv_name.setText(name);
    }


    /**
     * Padding depends on which resource is passed. The outer ring gets zero padding, and the
     * search image is inset by margin_forgap on each side. For example, at the default 20, a 200
     * px wide iv_bg draws the image 160 px wide, because FIT_XY stretches it into the padded area.
     * Any other resource keeps whatever padding was set before.
     */
    public void setPicture(@DrawableRes int res) {
        if (res == R.mipmap.iv_circle_group_bg_outter) {
            iv_bg.setPadding(0, 0, 0, 0);
        } else if (res == R.mipmap.iv_circle_group_bg_search) {
            iv_bg.setPadding(margin_forgap, margin_forgap, margin_forgap, margin_forgap);
        }
        iv_bg.setImageDrawable(getResources().getDrawable(res));
    }

}
