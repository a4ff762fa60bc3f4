/*
 * Draws a horizontal BMI scale: a row of range labels from the bmi_hint string array, a line with
 * three dots labelled 18.5, 24 and 28, and a cursor drawable under the line whose x position
 * reflects a BMI value. onMeasure fixes the total width and then calls setConfigs, which derives
 * the segment width, dot positions and label positions that onDraw and setPianyiliang read.
 * setBmiValue maps the value to a cursor x and a highlighted label index, then animates the cursor
 * from the left end of the line to that x through onAnimationUpdate. If it is called before the
 * view has been measured, a flag is set and the next onDraw starts the animation.
 */
package com.raltazo.iweight.ui.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.L;

public class BmiKeduTwo extends View implements ValueAnimator.AnimatorUpdateListener {
    private String TAG = "BmiKeduTwo";
    private Resources res = null;

    /**
     * Horizontal centre of the cursor in pixels, used as the canvas translation in onDraw; init
     * sets it to width_youbiao/2, the left end of the line, and the animator overwrites it on
     * every frame.
     */
    private int pianyiliang_youbiao = 13;
    private Context context;
    private Paint mPaint;
    private int width_Kedu_total = 0;
    private int height_Kedu_total = 0;
    private int lineHeight = 1;

    private int lineWidth = 0;
    private int text2lineDistance = 5;
    private int mThemeTextSize = 14;

    private String[] wenzi_hint = null;
    private int[] wenzi_width = null;
    private int[] pos_wenzi = null;

    /**
     * Labels drawn above the three dots; setPianyiliang also parses them with Float.valueOf as its
     * range boundaries, so editing a value moves both the drawn number and the threshold. onDraw
     * indexes this array and pos_Points with the same counter, so the two lengths must match.
     */
    private String[] shuzi_hint = {"18.5", "24", "28"};
    private int[] shuzi_width = null;

    private int width_youbiao = 0;
    private int height_youbiao = 0;
    private Drawable db_youbiao;
    float textHeight=0;
    private int circleRadius=3;
    private boolean isExistZuoYouLine=false;
    /**
     * The line is cut into this many equal segments; the count - 1 inner boundaries become the dot
     * positions in pos_Points.
     */
    private int middle_line_count=4;
    private int middle_line_width=0;
    private int[] pos_Points=null;
    private int zuo_line_width=0;
    private int you_line_width=0;
    private int youbiao2lineDis=5;
    /**
     * Index into wenzi_hint of the label drawn in theme_color; every other label uses
     * theme_color_30. setPianyiliang sets it to a value from 0 to 3.
     */
    private int yanSeDingWei=0;
    private float bmiValue = 0;
    /**
     * Set when setBmiValue runs before layout; onDraw clears it and starts the animation once the
     * positions exist.
     */
    private boolean isHuiDiaoDrawThumb = false;
    public BmiKeduTwo(Context context) {
        super(context);
        L.i("bcz", "context");
        init(context, null);
    }

    public BmiKeduTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        L.i("bcz", "context,attrs");
        init(context, attrs);
    }

    public BmiKeduTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        L.i("bcz", "context,attrs,defStyleAttr");
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        L.i("pianyiliang_youbiao", "init");
        L.i(TAG, "init");
        L.i("bcz", "init");
        // Load attributes
        this.context = context;
        res = context.getResources();
        wenzi_hint = res.getStringArray(R.array.bmi_hint);
        db_youbiao = res.getDrawable(R.mipmap.bmi_youbiao);
        width_youbiao = db_youbiao.getIntrinsicWidth();
        height_youbiao = db_youbiao.getIntrinsicHeight();
        L.i(TAG, "width_youbiao=" + width_youbiao);
        L.i(TAG, "height_youbiao=" + height_youbiao);
        //设置唯一绘图区域
        db_youbiao.setBounds(-width_youbiao / 2, -height_youbiao / 2, width_youbiao / 2, height_youbiao / 2);

        if (attrs != null) {
            // Attributes are read by index: 0 circleRadius, 1 lineHeight, 2 mThemeTextSize, 3
            // text2lineDistance, 4 youbiao2lineDis. A missing attribute keeps the field's current
            // value as its default.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BmiKedu);
             lineHeight = (int) a.getDimension(
                     1,lineHeight);
            text2lineDistance = (int) a.getDimension(
                    3,text2lineDistance);
            mThemeTextSize = (int) a.getDimension(
                    2, mThemeTextSize);
            circleRadius= (int) a.getDimension(
                    0, circleRadius);
            youbiao2lineDis= (int) a.getDimension(
                    4, youbiao2lineDis);

            a.recycle();
            L.i(TAG, "自定义lineHeight=" + lineHeight);
            L.i(TAG, "自定义text2lineDistance=" + text2lineDistance);
            L.i(TAG, "自定义mThemeTextSize=" + mThemeTextSize);
            L.i(TAG, "自定义circleRadius=" +circleRadius);
            L.i(TAG, "自定义youbiao2lineDis=" +youbiao2lineDis);
        } else {
             // Without attributes the default values are treated as dp and converted to pixels for
             // the current density.
             lineHeight = dip2px(context, lineHeight);
            L.i(TAG, "lineHeight.dip2px=" +lineHeight);
             text2lineDistance = dip2px(context, text2lineDistance);
            L.i(TAG, "text2lineDistance.dip2px=" +text2lineDistance);
             mThemeTextSize = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, mThemeTextSize,
                        context.getResources().getDisplayMetrics());
            L.i(TAG, "init.mThemeTextSize=" +mThemeTextSize);
             circleRadius=dip2px(context,circleRadius);
             youbiao2lineDis=dip2px(context,youbiao2lineDis);
        }
        mPaint = new Paint();
        mPaint.setColor(res.getColor(R.color.theme_color));
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mThemeTextSize);


        // The arrays are sized from the label counts here and filled during measuring; pos_Points
        // gets middle_line_count - 1 = 3 slots.
        pos_wenzi = new int[wenzi_hint.length];
        wenzi_width = new int[wenzi_hint.length];
        shuzi_width = new int[shuzi_hint.length];
        pos_Points=new int[middle_line_count-1];

        pianyiliang_youbiao=width_youbiao/2;
        L.i("pianyiliang_youbiao", "初始化pianyiliang_youbiao=" + pianyiliang_youbiao);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        L.i("pianyiliang_youbiao", "onMeasure");
        L.i(TAG, "onMeasure");
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        // For WRAP_CONTENT or UNSPECIFIED, the width is the sum of all label widths plus one
        // cursor width and the horizontal padding. This lets the labels fit side by side, with
        // half a cursor at each end of the line.
        if (widthMode != MeasureSpec.EXACTLY) {


            int tempWidth=0;
            // Calculate the width of the text plus arrow
            for (int i = 0; i < wenzi_hint.length; i++) {
                Rect bounds = new Rect();
                mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), bounds);
                float textWidth = bounds.width();
                L.i(TAG, "textWidth." +i+"=" +textWidth);
                //存放，先后数值的大小
                wenzi_width[i] = (int) textWidth;
                L.i(TAG, "文字宽度wenzi_width=" + wenzi_width[i]);
                tempWidth += textWidth;
            }
            // also include the arrow
            L.i(TAG, "getPaddingLeft=" +getPaddingLeft());
            L.i(TAG, "getPaddingRight=" +getPaddingRight());

            widthSize= tempWidth+width_youbiao+getPaddingLeft()+getPaddingRight();

        }
        width_Kedu_total = widthSize;
        // Must follow the width_Kedu_total assignment; every position computed in setConfigs
        // depends on it. It also fills textHeight, which the height below needs.
        setConfigs();
        // Determine final height according to the height measurement spec
        if (heightMode != MeasureSpec.EXACTLY) {
            // The height stacks, from the top: the tallest label, the gap to the line, lineHeight,
            // the gap to the cursor and the cursor's own height, plus the vertical padding.
            float fheight = textHeight + getPaddingTop() + getPaddingBottom();
            heightSize = (int) (fheight +  height_youbiao+

                    text2lineDistance+lineHeight+youbiao2lineDis

            );
        }

        height_Kedu_total = heightSize;
        L.i(TAG, "width_Kedu_total=" +width_Kedu_total);
        L.i(TAG, "height_Kedu_total=" +height_Kedu_total);


        setMeasuredDimension(widthSize, heightSize);
    }
    private void setConfigs() {
        L.i(TAG, "setConfigs");
        for (int i = 0; i < shuzi_hint.length; i++) {
            // These measureText widths are used in onDraw to centre each number over its dot.
            shuzi_width[i] = (int) mPaint.measureText(shuzi_hint[i]);
            L.i(TAG, "数字宽度shuzi_width=" + shuzi_width[i]);
        }

        for (int i = 0; i < wenzi_hint.length; i++) {
            Rect bounds = new Rect();
            mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), bounds);
            // textHeight only ever grows, so it holds the tallest label bound seen across measure
            // passes; onDraw uses it as the baseline of the labels.
            if(bounds.height()>textHeight){
               textHeight= bounds.height();
            }
            L.i(TAG, "textHeight=" +textHeight);
        }

        for (int i = 0; i < wenzi_hint.length; i++) {
            Rect bounds = new Rect();
            mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), bounds);
            float textWidth = bounds.width();
            L.i(TAG, "textWidth." +i+"=" +textWidth);
            //存放，先后数值的大小
            wenzi_width[i] = (int) textWidth;
            L.i(TAG, "文字宽度wenzi_width=" + wenzi_width[i]);
        }


        //中间整条线
        lineWidth = width_Kedu_total-width_youbiao;
        //中间小段线
        middle_line_width = lineWidth /middle_line_count;
        //中间小段线的锚点
        for(int i=0;i<middle_line_count-1;i++){
            // With a total width of 400 and a 40 px cursor, lineWidth is 360 and middle_line_width
            // is 90, so the dots fall at 110, 200 and 290. Each boundary is shifted by half a
            // cursor because the line starts at width_youbiao/2.
            pos_Points[i]=middle_line_width*(i+1)+width_youbiao/2;
            L.i(TAG, "pos_points=" + pos_Points[i]);
        }

        int ttWidth = (lineWidth / middle_line_count);
        for (int i = 0; i < wenzi_hint.length; i++) {
            // Each label is centred in its own segment. With ttWidth 90, half a cursor of 20 and a
            // label 30 px wide, label 1 starts at 45 - 15 + 90 + 20 = 140.
            pos_wenzi[i] = ttWidth / 2 - (int) mPaint.measureText(wenzi_hint[i]) / 2
                    + ttWidth * i+width_youbiao/2;
            L.i(TAG, "pos_wenzi=" + pos_wenzi[i]);
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        L.i("pianyiliang_youbiao", "onDraw");
        L.i("bcz", "onDraw");
        L.i(TAG, "onDraw");
        //绘制文字
        for (int i = 0; i < wenzi_hint.length; i++) {
            // The shared paint's colour is set before every draw call because onDraw changes it
            // several times per frame.
            if(yanSeDingWei!=i){
                mPaint.setColor(res.getColor(R.color.theme_color_30));
                canvas.drawText(wenzi_hint[i], pos_wenzi[i], textHeight, mPaint);
            }else{
                mPaint.setColor(res.getColor(R.color.theme_color));
                canvas.drawText(wenzi_hint[i], pos_wenzi[i], textHeight, mPaint);
            }

        }
        //绘制整条线段
        mPaint.setColor(res.getColor(R.color.theme_color));
        //这里把两头补齐了
        canvas.drawLine(width_youbiao/2, textHeight+text2lineDistance+lineHeight, width_Kedu_total-width_youbiao/2, textHeight+text2lineDistance+lineHeight, mPaint);  //画一条线
        //绘制刻度
        for (int i = 0; i < pos_Points.length; i++) {
           canvas.drawCircle(pos_Points[i],textHeight+text2lineDistance+lineHeight, circleRadius, mPaint);
        }

        for (int i = 0; i < pos_Points.length; i++) {
            //刻度上方的数字
            mPaint.setColor(res.getColor(R.color.theme_color));

            // Each number sits halfway between the label baseline and the line, shifted left by
            // half its width so it is centred on its dot.
            canvas.drawText(shuzi_hint[i],pos_Points[i]-shuzi_width[i]/2,textHeight+text2lineDistance/2,mPaint);
        }
        // The translation puts the drawable's centre at x = pianyiliang_youbiao, youbiao2lineDis
        // plus half a cursor height below the line. This matches the height reserved in onMeasure.
        canvas.translate(pianyiliang_youbiao, textHeight + text2lineDistance + lineHeight+youbiao2lineDis+height_youbiao/2);
        db_youbiao.draw(canvas);
        L.i(TAG, " db_youbiao.getBounds().width()="+db_youbiao.getBounds().width());
        // This is the deferred start from setBmiValue. setConfigs has run by now, so
        // setPianyiliang sees real dot positions. The flag is cleared first so that the invalidate
        // calls made by the animation do not start it again.
        if(isHuiDiaoDrawThumb){
            isHuiDiaoDrawThumb=false;
            //计算pianyiliang_youbiao的的值
            setPianyiliang();
            ValueAnimator animator = ValueAnimator.ofInt(width_youbiao/2, pianyiliang_youbiao);
            animator.setDuration(500);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(this);
            animator.start();
        }
    }
    //根据bmiValue计算游标的偏移量和高亮文字的位置
    private void setPianyiliang(){
        L.i("pianyiliang_youbiao", "设置偏移量中的.bmiValue=" +bmiValue);
        L.i("pianyiliang_youbiao", "设置偏移量中的.width_youbiao=" +width_youbiao);
        // With the example widths above: below 10 the cursor stays at the left end (20), and from
        // 10 up to the first number it sits in the middle of the first segment (65). It then moves
        // linearly between the dots, lands on the last dot (290) at exactly 28, and sits in the
        // middle of the last segment (335) above 28.
        if(bmiValue<10){
            pianyiliang_youbiao=width_youbiao/2;
            yanSeDingWei=0;
        }else if(bmiValue>=10&&bmiValue<Float.valueOf(shuzi_hint[0])){
            pianyiliang_youbiao=width_youbiao/2+middle_line_width/2;
            yanSeDingWei=0;
        }else if(bmiValue>=Float.valueOf(shuzi_hint[0])&&bmiValue<Float.valueOf(shuzi_hint[1])){
            // 5.5 is 24 - 18.5, so one BMI unit moves the cursor 90 / 5.5 ≈ 16.36 px; a BMI of
            // 21.25 gives 110 + 16.36 * 2.75 = 155.
            pianyiliang_youbiao=(int)(pos_Points[0]+middle_line_width/5.5f*(bmiValue-Float.valueOf(shuzi_hint[0])));
            yanSeDingWei=1;
        } else if(bmiValue>=Float.valueOf(shuzi_hint[1])&&bmiValue<Float.valueOf(shuzi_hint[2])){
            // The divisor 4 is 28 - 24. Example: 90/4f = 22.5, and
            // bmi 26 gives 200 + 22.5*2 = 245.
            pianyiliang_youbiao=(int)(pos_Points[1]+middle_line_width/4f*(bmiValue-Float.valueOf(shuzi_hint[1])));
            yanSeDingWei=2;
        }else if(bmiValue==Float.valueOf(shuzi_hint[2])){
            pianyiliang_youbiao=pos_Points[2];
            yanSeDingWei=3;
        }else {
            pianyiliang_youbiao=pos_Points[2]+middle_line_width/2;
            yanSeDingWei=3;
        }

        L.i("pianyiliang_youbiao", "设置偏移量中的.pianyiliang_youbiao=" +pianyiliang_youbiao);
    }

    public void setBmiValue(float bmiValue){
        L.i(TAG, "setBmiValue");
        L.i("pianyiliang_youbiao", "setBmiValue");
        this.bmiValue=bmiValue;
        setPianyiliang();
        // Before the first measure, middle_line_width is still 0 and the positions are not usable,
        // so the animation is handed to onDraw instead.
        if(pianyiliang_youbiao==0||middle_line_width==0){
            isHuiDiaoDrawThumb=true;
            invalidate();
        }else{
            // Each call starts a new animation from the left end of the line, not from where the
            // cursor currently is.
            ValueAnimator animator = ValueAnimator.ofInt(width_youbiao/2, pianyiliang_youbiao);
            animator.setDuration(500);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ofInt produces Integer values, which the cast unboxes; each frame moves the cursor and
        // redraws the view.
        int frameValue = (int) animation.getAnimatedValue();
        L.i("pianyiliang_youbiao", "动画中frameValue=" +frameValue);
        pianyiliang_youbiao = frameValue;
        L.i("bcz", "pianyiliang_youbiao="+pianyiliang_youbiao);
        invalidate();
    }




    /**
     * The + 0.5f rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从px(像素)的单位转成为dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Inverse of dip2px with the same rounding: 8 px at density 1.5 gives 5.33 + 0.5,
        // truncated to 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
