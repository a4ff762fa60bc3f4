/*
 * Shows a bottom popup for choosing a height as feet and inches on two wheels, and reports both
 * counts on confirm. A stored height between 50 and 250 is turned into start positions through
 * UtilsSundry.getFeet and getInch; any other value uses 170. The feet wheel has bounds 1 to 8, so
 * a feet count sits at position feet minus one and is recovered by adding one. The inch wheel
 * starts at 0, so its position equals the inch count.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.WheelTextAdapter;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wheel.OnWheelChangedListener;
import com.raltazo.iweight.wheel.OnWheelScrollListener;
import com.raltazo.iweight.wheel.WheelView;

public class SetHeightInchPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private WheelView wv_feet, wv_inch;

    /**
     * Bounds of the feet wheel; because it starts at 1, each position is one less than its feet
     * value.
     */
    private static final int MAX_VALUE = 8;
    private static final int MIN_VALUE = 1;

    /**
     * Accepted range for the stored height, and the value used when the height falls outside that
     * range.
     */
    private static final int MAX_VALUE_CM = 250;
    private static final int MIN_VALUE_CM = 50;
    private static final int DEFAULT_VALUE = 170;

    private int feetCurrentItem = 0;
    private int inchCurrentItem = 0;

    /**
     * Height from the caller, read once in initViews to choose the start positions.
     */
    private int height;
    private OnInchChangedListener listener;

    /**
     * 带有布局之外的点击事件监听的封装
     */
    public SetHeightInchPopupWindow(Context context, int height, OnInchChangedListener listener) {
        super(context);
        this.mContext = context;
        this.height = height;
        this.listener = listener;
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popup_set_height_inch, null);
        setContentView(view);
        setBackgroundDrawable(null);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // Dismisses when a finger lifts above the top of ll_pop_height. The local height here is
        // that panel's top edge, not the stored height field.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.ll_pop_height).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        initViews(view);
    }

    /**
     * 初始化布局
     *
     * @param view
     */
    private void initViews(View view) {
        // An out-of-range height such as 0 or 300 falls back to DEFAULT_VALUE, so the wheels open
        // on the positions for 170.
        if (height >= MIN_VALUE_CM && height <= MAX_VALUE_CM) {
            // Subtracting one turns the feet count into a position on a wheel that starts at 1;
            // the inch value is used as is, because its wheel starts at 0.
            feetCurrentItem = UtilsSundry.getFeet(height) - 1;
            inchCurrentItem = UtilsSundry.getInch(height);
        } else {
            feetCurrentItem = UtilsSundry.getFeet(DEFAULT_VALUE) - 1;
            inchCurrentItem = UtilsSundry.getInch(DEFAULT_VALUE);
        }
        wv_feet = (WheelView) view.findViewById(R.id.wv_feet);
        final WheelTextAdapter feetAdapter = new WheelTextAdapter(mContext, feetCurrentItem, R.color.theme_color, R.color.theme_color_30, MIN_VALUE, MAX_VALUE);
        wv_feet.setViewAdapter(feetAdapter);
        wv_feet.setVisibleItems(5);
        wv_feet.setCurrentItem(feetCurrentItem);
        // 添加change事件
        wv_feet.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String newYear = (String) feetAdapter.getItemText(wheel.getCurrentItem());
                feetAdapter.setTextSize(newYear);

            }
        });
        // 添加滚动事件
        wv_feet.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                String newYear = (String) feetAdapter.getItemText(wheel.getCurrentItem());
                feetAdapter.setTextSize(newYear);
            }
        });





        wv_inch = (WheelView) view.findViewById(R.id.wv_inch);
        // Inch wheel bounds are 0 to 11, giving twelve positions, each equal to its inch count.
        final WheelTextAdapter inchAdapter = new WheelTextAdapter(mContext, inchCurrentItem, R.color.theme_color, R.color.theme_color_30, 0, 11);
        wv_inch.setViewAdapter(inchAdapter);
        wv_inch.setVisibleItems(5);
        wv_inch.setCurrentItem(inchCurrentItem);
        // 添加change事件
        wv_inch.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String newYear = (String) inchAdapter.getItemText(wheel.getCurrentItem());
                inchAdapter.setTextSize(newYear);

            }
        });
        // 添加滚动事件
        wv_inch.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                String newYear = (String) inchAdapter.getItemText(wheel.getCurrentItem());
                inchAdapter.setTextSize(newYear);
            }
        });

        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_query = (Button) view.findViewById(R.id.btn_query);
        btn_cancel.setOnClickListener(this);
        btn_query.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the switch, so cancel only closes the popup.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_cancel:
                break;
            case R.id.btn_query:
                // Adds one back to the feet position, so position 4 reports 5 feet; the inch
                // position is reported unchanged.
                listener.onInchChanged(wv_feet.getCurrentItem() + 1, wv_inch.getCurrentItem());
                break;

            default:
                break;
        }
    }

    /**
     * Receives the feet count and the inch count on confirm.
     */
    public interface OnInchChangedListener {
        void onInchChanged(int s, int m);
    }
}
