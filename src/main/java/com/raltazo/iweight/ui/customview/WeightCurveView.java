/*
 * Draws a weight history chart: each WeightBean becomes a point above a horizontal axis, joined
 * into a filled area, with its date below and a balloon showing its weight above. setWeightData
 * finds the largest weight and posts the point mapping so it uses the sizes onSizeChanged derives
 * (pointGap is an eighth of the width, the axis sits 30dp above the bottom). That mapping also
 * builds a gradient bitmap with vertical grid lines once, and onDraw uses it as a shader to fill
 * only the area under the curve. onDraw reads pointList and weightBeenList by the same index.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;

public class WeightCurveView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width, height;
    private int pointGap, pointRadius;
    private int xAxisY;
    private ArrayList<PointF> pointList;
    private ArrayList<WeightBean> weightBeenList;
    private PointF pointF;
    private Path path = new Path();
    private Path pathText = new Path();
    private float maxWeight;
    private float maxWeightY;
    private Bitmap bgBitmap;
    private RectF rectF = new RectF();
    private int rectFLength;
    private float textBaseLine;
    /**
     * Reassigned in the constructor after the text size is set to 10dp, because this initializer
     * reads metrics for the default size; onDraw uses it to centre the weight text in each
     * balloon.
     */
    private Paint.FontMetrics fm = paint.getFontMetrics();
    private int weightUtil;

    public WeightCurveView(Context context) {
        this(context, null);
    }

    public WeightCurveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeightCurveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(dp2px(10));
        fm = paint.getFontMetrics();
        paint.setTextAlign(Paint.Align.CENTER);
        pointList = new ArrayList<>();
        weightBeenList = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int height = dp2px(200);
        // Falls back to a 200dp height unless the parent fixes the height at 200dp or more, so a
        // wrap_content height yields 200dp.
        if (heightMode != MeasureSpec.EXACTLY || heightSize < height) {
            setMeasuredDimension(widthSize, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setWeightData(ArrayList<WeightBean> weightData, int units) {
        if (weightData == null) return;

        weightUtil = units;
        weightBeenList = weightData;
        maxWeight = 0;
        pointList.clear();

        for (WeightBean bean : weightBeenList) {
            if (bean.weight > maxWeight) {
                maxWeight = bean.weight;
            }
        }

        // With no positive weight, returns before posting; pointList is already cleared, but no
        // redraw is requested.
        if (maxWeight <= 0) return;

        // Posted so the mapping runs after layout, when width, pointGap and xAxisY from
        // onSizeChanged are set; before that they are still zero.
        post(new Runnable() {
            @Override
            public void run() {

                // The tallest point reaches two thirds of the axis height, with integer division
                // first: xAxisY 510 gives 510 / 9 = 56, times 6 = 336px.
                maxWeightY = xAxisY / 9 * 6;
                pointList.clear();


                for (int i = 0; i < weightBeenList.size(); i++) {
                    WeightBean weightBean = weightBeenList.get(i);

                    float x = 0;

                    // The first and last points sit pointGap from each edge and inner points at
                    // odd multiples of pointGap; with width 800 (pointGap 100), four beans map to
                    // x = 100, 300, 500, 700.
                    if (i == 0) {
                        x = pointGap;
                    } else if (i == weightBeenList.size() - 1) {
                        x = width - pointGap;
                    } else {
                        x = (i * pointGap * 2 + pointGap);
                    }

                    float y = weightBean.weight / maxWeight * maxWeightY;

                    // Keeps each point at least three radii above the axis, so small weights still
                    // clear the axis line.
                    if (y < pointRadius * 3) {
                        y = pointRadius * 3;
                    }


                    PointF point = new PointF(x, xAxisY - y);

                    pointList.add(point);

                }

                drawBgBitmap();

                invalidate();

            }
        });

    }

    private void drawBgBitmap() {
        // Built only once, at the size current on the first data set, and reused by every later
        // call.
        if (bgBitmap == null) {

            bgBitmap = Bitmap.createBitmap(width, xAxisY, Bitmap.Config.ARGB_8888);
            Bitmap bitmap = this.bgBitmap;
            Canvas canvas = new Canvas(bitmap);

            paint.setShader(new LinearGradient(0, 0, 0, xAxisY, new int[]{getResources().getColor(R.color.theme_color_30), Color.WHITE}, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, xAxisY, paint);
            paint.setShader(null);


            paint.setStrokeWidth(1);
            path.reset();
            paint.setColor(getResources().getColor(R.color.theme_color_30));
            paint.setStyle(Paint.Style.STROKE);
            path.moveTo(pointGap / 2, 0);
            path.lineTo(pointGap / 2, xAxisY);
            canvas.drawPath(path, paint);

            canvas.save();
            // Each translate adds another pointGap / 2, so together with the first line this gives
            // 13 lines, at 50 to 650 when pointGap is 100.
            for (int i = 0; i < 12; i++) {
                canvas.translate(pointGap / 2, 0);
                canvas.drawPath(path, paint);
            }
            canvas.restore();

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.width = w;
        this.height = h;
        pointGap = width / 8;
        pointRadius = dp2px(3);
        this.xAxisY = height - dp2px(30);
        rectFLength = dp2px(30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pointList.isEmpty()) return;


        canvas.drawColor(Color.WHITE);


        path.reset();

        paint.setStrokeWidth(dp2px(1));
        paint.setColor(getResources().getColor(R.color.theme_color));
        paint.setStyle(Paint.Style.STROKE);
        path.moveTo(0, xAxisY);
        path.lineTo(width, xAxisY);
        canvas.drawPath(path, paint);
        path.reset();


        // The fill outline starts 1dp above the axis under the first point, so the fill stops just
        // above the axis stroke.
        path.moveTo(pointList.get(0).x, xAxisY - dp2px(1));
        paint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < pointList.size(); i++) {
            pointF = pointList.get(i);

            paint.setColor(getResources().getColor(R.color.theme_color));
            canvas.drawText(weightBeenList.get(i).date, pointF.x, height - dp2px(10), paint);

            path.lineTo(pointF.x, pointF.y);


            paint.setColor(getResources().getColor(R.color.theme_color));

            pathText.reset();
            // The balloon runs from a tip 3 radii above the point into a 340-degree arc of a
            // rectFLength-wide circle whose bottom is 4 radii above the point; the arc goes from
            // 100 to 80 degrees, leaving a gap at the bottom that arcTo joins to the tip.
            pathText.moveTo(pointF.x, pointF.y - pointRadius * 3);
            rectF.set(pointF.x - rectFLength / 2, pointF.y - pointRadius * 4 - rectFLength, pointF.x + rectFLength / 2, pointF.y - pointRadius * 4);
            pathText.arcTo(rectF, 100, 340,false);

            canvas.drawPath(pathText, paint);

            paint.setColor(Color.WHITE);
            // Puts the text's vertical middle at the circle centre: the centre y (bottom minus
            // half the length) plus half the font height, minus fm.bottom.
            textBaseLine = rectF.bottom - rectFLength / 2 + (fm.bottom - fm.top) / 2 - fm.bottom;

            canvas.drawText(UtilsSundry.unitConversion_cwArr(getContext(), weightUtil, weightBeenList.get(i).weight)[0], pointF.x, textBaseLine, paint);

        }


        paint.setColor(getResources().getColor(R.color.theme_color));
        paint.setStyle(Paint.Style.FILL);
        // Drops back to the axis under the last point and closes to the start, giving the polygon
        // under the curve.
        path.lineTo(pointList.get(pointList.size() - 1).x, xAxisY - dp2px(1));
        path.close();

        // The shader replaces the paint colour, so the gradient and grid lines show only inside
        // the polygon; it is cleared afterwards so the circles use plain colours.
        if (bgBitmap != null) {
            paint.setShader(new BitmapShader(bgBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }

        canvas.drawPath(path, paint);

        paint.setShader(null);


        // Each point gets a circle of pointRadius in theme_color, then a circle twice as large in
        // theme_color_30 drawn over it.
        for (int i = 0; i < pointList.size(); i++) {
            pointF = pointList.get(i);
            paint.setColor(getResources().getColor(R.color.theme_color));
            canvas.drawCircle(pointF.x, pointF.y, pointRadius, paint);

            paint.setColor(getResources().getColor(R.color.theme_color_30));
            canvas.drawCircle(pointF.x, pointF.y, pointRadius * 2, paint);
        }

    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * This is an inner, non-static class, so every instance needs a WeightCurveView; onDraw reads
     * date and weight directly.
     */
    public class WeightBean {
        String date;
        float weight;

        public WeightBean(String date, float weight) {
            this.date = date;
            this.weight = weight;
        }
    }
}
