/*
 * Draws a band of equal segments with labels and, when the value is positive, a marker placed by
 * interpolating the value within its segment. Every setter only stores its input and redraws, so
 * they can be called in any order; the arrays start empty, so with no thresholds set the band is
 * one segment and the marker sits in its middle.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.raltazo.iweight.R;

/**
 * 分段条: subsectionArr 的 n 个分界值把条分成 n+1 段(等宽, 颜色 subsectionColor, 段名 textArr),
 * 分界处下方标 dividerLabelArr; 数值所在位置上方画图标(icon)和 "数值 单位".
 */
public class SubsectionView extends View {

    private int icon;
    private float value;
    private String unit = "";
    /**
     * Thresholds must be ascending: position() stops at the first one above the value.
     */
    private float[] subsectionArr = new float[0];
    private String[] textArr = new String[0];
    private boolean showInteger;
    private String[] dividerLabelArr = new String[0];
    private int[] subsectionColor = new int[0];
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;

    public SubsectionView(Context context) {
        this(context, null);
    }

    public SubsectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public void setIcon(int resId) {
        icon = resId;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setSubsectionArr(float[] subsectionArr) {
        this.subsectionArr = subsectionArr;
        invalidate();
    }

    public void setTextArr(String[] textArr) {
        this.textArr = textArr;
        invalidate();
    }

    public void setShowInteger(boolean showInteger) {
        this.showInteger = showInteger;
        invalidate();
    }

    public void setDividerLabelArr(String[] dividerLabelArr) {
        this.dividerLabelArr = dividerLabelArr;
        invalidate();
    }

    public void setSubsectionColor(int[] subsectionColor) {
        this.subsectionColor = subsectionColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent's spec; height defaults to 110 dp, e.g. 330 px at density 3.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (110 * density), heightMeasureSpec));
    }

    /**
     * 数值在条上的比例位置: 段序号加段内比例; 首段从 0 起, 末段按前一段的跨度计.
     */
    private float position() {
        int n = subsectionArr.length;
        int seg = 0;
        // Counts thresholds at or below value; a value equal to a threshold falls in the segment
        // to its right.
        while (seg < n && value >= subsectionArr[seg]) {
            seg++;
        }
        float low = seg == 0 ? 0 : subsectionArr[seg - 1];
        float high = seg < n ? subsectionArr[seg]
                : low + (n > 1 ? subsectionArr[n - 1] - subsectionArr[n - 2] : low);
        // Worked case: thresholds 18.5, 24, 28 and value 22 give seg 1, part 3.5/5.5 ≈ 0.64,
        // result 1.64/4 ≈ 0.41; value 30 gives seg 3, span 28 to 32, result 3.5/4 = 0.875. With no
        // thresholds the empty span gives 0.5.
        float part = high > low ? (value - low) / (high - low) : 0.5f;
        // Clamping keeps a value beyond the last span inside the final segment instead of past the
        // view's edge.
        return (seg + Math.max(0, Math.min(1, part))) / (n + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int segments = subsectionArr.length + 1;
        float barWidth = getWidth() / (float) segments;
        float barTop = 60 * density;
        float barBottom = barTop + 8 * density;
        for (int i = 0; i < segments; i++) {
            // Segments without a supplied colour use the theme colour.
            paint.setColor(i < subsectionColor.length ? subsectionColor[i] : getResources().getColor(R.color.theme_color));
            canvas.drawRect(i * barWidth, barTop, (i + 1) * barWidth, barBottom, paint);
            paint.setColor(getResources().getColor(R.color.gray_light));
            if (i < textArr.length) {
                // Text is centred on x because the paint's alignment is CENTER; segment names sit
                // 16 dp and boundary labels 34 dp below the bar.
                canvas.drawText(textArr[i], (i + 0.5f) * barWidth, barBottom + 16 * density, paint);
            }
            // Boundary i lies between segments i-1 and i, so it takes dividerLabelArr[i - 1].
            if (i > 0 && i - 1 < dividerLabelArr.length) {
                canvas.drawText(dividerLabelArr[i - 1], i * barWidth, barBottom + 34 * density, paint);
            }
        }
        // A zero or negative value draws the band without a marker.
        if (value <= 0) {
            return;
        }
        float x = position() * getWidth();
        paint.setColor(getResources().getColor(R.color.theme_color));
        // With showInteger the value is rounded, e.g. 22.6 becomes "23"; otherwise the float's own
        // string is shown.
        String text = (showInteger ? String.valueOf(Math.round(value)) : String.valueOf(value)) + " " + unit;
        canvas.drawText(text, x, barTop - 30 * density, paint);
        canvas.drawCircle(x, (barTop + barBottom) / 2, 7 * density, paint);
        if (icon != 0) {
            Drawable drawable = getResources().getDrawable(icon);
            int size = (int) (18 * density);
            // An 18 dp square centred on x, spanning from 26 dp to 8 dp above the bar, between the
            // value text's baseline and the bar.
            drawable.setBounds((int) x - size / 2, (int) (barTop - 26 * density), (int) x + size / 2, (int) (barTop - 26 * density) + size);
            drawable.draw(canvas);
        }
    }
}
