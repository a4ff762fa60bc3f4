/*
 * Bottom popup holding a number picker from 0 to 180 that starts at the value passed in and, on
 * confirm, hands the picked number to the caller's callback and closes. The constructor inflates
 * the layout, wires the confirm text and the touch-to-dismiss handling, then configures the
 * window, so the popup is ready to show as soon as it is constructed.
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

public class TargetPopWindowTwo extends PopupWindow {
    Context context;
    View rootView;
    TextView tv_wheels_que, tv_wheels;
    CustomNumberPicker wheels;
    TargetPopCallBackTwo targetPopCallBack;

    /**
     * Receives the confirmed choice; this popup passes 0 as pos and the picker's value as
     * goalWeight.
     */
    public interface TargetPopCallBackTwo {
        void setTarget(int pos, int goalWeight);
    }

    public TargetPopWindowTwo(Context context, final TargetPopCallBackTwo targetPopCallBack, int pss) {
        super(context);
        this.targetPopCallBack = targetPopCallBack;
        this.context = context;
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_target_view, null);
        wheels = (CustomNumberPicker) rootView.findViewById(R.id.wheels);
        tv_wheels = (TextView) rootView.findViewById(R.id.tv_wheels);
        tv_wheels_que = (TextView) rootView.findViewById(R.id.tv_wheels_queding);
        tv_wheels_que.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is read at tap time, so the reported value is wherever the user
                // scrolled to, not the initial pss.
                targetPopCallBack.setTarget(0, wheels.getValue());
                dismiss();
            }
        });

        tv_wheels.setTextSize(TypedValue.COMPLEX_UNIT_PX, UtilsSundry.sp2px(context, 10));
        wheels.setMinValue(0);
        wheels.setMaxValue(180);
        // Min and max are set before pss so the initial value is applied against the 0–180 range.
        wheels.setValue(pss);
        wheels.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            }
        });
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // A fully transparent background, so only the inflated layout is visible around the
        // picker.
        ColorDrawable dw = new ColorDrawable(0x0);
        setBackgroundDrawable(dw);
        // Dismiss when the touch is released above the picker
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The picker's top edge in rootView coordinates is the boundary: a release above
                // it closes the popup, and a release on or below it does nothing here.
                int height = rootView.findViewById(R.id.wheels).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every event, including ACTION_DOWN, so the later events
                // of the gesture, among them the ACTION_UP tested above, keep arriving at this
                // listener.
                return true;
            }
        });
    }
}
