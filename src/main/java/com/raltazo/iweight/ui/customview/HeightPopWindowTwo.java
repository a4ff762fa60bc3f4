/*
 * Shows a full-width bottom popup with a number wheel for choosing a height between 50 and 250,
 * starting at the value passed in. The confirm label sends the wheel value to HeightPopCallBackTwo
 * with type 0 and closes the popup. A touch released above the wheel closes it without any
 * callback.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.UtilsSundry;

public class HeightPopWindowTwo extends PopupWindow {
    Context context;

    View rootView;
    CustomNumberPicker wheels;
    TextView tv_wheels;
    TextView tv_wheels_que;
    /**
     * From this popup type is always 0 and pos carries the picked height value, not a list index.
     */
    public static interface HeightPopCallBackTwo{
        void setHeight(int type,int pos);
    }
    HeightPopCallBackTwo heightPopCallBack;
    public HeightPopWindowTwo(Context context,final HeightPopCallBackTwo heightPopCallBack,int currentHeight){
        super(context);
        this.heightPopCallBack=heightPopCallBack;
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        rootView = inflater.inflate(R.layout.pop_height_view, null);
        wheels= (CustomNumberPicker) rootView.findViewById(R.id.wheels);
        tv_wheels= (TextView) rootView.findViewById(R.id.tv_wheels);
        tv_wheels_que= (TextView) rootView.findViewById(R.id.tv_wheels_queding);
        tv_wheels_que.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heightPopCallBack.setHeight(0,wheels.getValue());
                dismiss();
            }
        });

        // 10 sp is converted to pixels first because the size is set in pixel units.
        tv_wheels.setTextSize(TypedValue.COMPLEX_UNIT_PX, UtilsSundry.sp2px(context,10));
        wheels.setMinValue(50);
        wheels.setMaxValue(250);
        // Set after the range so the start value is taken within 50 to 250.
        wheels.setValue(currentHeight);
        // 添加change事件
        wheels.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }
        });

        // 设置ContentView
        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // A fully transparent background, so only the inflated layout is drawn.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // Consumes every touch; only an ACTION_UP whose y is above the wheel's top edge dismisses,
        // e.g. with the wheel top at 300 px a release at y 120 closes the popup.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = rootView.findViewById(R.id.wheels).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

}
