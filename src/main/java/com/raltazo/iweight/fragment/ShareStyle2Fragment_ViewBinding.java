/*
 * Connects ShareStyle2Fragment's annotated fields and click handler to an inflated view tree. The
 * constructor first lets the base binding set ShareBaseFragment's fields, then looks up each view
 * by id and assigns it to the target. The three buttons get listeners that all call
 * target.onClick, which branches on the view id. unbind reverses this by clearing the fields and
 * listeners, and it may run only once.
 */
package com.raltazo.iweight.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.customview.WeightCurveView;

public class ShareStyle2Fragment_ViewBinding extends ShareBaseFragment_ViewBinding {
    /**
     * Kept so unbind can clear the target's fields; unbind sets it to null, which is how a second
     * call is detected.
     */
    private ShareStyle2Fragment target;

    /**
     * The button views are held here because unbind nulls the target's fields before removing
     * these listeners.
     */
    private View immediatelyBtnView;
    private View selectDateView;
    private View cancelView;

    @UiThread
    public ShareStyle2Fragment_ViewBinding(ShareStyle2Fragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // ButterKnife's findRequiredViewAsType throws, naming the field, if the id is absent or
        // the view has another type, so layout mismatches surface at bind time.
        target.dateInterval = Utils.findRequiredViewAsType(source, R.id.date_interval, "field 'dateInterval'", TextView.class);
        target.targetWeight = Utils.findRequiredViewAsType(source, R.id.target_weight_num, "field 'targetWeight'", TextView.class);
        target.lightestWeight = Utils.findRequiredViewAsType(source, R.id.lightest_weight_num, "field 'lightestWeight'", TextView.class);
        target.heaviestWeight = Utils.findRequiredViewAsType(source, R.id.heaviest_weight_num, "field 'heaviestWeight'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.data_listview, "field 'listView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.immediately_btn, "field 'immediatelyBtn' and method 'onClick'");
        target.immediatelyBtn = Utils.castView(view, R.id.immediately_btn, "field 'immediatelyBtn'", Button.class);
        immediatelyBtnView = view;
        // DebouncingOnClickListener filters out clicks that arrive in quick succession before
        // passing the view on to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.select_date, "field 'selectDate' and method 'onClick'");
        target.selectDate = Utils.castView(view, R.id.select_date, "field 'selectDate'", Button.class);
        selectDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancel, "field 'cancelBtn'", Button.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.weightCurveView = Utils.findRequiredViewAsType(source, R.id.curve, "field 'weightCurveView'", WeightCurveView.class);
        // selectDateSpace is bound as a plain View, with no type cast.
        target.selectDateSpace = Utils.findRequiredView(source, R.id.select_date_space, "field 'selectDateSpace'");
    }

    @Override
    public void unbind() {
        ShareStyle2Fragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.dateInterval = null;
        target.targetWeight = null;
        target.lightestWeight = null;
        target.heaviestWeight = null;
        target.listView = null;
        target.immediatelyBtn = null;
        target.selectDate = null;
        target.cancelBtn = null;
        target.weightCurveView = null;
        target.selectDateSpace = null;

        immediatelyBtnView.setOnClickListener(null);
        immediatelyBtnView = null;
        selectDateView.setOnClickListener(null);
        selectDateView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        // The base binding is released last, after this class has cleared its own fields and
        // listeners.
        super.unbind();
    }
}
