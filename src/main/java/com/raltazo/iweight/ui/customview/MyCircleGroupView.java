/*
 * Builds a circular readout widget in code: two stacked ImageViews form the outer ring and the
 * inner disc, and a vertical LinearLayout on top shows a name line, a value-plus-unit row and a
 * status line. init reads optional XML attributes into the fields, then creates and adds every
 * child, so the setters afterwards only rewrite the text of views made there. The inner disc can
 * spin with an endless rotation that startAnimation and stopAnimation toggle through the
 * isAnimRunning flag, so a repeated call of either is ignored.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 自定义View:圆形背景 + 名称、数值、单位、状态
 */
public class MyCircleGroupView extends FrameLayout {

    public static String TAG=MyCircleGroupView.class.getSimpleName();

    Context mContext;
    ImageView iv_bg;
    ImageView iv_big_bg;
    LinearLayout ll_foreground;//前景布局
    RelativeLayout rl_foreground_mid;
    TextView tv_name,tv_value,tv_unit,tv_date,tv_time,tv_status;
    /**
     * Padding in pixels on all four sides of the inner disc image, which keeps the disc inside the
     * outer ring; an XML dimension may replace it.
     */
    private int margin_forgap=20;//文字前景的外边框
    /**
     * The zero-valued size fields are set only inside the attribute branch of init, where the
     * defaul_ values are the fallbacks; they hold pixel values that pass through UtilsSundry.px2sp
     * before use.
     */
    float textSize_value=0;
    float defaul_textSize_value=40;//最大数字的 大小
    float textSize_unit=0;
    float defaul_textSize_unit=10;//单位的 大小
    float textSize_text=0;
    float defaul_textSize_text=20;//其余  的 大小
    /**
     * As a packed ARGB int, -1 is 0xFFFFFFFF, opaque white, and it is also the fallback when the
     * XML colour is absent.
     */
    int textColor=-1;//字体的颜色
    /**
     * These strings are kept only when no AttributeSet is given; with one, each is replaced by
     * TypedArray.getString, which yields null for an unset attribute.
     */
    String name="weight";//字段名称
    String value="80";//数字内容
    String unit="kg";//单位
    String status="stand";//状态
    String date="2015-11-20";
    String time="09:58";
    boolean showUnit=true;//是否显示 单位
    boolean showDate=true;
    boolean showTime=true;

    Drawable db_bg_inner;//中间 背景图片
    Drawable db_bg_outer;//外部轮廓 图片

    /**
     * Built once at the end of init and reused by every startAnimation call.
     */
    AnimationSet aSet=null;

    //动画状态标志位
    private boolean isAnimRunning=false;


    public MyCircleGroupView(Context context) {
        this(context, null);
    }

    public MyCircleGroupView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Both shorter constructors end here; a null AttributeSet skips the XML branch of init
     * entirely.
     */
    public MyCircleGroupView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context,attr,defStyle);
    }


    /**
     * 读取xml中的自定义属性并创建子控件
     */
    private void init(Context context, AttributeSet attr, int defStyle) {
        this.mContext=context;
        textColor=-1;
        // Both images are loaded from resources first; inside the attribute branch the inner one
        // is then replaced by the XML drawable, while the outer one stays the resource image.
        db_bg_inner=context.getResources().getDrawable(R.mipmap.iv_circle_group_bg_inner);
        db_bg_outer=context.getResources().getDrawable(R.mipmap.iv_circle_group_bg_outter);
        if(attr!=null){
            // The TypedArray is recycled at the end of this branch, after the last read.
            TypedArray tp=context.obtainStyledAttributes(attr, R.styleable.MyCircleGroupView);
            textSize_value=tp.getDimension(14,defaul_textSize_value);
            textSize_unit=tp.getDimension(13,defaul_textSize_unit);
            textSize_text=tp.getDimension(11,defaul_textSize_text);
            textColor=tp.getColor(9,-1);
            name=tp.getString(4);
            value=tp.getString(17);
            unit=tp.getString(16);
            status=tp.getString(8);
            date=tp.getString(1);
            time=tp.getString(15);
            showUnit=tp.getBoolean(7,true);
            showDate=tp.getBoolean(7,true);
            showTime=tp.getBoolean(7,true);

            //取出 drawable img
            db_bg_inner=tp.getDrawable(2);

            // Read as a float dimension and truncated to whole pixels, with the current field
            // value as the default.
            margin_forgap=(int) tp.getDimension(3, margin_forgap);

            tp.recycle();
        }
        ///初始化一些控件
        iv_bg=new ImageView(context);
        // FIT_XY stretches the drawable over the view's content area, and the padding set next
        // shrinks that area, leaving a margin_forgap-pixel gap around the disc.
        iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_bg.setImageDrawable(db_bg_inner);
        iv_bg.setPadding(margin_forgap, margin_forgap, margin_forgap, margin_forgap);
        iv_big_bg=new ImageView(context);
        iv_big_bg.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_big_bg.setImageDrawable(db_bg_outer);
        //add前景 linenarLayout =》 name+status 竖着一排 ，然后就是中间的  value+unit
        rl_foreground_mid=new RelativeLayout(context);
        rl_foreground_mid.setGravity(Gravity.CENTER);
        tv_value=new TextView(context);
        tv_value.setText(value);
        // The result of UtilsSundry.px2sp is applied in SP units.
        tv_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, UtilsSundry.px2sp(context, textSize_value));
        tv_value.setTextColor(textColor);
        // tv_unit's RIGHT_OF rule refers to this id; without setId the unit would not be placed
        // beside the value.
        tv_value.setId(R.id.myCircleGroup_tv_value);
        tv_unit=new TextView(context);
        tv_unit.setText(unit);
        tv_unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, UtilsSundry.px2sp(context, textSize_unit));
        tv_unit.setTextColor(textColor);
        RelativeLayout.LayoutParams rl_tv_unit=new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_tv_unit.addRule(RelativeLayout.RIGHT_OF,R.id.myCircleGroup_tv_value);
        rl_tv_unit.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_foreground_mid.addView(tv_value);
        rl_foreground_mid.addView(tv_unit, rl_tv_unit);


        //name，，，
        tv_name=new TextView(context);
        tv_name.setText(name);
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,UtilsSundry.px2sp(context,textSize_text));
        tv_name.setTextColor(textColor);

        tv_status=new TextView(context);
        tv_status.setText(status);
        tv_status.setTextSize(TypedValue.COMPLEX_UNIT_SP,UtilsSundry.px2sp(context,textSize_text));
        tv_status.setTextColor(textColor);

        tv_date=new TextView(context);
        tv_date.setText(date);
        tv_date.setTextSize(TypedValue.COMPLEX_UNIT_SP,UtilsSundry.px2sp(context,textSize_text));
        // Date and time take a fixed resource colour instead of textColor.
        tv_date.setTextColor(getResources().getColor(R.color.white_60));

        tv_time=new TextView(context);
        tv_time.setText(time);
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP,UtilsSundry.px2sp(context,textSize_text));
        tv_time.setTextColor(getResources().getColor(R.color.white_60));

        // One params object is shared by tv_name and tv_status, so a change to it affects both.
        LinearLayout.LayoutParams ll_tv_name=new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_tv_name.gravity= Gravity.CENTER;

        LinearLayout.LayoutParams ll_rl_foreground_mid=new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_rl_foreground_mid.gravity=Gravity.CENTER;


        ll_foreground=new LinearLayout(context);
        ll_foreground.setGravity(Gravity.CENTER);
        // The 10-pixel top padding pushes the text column slightly below the centre.
        ll_foreground.setPadding(0,10,0,0);
        ll_foreground.setOrientation(LinearLayout.VERTICAL);
        ll_foreground.addView(tv_name, ll_tv_name);
        ll_foreground.addView(rl_foreground_mid, ll_rl_foreground_mid);
        ll_foreground.addView(tv_status, ll_tv_name);


        //给三个控件 加布局
        LayoutParams lp_big_bg=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        lp_big_bg.gravity=Gravity.CENTER;
        LayoutParams lp_bg=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        lp_bg.gravity=Gravity.CENTER;
        LinearLayout.LayoutParams lp_foreground=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        addView(iv_big_bg,lp_big_bg);
        addView(iv_bg,lp_bg);
        addView(ll_foreground,lp_foreground);

        // GONE also removes the unit's space from the middle row, so the value stays centred
        // alone.
        if(!showUnit){
            tv_unit.setVisibility(View.GONE);
        }
        if(!showDate){
            tv_unit.setVisibility(View.GONE);
        }
        if(!showTime){
            tv_unit.setVisibility(View.GONE);
        }

        // AnimationSet(false) lets the child animation keep its own interpolator. The rotation
        // turns from 0 to 360 degrees about the view's own centre (0.5, 0.5 relative), takes 1800
        // ms per turn and restarts until cleared.
        aSet=new AnimationSet(false);
        RotateAnimation rotateAnimation=new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(1800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        aSet.addAnimation(rotateAnimation);
    }


    /**
     * Only the inner disc rotates; the flag stops a second call from restarting the spin at 0
     * degrees.
     */
    public void startAnimation(){
        if(!isAnimRunning){
            isAnimRunning=true;
            iv_bg.startAnimation(aSet);
        }
    }
    /**
     * clearAnimation returns the disc to its unrotated state, and resetting the flag lets
     * startAnimation run again.
     */
    public void stopAnimation(){
        if(isAnimRunning){
            isAnimRunning=false;
            iv_bg.clearAnimation();
        }
    }


    /**
     * The setters change only the displayed text; the String fields read in init keep their
     * earlier values.
     */
    public void setValue(String va){
        tv_value.setText(va);
    }
    public void setUnit(String u){
        tv_unit.setText(u);
    }
    public void setStatus(String s){tv_status.setText(s);}
    public void setDate(String d){
        tv_date.setText(d);
    }
    public void setTime(String t){
        tv_time.setText(t);
    }
    public void setName(String n){tv_name.setText(n);}

}
