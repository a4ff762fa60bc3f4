/*
 * Custom view that draws a horizontal scale: a row of labels, a line with five marked points
 * carrying numeric captions, and a thumb drawable below the line at an offset derived from a
 * value. init loads the labels and the thumb and resolves sizes; onMeasure computes the view size
 * and calls setConfigs to lay out the point and label x positions; onDraw paints everything at the
 * current thumb offset. setWeiValue maps a value onto the line through setPianyiliang and animates
 * the thumb there from the left end, deferring to onDraw when layout has not happened yet.
 * onAnimationUpdate feeds each frame's offset back and redraws.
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

public class WeiKedu extends View implements ValueAnimator.AnimatorUpdateListener {
    private String TAG = "TizhongKedu";
    private Paint mPaint;
    private Context context;
    private Resources res = null;
    private Drawable db_youbiao;
    /**
     * X of the thumb's centre in view coordinates; half the thumb width is the line's left end.
     */
    private int pianyiliang_youbiao = 0;
    private int width_Kedu_total = 0;
    private int height_Kedu_total = 0;

    private int lineHeight = 1;
    private int lineWidth = 0;
    private int text2lineDistance = 5;
    private int mThemeTextSize = 15;

    private String[] wenzi_hint = null;
    private int[] wenzi_width = null;
    private int[] pos_wenzi = null;

    /**
     * Bounds of the four segments, parsed as floats by setPianyiliang; xianshishuzi_hint holds the
     * captions actually drawn at the five points, which can differ from these.
     */
    private String[] shuzi_hint = {"60", "80", "100", "120", "140"};
    private String[] xianshishuzi_hint = {"100", "100", "100", "120", "140"};
    private int[] shuzi_width = null;

    private int width_youbiao = 0;
    private int height_youbiao = 0;
    float textHeight = 0;

    private int circleRadius = 2;

    private boolean isExistZuoYouLine = false;
    private int middle_line_count = 4;
    private int middle_line_width = 0;
    private int counts_Points = 5;
    private int pos_Points[] = null;
    private int zuo_line_width = 0;
    private int you_line_width = 0;
    private int youbiao2lineDis = 5;

    /**
     * Index of the label painted in full white; -1 highlights none.
     */
    private int yanSeDingWei = 0;

    /**
     * Length of line left clear at each end, before the first point and after the last.
     */
    private int length_chutouline = 0;
    private float WeiValue = 0;

    /**
     * Set when setWeiValue cannot place the thumb yet, so that onDraw does it.
     */
    private boolean isHuiDiaoDrawThumb = false;
    /**
     * 1 pins the thumb at the left end with no highlighted label; any other value maps WeiValue.
     */
    private int mode = 1;

    public WeiKedu(Context context) {
        super(context);
        init(context, null);
    }

    public WeiKedu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WeiKedu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    //自定义属性初始化
    private void init(Context context, AttributeSet attrs) {
        L.i(TAG, "init");
        this.context = context;
        res = context.getResources();

        wenzi_hint = res.getStringArray(R.array.wei_hint);
        for (String s : wenzi_hint) {
            L.i(TAG, "s=" + s);
        }

        db_youbiao = res.getDrawable(R.mipmap.wei_youbiao);
        width_youbiao = db_youbiao.getIntrinsicWidth();
        height_youbiao = db_youbiao.getIntrinsicHeight();
        L.i(TAG, "width_youbiao=" + width_youbiao);
        L.i(TAG, "height_youbiao=" + height_youbiao);
        // Bounds are centred on the origin so that, after onDraw translates the canvas, the
        // thumb's centre sits on the translated point.
        db_youbiao.setBounds(-width_youbiao / 2, -height_youbiao / 2, width_youbiao / 2, height_youbiao / 2);
        length_chutouline = width_youbiao * 2;
        // With XML attributes, indices 0 to 4 of the styleable are read; any that are missing keep
        // the raw field defaults, which are not converted to dp or sp as the other branch does.
        if (null != attrs) {
            TypedArray mTypeArray = context.obtainStyledAttributes(attrs, R.styleable.WeiKedu);
            lineHeight = (int) mTypeArray.getDimension(1, lineHeight);
            text2lineDistance = (int) mTypeArray.getDimension(3, text2lineDistance);
            mThemeTextSize = (int) mTypeArray.getDimension(2, mThemeTextSize);
            circleRadius = (int) mTypeArray.getDimension(0, circleRadius);
            youbiao2lineDis = (int) mTypeArray.getDimension(4, youbiao2lineDis);
            mTypeArray.recycle();

            L.i(TAG, "自定义lineHeight=" + lineHeight);
            L.i(TAG, "自定义text2lineDistance=" + text2lineDistance);
            L.i(TAG, "自定义mThemeTextSize=" + mThemeTextSize);
            L.i(TAG, "自定义circleRadius=" + circleRadius);
            L.i(TAG, "自定义youbiao2lineDis=" + youbiao2lineDis);
        } else {
            //转换dp
            lineHeight = dip2px(context, lineHeight);
            L.i(TAG, "lineHeight.dip2px=" + lineHeight);
            text2lineDistance = dip2px(context, text2lineDistance);
            L.i(TAG, "text2lineDistance.dip2px=" + text2lineDistance);
            //转换sp
            mThemeTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mThemeTextSize, context.getResources().getDisplayMetrics());
            L.i(TAG, "init.mThemeTextSize=" + mThemeTextSize);

            circleRadius = dip2px(context, circleRadius);
            youbiao2lineDis = dip2px(context, youbiao2lineDis);
        }
        // One paint serves every text and shape; wherever its text size is shrunk for the
        // captions, it is set back to mThemeTextSize afterwards.
        mPaint = new Paint();
        mPaint.setColor(res.getColor(R.color.white));
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mThemeTextSize);

        // The width and position arrays are sized once, from the label and caption arrays present
        // at this point.
        pos_wenzi = new int[wenzi_hint.length];
        wenzi_width = new int[wenzi_hint.length];

        shuzi_width = new int[xianshishuzi_hint.length];

        pos_Points = new int[counts_Points];

        pianyiliang_youbiao = width_youbiao / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        L.i("bcz", "onMeasure");
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // For a width that is not exact, the view uses the sum of all label and caption widths,
        // plus padding and one thumb width.
        if (specModeWidth != MeasureSpec.EXACTLY) {
            float width_text = 0;//所有文字的宽度
            //得到字体宽度
            for (int i = 0; i < wenzi_hint.length; i++) {
                Rect rect = new Rect();
                mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), rect);
                float textWidth = rect.width(); //获取测量到的文本宽度
                L.i(TAG, "textWidth." + i + "=" + textWidth);
                wenzi_width[i] = (int) textWidth;
                L.i(TAG, "文字宽度wenzi_width=" + wenzi_width[i]);
                width_text += wenzi_width[i];
            }
            mPaint.setTextSize(mThemeTextSize * 3 / 4);
            for (int i = 0; i < shuzi_hint.length; i++) {
                shuzi_width[i] = (int) mPaint.measureText(xianshishuzi_hint[i]);
                width_text += shuzi_width[i];
            }
            mPaint.setTextSize(mThemeTextSize);
            //宽度其实就是打印的一行字的宽度 + 左右内边距
            //左右内边距
            L.i(TAG, "getPaddingLeft=" + getPaddingLeft());
            L.i(TAG, "getPaddingRight=" + getPaddingRight());
            specSizeWidth = (int) (width_text + getPaddingLeft() + getPaddingRight() + width_youbiao);
        }

        // The height stacks label height, label-to-line gap, line thickness, line-to-thumb gap and
        // thumb height, plus padding.
        if (specModeHeight != MeasureSpec.EXACTLY) {
            //文字测量出来的高度
            for (int i = 0; i < wenzi_hint.length; i++) {
                Rect rect = new Rect();
                mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), rect);
                // textHeight only grows, to the tallest label; onDraw also uses it as the labels'
                // baseline y.
                if (textHeight < rect.height()) {
                    textHeight = rect.height();
                }
                L.i(TAG, "textHeight=" + textHeight);
            }
            //文字测量出来的高度+上下内边距
            specSizeHeight = (int) (textHeight + getPaddingTop() + getPaddingBottom() + height_youbiao + text2lineDistance + lineHeight + (youbiao2lineDis));
        }
        width_Kedu_total = specSizeWidth;
        height_Kedu_total = specSizeHeight;
        L.i(TAG, "width_Kedu_total=" + width_Kedu_total);
        L.i(TAG, "height_Kedu_total=" + height_Kedu_total);

        // Runs on every measure pass, so the point positions follow the final width.
        setConfigs();
        //设置尺寸的值
        setMeasuredDimension(specSizeWidth, specSizeHeight);
    }

    private void setConfigs() {
        mPaint.setTextSize(mThemeTextSize * 3 / 4);
        for (int i = 0; i < xianshishuzi_hint.length; i++) {
            shuzi_width[i] = (int) mPaint.measureText(xianshishuzi_hint[i]);
        }
        mPaint.setTextSize(mThemeTextSize);
        for (int i = 0; i < wenzi_hint.length; i++) {
            Rect rect = new Rect();
            mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), rect);
            if (textHeight < rect.height()) {
                textHeight = rect.height();
            }
            L.i(TAG, "textHeight=" + textHeight);
        }
        for (int i = 0; i < wenzi_hint.length; i++) {
            Rect rect = new Rect();
            mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), rect);
            float textWidth = rect.width(); //获取测量到的文本宽度
            L.i(TAG, "textWidth." + i + "=" + textWidth);
            wenzi_width[i] = (int) textWidth;
            L.i(TAG, "文字宽度wenzi_width=" + wenzi_width[i]);
        }

        // The drawn line runs from half a thumb width to the total width minus half a thumb width,
        // so its length is the total minus one thumb width.
        lineWidth = width_Kedu_total - width_youbiao;

        // Example: width 600 and thumb width 20 give lineWidth 580, length_chutouline 40 and
        // middle_line_width (580 − 80) / 4 = 125.
        middle_line_width = (lineWidth - length_chutouline * 2) / middle_line_count;

        // Continuing the example, the points fall at 50, 175, 300, 425 and 550, which leaves 40 px
        // before the line ends at 590.
        pos_Points[0] = length_chutouline + width_youbiao / 2;
        pos_Points[1] = pos_Points[0] + middle_line_width;
        pos_Points[2] = pos_Points[1] + middle_line_width;
        pos_Points[3] = pos_Points[2] + middle_line_width;
        pos_Points[4] = pos_Points[3] + middle_line_width;

        // Each label is centred over the segment that starts at its point; for example, a 60 px
        // label on segment 0 starts at 50 + 62 − 30 = 82.
        pos_wenzi[0] = pos_Points[0] + middle_line_width / 2 - (int) (mPaint.measureText(wenzi_hint[0])) / 2;
        pos_wenzi[1] = pos_Points[1] + middle_line_width / 2 - (int) (mPaint.measureText(wenzi_hint[1])) / 2;
        pos_wenzi[2] = pos_Points[2] + middle_line_width / 2 - (int) (mPaint.measureText(wenzi_hint[2])) / 2;
        pos_wenzi[3] = pos_Points[3] + middle_line_width / 2 - (int) (mPaint.measureText(wenzi_hint[3])) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < wenzi_hint.length; i++) {
            // Labels other than the one at yanSeDingWei use the white_30 colour, and all of them
            // share the baseline textHeight.
            if (yanSeDingWei != i) {
                mPaint.setColor(res.getColor(R.color.white_30));
                canvas.drawText(wenzi_hint[i], 0, wenzi_hint[i].length(),
                        pos_wenzi[i], textHeight, mPaint);
            } else {
                mPaint.setColor(res.getColor(R.color.white));
                canvas.drawText(wenzi_hint[i], 0, wenzi_hint[i].length(),
                        pos_wenzi[i], textHeight, mPaint);
            }
        }

        //绘制线
        mPaint.setColor(res.getColor(R.color.white));
        // The line sits at y = textHeight + text2lineDistance + lineHeight; the point circles and
        // the thumb are placed relative to this y.
        canvas.drawLine(width_youbiao / 2, textHeight + text2lineDistance + lineHeight, width_Kedu_total - width_youbiao / 2, textHeight + text2lineDistance + lineHeight, mPaint);
        for (int i = 0; i < pos_Points.length; i++) {
            canvas.drawCircle(pos_Points[i], textHeight +
                    text2lineDistance + lineHeight, circleRadius, mPaint);
        }

        mPaint.setTextSize(mThemeTextSize * 3 / 4);
        for (int i = 0; i < pos_Points.length; i++) {
            mPaint.setColor(res.getColor(R.color.white));
            // Each caption is centred on its point, using widths measured at the smaller text
            // size.
            canvas.drawText(xianshishuzi_hint[i], pos_Points[i] - shuzi_width[i] / 2,
                    textHeight + text2lineDistance / 2, mPaint);
        }
        //绘制游标
        mPaint.setTextSize(mThemeTextSize);
        // The canvas is shifted so the centred thumb bounds land at x = pianyiliang_youbiao, with
        // the thumb's top youbiao2lineDis below the line.
        canvas.translate(pianyiliang_youbiao, textHeight + text2lineDistance +
                lineHeight + youbiao2lineDis + height_youbiao / 2);
        db_youbiao.draw(canvas);
        L.i(TAG, " db_youbiao.getBounds().width()=" + db_youbiao.getBounds().width());
        // setWeiValue sets this before measuring or when its offset came out 0, which in-range
        // values give while pos_Points and middle_line_width are still 0 before setConfigs; the
        // position is recomputed with the measured layout and animated.
        if (isHuiDiaoDrawThumb) {
            // The flag is cleared before animating, so the redraws that the animation triggers do
            // not start it again.
            isHuiDiaoDrawThumb = false;
            setPianyiliang(mode);
            //属性动画平移
            ValueAnimator animatorTranslate = ValueAnimator.ofInt(width_youbiao / 2, pianyiliang_youbiao);
            animatorTranslate.setDuration(500);
            animatorTranslate.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorTranslate.addUpdateListener(this);
            animatorTranslate.start();
        }
    }

    /**
     * Piecewise linear map of WeiValue onto the line, in which each range between consecutive
     * shuzi_hint values spans one middle_line_width from its point. With the default bounds and
     * the 125 px example, 90 falls in 80–100 and gives 175 + 125 / 20 × 10 = 237.5, truncated to
     * 237, which highlights label 1. A value below the first bound goes to the left end, one equal
     * to the last bound goes to pos_Points[4], and anything above it goes to the line's right end.
     */
    private void setPianyiliang(int mode) {
        if (mode == 1) {
            pianyiliang_youbiao = width_youbiao / 2;
            yanSeDingWei = -1;
        } else if (WeiValue < Float.valueOf(shuzi_hint[0])) {
            pianyiliang_youbiao = width_youbiao / 2;
            yanSeDingWei = -1;
        } else if (WeiValue >= Float.valueOf(shuzi_hint[0]) && WeiValue < Float.valueOf(shuzi_hint[1])) {
            pianyiliang_youbiao = (int) (pos_Points[0] +
                    middle_line_width / (Float.valueOf(shuzi_hint[1]) - Float.valueOf(shuzi_hint[0])) * (WeiValue - Float.valueOf(shuzi_hint[0])));
            yanSeDingWei = 0;
        } else if (WeiValue >= Float.valueOf(shuzi_hint[1]) && WeiValue < Float.valueOf(shuzi_hint[2])) {
            pianyiliang_youbiao = (int) (pos_Points[1] +
                    middle_line_width / (Float.valueOf(shuzi_hint[2]) - Float.valueOf(shuzi_hint[1])) * (WeiValue - Float.valueOf(shuzi_hint[1])));
            yanSeDingWei = 1;
        } else if (WeiValue >= Float.valueOf(shuzi_hint[2]) && WeiValue < Float.valueOf(shuzi_hint[3])) {
            pianyiliang_youbiao = (int) (pos_Points[2] +
                    middle_line_width / (Float.valueOf(shuzi_hint[3]) - Float.valueOf(shuzi_hint[2])) * (WeiValue - Float.valueOf(shuzi_hint[2])));
            yanSeDingWei = 2;
        } else if (WeiValue >= Float.valueOf(shuzi_hint[3]) && WeiValue < Float.valueOf(shuzi_hint[4])) {
            pianyiliang_youbiao = (int) (pos_Points[3] +
                    middle_line_width / (Float.valueOf(shuzi_hint[4]) - Float.valueOf(shuzi_hint[3])) * (WeiValue - Float.valueOf(shuzi_hint[3])));
            yanSeDingWei = 3;
        } else if (WeiValue == Float.valueOf(shuzi_hint[4])) {
            pianyiliang_youbiao = pos_Points[4];
            yanSeDingWei = 4;
        } else {
            pianyiliang_youbiao = width_youbiao / 2 + lineWidth;
            yanSeDingWei = 4;
        }
    }

    /**
     * Replaces the caption and bound arrays, remeasures the caption widths, then positions the
     * thumb. A zero offset or a zero measured width means layout is not ready, so the work is left
     * to onDraw; otherwise the thumb animates straight away.
     */
    public void setWeiValue(float WeiValue, String[] xianshishuzi_hint, String[] shuzi_hint, int mode) {

        this.xianshishuzi_hint = xianshishuzi_hint;
        this.shuzi_hint = shuzi_hint;
        this.WeiValue = WeiValue;
        this.mode = mode;

        mPaint.setTextSize(mThemeTextSize * 3 / 4);
        for (int i = 0; i < this.shuzi_hint.length; i++) {
            shuzi_width[i] = (int) mPaint.measureText(this.xianshishuzi_hint[i]);
        }
        mPaint.setTextSize(mThemeTextSize);

        setPianyiliang(this.mode);
        if (pianyiliang_youbiao == 0 || width_Kedu_total == 0) {
            isHuiDiaoDrawThumb = true;
            invalidate();
        } else {
            //属性动画平移
            ValueAnimator animatorTranslate = ValueAnimator.ofInt(width_youbiao / 2, pianyiliang_youbiao);
            animatorTranslate.setDuration(500);
            animatorTranslate.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorTranslate.addUpdateListener(this);
            animatorTranslate.start();
        }
    }

    /**
     * Adding 0.5 rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Inverse of dip2px, with the same rounding.
     */
    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ofInt yields Integer frames, so the cast unboxes directly.
        int frameValue = (int) animation.getAnimatedValue();

        L.i("bcz", "frameValue=" + frameValue);
        // Each frame overwrites the target offset computed by setPianyiliang; the last frame lands
        // back on that target.
        pianyiliang_youbiao = frameValue;

        L.i("bcz", "pianyiliang_youbiao=" + pianyiliang_youbiao);

        invalidate();
    }
}
