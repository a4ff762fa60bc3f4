/*
 * A View that shows one fixed icon resource tinted with the gray_light color and sized exactly to
 * the icon. init builds the tinted copy once, in the constructor. onMeasure takes its size from
 * the source icon, and onDraw only paints the prepared copy.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.raltazo.iweight.R;

public class MySanJiaoView extends View {
    private Paint mPaint;
    private Bitmap bt_sanjiao;// 三角形图标


    private Bitmap mBitmap;
    private Canvas mCanvas;
    private RectF mRectF;

    public MySanJiaoView(Context context) {
        super(context);
        init(context);

    }

    public MySanJiaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }


    public MySanJiaoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view size is the decoded icon's pixel size,
        // which init sets before any measure pass.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(bt_sanjiao.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(bt_sanjiao.getHeight(), MeasureSpec.EXACTLY));
    }

    private void init(Context mContext) {
        bt_sanjiao = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.expand_hold_white_forhis);


        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.gray_light));


        // The copy must be mutable ARGB_8888 because a Canvas draws only into a mutable bitmap,
        // and the tint needs an alpha channel.
        mBitmap = Bitmap.createBitmap(bt_sanjiao).copy(Bitmap.Config.ARGB_8888, true);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawBitmap(mBitmap, 0, 0, mPaint);
        mRectF = new RectF(0, 0, bt_sanjiao.getWidth(), bt_sanjiao.getHeight());
        // SRC_IN keeps the gray only where the icon already has alpha, so filling the whole
        // rectangle recolors the icon's shape and leaves transparent pixels transparent.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mCanvas.drawRect(mRectF, mPaint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A null paint is enough because the tint is already baked into mBitmap.
        canvas.drawBitmap(mBitmap,0,0,null);

        Log.i("viewlog","getMeasuredWidth="+getMeasuredWidth());
        Log.i("viewlog","wgetMeasuredHeightith="+getMeasuredHeight());
    }
}
