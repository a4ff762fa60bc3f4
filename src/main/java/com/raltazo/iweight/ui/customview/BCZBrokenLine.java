/*
 * Custom view that draws a series of float values as a white line chart, with a gradient fill
 * beneath the line, a dot marker on each point and one selectable point. The constructor calls
 * init, which computes the padded value range, builds both marker bitmaps, fixes the view width to
 * the number of points and records each point's x position. onDraw works out the plotting height
 * from the current view height, draws the chart and then reports the selected index to the
 * listener after every draw. A tap ending inside half a spacing of a point selects it and triggers
 * a redraw, so the listener hears the new index.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.L;

import java.util.ArrayList;
import java.util.List;

public class BCZBrokenLine extends View {

    private static String TAG = BCZBrokenLine.class.getSimpleName();
    private Paint mPaint, framPanint;
    private Path path;
    OnBCZItemClickLister oBczItemClickLister;
    /**
     * Horizontal distance between neighbouring points; init raises it to at least radius_big.
     */
    private float interval_left_right = 50, margin_bottom;
    private List<Float> milliliter;
    private int margin_left_right = 20;
    private float areaSize_marginTopBottom = 20;
    /**
     * Vertical span left for values once the bottom margin and the top and bottom padding are
     * taken off; recomputed on each draw because the view height can change.
     */
    private float areaSize_height = 0;

    /**
     * Width of the padded value range; zero means every value is equal and points go to a fixed
     * height.
     */
    private float d_Value = 0;
    private float MaxValue = 0, MinValue = 0;

    private float textSize = 25;

    private int radius_small = 5, radius_big = 10;

    private Bitmap bm_sel = null, bm_unsel = null;

    /**
     * Selected point index, not range-checked; an index past the last point leaves every marker
     * unselected.
     */
    private int index_sel = 0;
    /**
     * X centre of each point, in the same order as the values; used only for hit-testing taps.
     */
    private ArrayList<Float> xPosList = new ArrayList<Float>();

    public BCZBrokenLine(Context context, List<Float> milliliter) {
        super(context);
        init(milliliter);
    }

    /*
     * 设置默认选中
     */
    public void setDefaulSelIndex(int idex) {
        this.index_sel = idex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        L.i(TAG, "milliliter.size=" + (milliliter == null ? 0 : milliliter.size()));
        if (milliliter == null || milliliter.size() == 0) {
            return;
        }
        // Example: a 300 px tall view with a 40 px bottom margin and 20 px padding leaves 300 - 40
        // - 40 = 220 px for values.
        areaSize_height = getHeight() - margin_bottom - 2 * areaSize_marginTopBottom;
        drawBrokenLineNew(canvas);
        if (oBczItemClickLister != null) {
            // Runs on every draw, not just after a tap, so the listener can hear the same index
            // many times.
            oBczItemClickLister.onItemClicked(index_sel);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            handleEvent(event);
        }
        // Consumes every event so the view keeps receiving the gesture through to ACTION_UP.
        return true;
    }

    private void handleEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Example with spacing 50 and x positions 20, 70, 120: the hit band is ±25, so a tap at x
        // = 80 falls in (45, 95) and selects index 1.
        float offset = interval_left_right / 2;
        for (int i = 0; i < xPosList.size(); i++) {
            if (x < xPosList.get(i) + offset && x > xPosList.get(i) - offset) {
                index_sel = i;
                // invalidate may only be called on the main thread, so other threads post the
                // redraw.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    invalidate();
                } else {
                    postInvalidate();
                }
                break;
            }
        }
    }

    public void setItemClickListner(OnBCZItemClickLister onBCZItemClickLister) {
        this.oBczItemClickLister = onBCZItemClickLister;
    }

    public interface OnBCZItemClickLister {
        void onItemClicked(int index);
    }

    /**
     * Example: with MinValue 57.5, d_Value 15 and 220 px of area, the value 70 sits 220/15 × 12.5
     * ≈ 183 px above the bottom of the area.
     */
    private float getHeiPos(float rr) {
        float y = 0;
        // When all values are equal there is no range to scale by, so each point is placed 80% of
        // the way up the area.
        if (d_Value == 0) {
            y = getHeight() - (0.8f * areaSize_height + margin_bottom
                    + areaSize_marginTopBottom);
        } else {
            float valPer = areaSize_height / d_Value;
            y = getHeight() - margin_bottom - areaSize_marginTopBottom
                    - valPer * (rr - MinValue);
        }
        return y;
    }

    private void drawBrokenLineNew(Canvas canvas) {

        // Vertical gradient from faint white at the top to transparent at the bottom, used to fill
        // the area under the line.
        LinearGradient lg = new LinearGradient(0, 0, 0, getHeight(), new int[]{
                Color.argb(100, 244, 244, 244),
                Color.argb(40, 244, 244, 244),
                Color.argb(0, 200, 200, 200)
        }, null, Shader.TileMode.CLAMP);
        framPanint.setShader(lg);
        path.reset();
        if (milliliter.size() == 1) {// 只有一天
            // With one value there is no line or fill. The bitmap is centred on the point.
            canvas.drawBitmap(bm_sel, margin_left_right - bm_sel.getWidth() / 2,
                    getHeiPos(milliliter.get(0)) - bm_sel.getHeight() / 2, mPaint);
        } else {// 有两天或以上水量
            // Baseline y at the bottom of the plotting area; the fill polygon starts and ends on
            // it.
            int _y = (int) (getHeight() - margin_bottom - areaSize_marginTopBottom);
            for (int i = 0; i < milliliter.size() - 1; i++) {
                float _X0 = i * interval_left_right + margin_left_right;
                float _Y0 = getHeiPos(milliliter.get(i));
                int index = i + 1;
                float _X1 = index * this.interval_left_right + margin_left_right;
                float _Y1 = getHeiPos(milliliter.get(index));

                if (i == 0) {
                    // The fill path starts at the first point's x on the baseline, so the first
                    // lineTo rises straight up to the first value.
                    path.moveTo(_X0, _y);
                }
                canvas.drawLine(_X0, _Y0, _X1, _Y1, mPaint);
                path.lineTo(_X0, _Y0);
                if (index_sel == i) {
                    canvas.drawBitmap(bm_sel, _X0 - bm_sel.getWidth() / 2, _Y0 - bm_sel.getHeight()
                            / 2, null);
                } else {
                    canvas.drawBitmap(bm_unsel, _X0 - bm_unsel.getWidth() / 2, _Y0 - bm_unsel.getHeight()
                            / 2, null);
                }
                // On the last segment the path is completed: on to the last point, down to the
                // baseline and back to the start, then closed and filled before the final marker
                // so that marker stays on top.
                if (i == milliliter.size() - 2) {
                    path.lineTo(_X1, _Y1);
                    path.lineTo(_X1, _y);
                    path.lineTo(margin_left_right, _y);
                    path.close();
                    canvas.drawPath(path, framPanint);
                    if (index_sel == milliliter.size() - 1) {
                        canvas.drawBitmap(bm_sel, _X1 - bm_sel.getWidth() / 2, _Y1 - bm_sel.getHeight()
                                / 2, null);
                    } else {
                        canvas.drawBitmap(bm_unsel, _X1 - bm_unsel.getWidth() / 2, _Y1 - bm_unsel.getHeight()
                                / 2, null);
                    }
                }
            }
        }
    }

    private void init(List<Float> milliliter) {
        if (milliliter == null || milliliter.size() == 0) {
            return;
        }
        this.milliliter = milliliter;
        mPaint = new Paint();
        mPaint.setTextSize(textSize);
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);


        framPanint = new Paint();
        framPanint.setAntiAlias(true);
        framPanint.setStrokeWidth(2);
        framPanint.setStyle(Paint.Style.FILL);
        // Keeps the spacing at least as wide as the big marker's radius so markers do not swallow
        // the gap between points.
        interval_left_right = interval_left_right > radius_big ? interval_left_right : radius_big;
        path = new Path();
        margin_bottom = getResources().getDimension(R.dimen.hlin_tv_height);
        creatBitmaps();
        // Width is spacing × count plus both side margins; for 5 values that is 50 × 5 + 40 = 290
        // px, while the height fills the parent.
        this.setLayoutParams(new ViewGroup.LayoutParams((int) (interval_left_right
                * milliliter.size()) + margin_left_right * 2,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initMaxMinDValue(milliliter);
        for (int it = 0; it < milliliter.size(); it++) {
            xPosList.add(interval_left_right * it + margin_left_right);
        }
    }

    // 初始化值
    private void initMaxMinDValue(List<Float> milliliter) {
        float oldmax = milliliter.get(0);
        float oldmin = milliliter.get(0);
        for (int kk = 0; kk < milliliter.size(); kk++) {
            if (milliliter.get(kk) > oldmax) {
                oldmax = milliliter.get(kk);
            }
            if (milliliter.get(kk) < oldmin) {
                oldmin = milliliter.get(kk);
            }
        }
        // Equal values leave MinValue at its initial 0 and d_Value at 0, which switches getHeiPos
        // to its fixed-height branch.
        if (oldmax == oldmin) {
            this.MaxValue = oldmax / 0.8f;
            d_Value = 0f;
        } else {
            // Pads the range by a quarter of its width on each side: for values 60 and 70, Max =
            // (350 - 60)/4 = 72.5 and Min = (300 - 70)/4 = 57.5, so d_Value = 15.
            this.MaxValue = (oldmax * 5 - oldmin) / (5 - 1);
            this.MinValue = (oldmin * 5 - oldmax) / (5 - 1);

            d_Value = MaxValue - MinValue;
        }
        Log.i(TAG, "初始化最大值MaxValue=" + MaxValue);
        Log.i(TAG, "初始化最小值MinValue====" + MinValue);
    }

    private void creatBitmaps() {

        bm_sel = Bitmap.createBitmap(radius_big * 2, radius_big * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm_sel);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(radius_big, radius_big, radius_small, paint);

        paint.setStyle(Paint.Style.STROKE);
        // Integer arithmetic: (10 - 5 - 1)/2 = 2, so the selected marker is a filled dot of radius
        // 5 inside a 2 px ring of radius 8, on a 20 × 20 bitmap.
        paint.setStrokeWidth((radius_big - radius_small - 1) / 2);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawCircle(radius_big, radius_big, radius_big - (radius_big - radius_small - 1) / 2, paint);

        // The unselected marker is a plain filled dot of radius 5 on a 10 × 10 bitmap.
        bm_unsel = Bitmap.createBitmap(radius_small * 2, radius_small * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bm_unsel);
        Paint paint2 = new Paint();
        paint2.setColor(Color.WHITE);
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.FILL);
        canvas2.drawCircle(radius_small, radius_small, radius_small, paint2);
    }
}
