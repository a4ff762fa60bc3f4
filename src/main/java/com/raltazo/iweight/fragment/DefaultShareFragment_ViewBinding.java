/*
 * Looks up DefaultShareFragment's views in the inflated layout, stores them in the fragment's
 * fields and wires two toggle images to the fragment's onClick, after the parent binding has bound
 * its own fields. unbind undoes these steps: it clears this class's fields and listeners first and
 * hands on to the parent last. One instance binds one fragment once, and a second unbind throws.
 */
package com.raltazo.iweight.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;

/**
 * Binds DefaultShareFragment's own views and the two visibility toggles on top of those bound by
 * ShareBaseFragment_ViewBinding.
 */
public class DefaultShareFragment_ViewBinding extends ShareBaseFragment_ViewBinding {
  private DefaultShareFragment target;

  /**
   * Kept only so unbind can detach the click listener set in the constructor; the fragment's own
   * field is cleared separately.
   */
  private View compareWeightVisibleView;

  private View compareUserVisibleView;

  @UiThread
  public DefaultShareFragment_ViewBinding(final DefaultShareFragment target, View source) {
    // Parent fields are bound first, so a missing parent view fails before any of the lookups
    // below.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source, naming the field in its
    // message, so a layout change shows up at bind time rather than as a later null.
    target.grade = Utils.findRequiredViewAsType(source, R.id.grade, "field 'grade'", TextView.class);
    target.compareWeight = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'compareWeight'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.compare_weight_visible, "field 'compareWeightVisible' and method 'onClick'");
    target.compareWeightVisible = Utils.castView(view, R.id.compare_weight_visible, "field 'compareWeightVisible'", ImageView.class);
    compareWeightVisibleView = view;
    // The debouncing listener drops further clicks until the current one has been handled; both
    // toggles pass the clicked view to the same onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.compare_user_visible, "field 'compareUserVisible' and method 'onClick'");
    target.compareUserVisible = Utils.castView(view, R.id.compare_user_visible, "field 'compareUserVisible'", ImageView.class);
    compareUserVisibleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.compareUser = Utils.findRequiredViewAsType(source, R.id.compare_user_text, "field 'compareUser'", TextView.class);
    target.compareUserView = Utils.findRequiredView(source, R.id.compare_user, "field 'compareUserView'");
    target.shapeImg = Utils.findRequiredViewAsType(source, R.id.shape_style_img, "field 'shapeImg'", ImageView.class);
    target.shapeText = Utils.findRequiredViewAsType(source, R.id.shape_style_text, "field 'shapeText'", TextView.class);
  }

  @Override
  public void unbind() {
    DefaultShareFragment target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grade = null;
    target.compareWeight = null;
    target.gridView = null;
    target.compareWeightVisible = null;
    target.compareUserVisible = null;
    target.compareUser = null;
    target.compareUserView = null;
    target.shapeImg = null;
    target.shapeText = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the fragment.
    compareWeightVisibleView.setOnClickListener(null);
    compareWeightVisibleView = null;
    compareUserVisibleView.setOnClickListener(null);
    compareUserVisibleView = null;

    // The parent is unbound last, after this subclass has released its own views.
    super.unbind();
  }
}
