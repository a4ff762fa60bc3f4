/*
 * Draws a pill-shaped two-state switch itself and listens to its own clicks to flip the state.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.raltazo.iweight.R;

/**
 * 单位设置的开关: 开为主题色、滑块在右, 关为灰色、滑块在左. 点击切换并通知 OnChangeListener;
 * setChecked 只改状态, 不通知.
 */
public class DanWeiSheZhiSwitchButton extends View implements View.OnClickListener {

    private boolean checked;
    private OnChangeListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnChangeListener {
        void onChange(DanWeiSheZhiSwitchButton sb, boolean state);
    }

    public DanWeiSheZhiSwitchButton(Context context) {
        this(context, null);
    }

    public DanWeiSheZhiSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering itself as click listener means a later outside call to setOnClickListener
        // replaces the toggling.
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The state flips before the listener runs, so onChange receives the new value.
        setChecked(!checked);
        if (listener != null) {
            listener.onChange(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 50 by 28 dp, e.g. 100 by 56 px at density 2; resolveSize keeps an exact
        // parent size and caps the default under an at-most limit.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        paint.setColor(getResources().getColor(checked ? R.color.theme_color : R.color.gray_light));
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        paint.setColor(getResources().getColor(R.color.white));
        // The thumb centre sits r in from the left or right edge, with radius r minus 2 px,
        // leaving a 2 px rim of track; at height 56, r is 28 and the thumb radius 26.
        canvas.drawCircle(checked ? getWidth() - r : r, r, r - 2, paint);
    }
}
