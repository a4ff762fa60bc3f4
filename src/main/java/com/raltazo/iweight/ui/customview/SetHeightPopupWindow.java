/*
 * Shows a bottom popup with a scrolling wheel for picking a height between 50 and 250, and reports
 * the pick through a callback. The constructor inflates the layout, sets up the window and
 * installs a touch handler. initViews then turns the incoming height into a wheel index and wires
 * up the wheel and the two buttons. A wheel index and a height differ by MIN_VALUE, and onClick
 * adds it back before calling OnHeightChangedListener.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.WheelTextAdapter;
import com.raltazo.iweight.wheel.OnWheelChangedListener;
import com.raltazo.iweight.wheel.OnWheelScrollListener;
import com.raltazo.iweight.wheel.WheelView;

public class SetHeightPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private WheelView wv_change_height;
    /**
     * Wheel index 0 stands for MIN_VALUE. DEFAULT_VALUE is used as the start whenever the height
     * passed in falls outside MIN_VALUE..MAX_VALUE.
     */
    private static final int MIN_VALUE = 50;
    private static final int MAX_VALUE = 250;
    private static final int DEFAULT_VALUE = 170;

    /**
     * Starting height given to the constructor; it is read only by initViews to choose the first
     * wheel position.
     */
    private int height;

    private OnHeightChangedListener listener;

    public interface OnHeightChangedListener{
        void onHeightChanged(int height);
    }

    public SetHeightPopupWindow(Context context, int height, OnHeightChangedListener listener) {
        super(context);
        this.mContext = context;
        this.height = height;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_set_height, null);

        // 设置弹出窗体的View
        this.setContentView(view);
        // No background drawable is set, so closing on a tap outside the panel is handled by the
        // content view's touch listener below.
        this.setBackgroundDrawable(null);

        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // view添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Top edge of the picker panel inside the content view; this local shadows the
                // height field.
                int height = view.findViewById(R.id.ll_pop_height).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a finger lifted above the panel closes the popup. Returning true
                    // consumes every touch on the content view.
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        initViews(view);
    }

    private void initViews(View view){
        int index;
        // Both bounds are inclusive, so 50 maps to index 0 and 250 to index 200. For example, 175
        // gives index 125, while 30 or 300 falls back to DEFAULT_VALUE, index 120.
        if (height >= MIN_VALUE && height <= MAX_VALUE){
            index = height - MIN_VALUE;
        } else {
            index = DEFAULT_VALUE - MIN_VALUE;
        }
        final WheelView wv = (WheelView) view.findViewById(R.id.wv_change_height);
        this.wv_change_height = wv;
        final WheelTextAdapter adapter = new WheelTextAdapter(mContext, index, R.color.theme_color, R.color.theme_color_30, MIN_VALUE, MAX_VALUE);
        wv.setViewAdapter(adapter);
        wv.setVisibleItems(5);
        wv.setCurrentItem(index);

        // On every item change, and again once scrolling stops, the text of the current item is
        // passed to the adapter's setTextSize so the adapter can restyle the selected entry.
        wv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                adapter.setTextSize(currentText);
            }
        });
        wv.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                adapter.setTextSize(currentText);
            }
        });

        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnQuery = (Button) view.findViewById(R.id.btn_query);
        btnCancel.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The popup is dismissed first for either button; only the confirm button reports a value.
        dismiss();
        int i = view.getId();
        if (i == R.id.btn_cancel) {

        } else if (i == R.id.btn_query) {
            // Turns the wheel index back into a height, so index 125 reports 175.
            this.listener.onHeightChanged(wv_change_height.getCurrentItem() + MIN_VALUE);
        }
    }
}
