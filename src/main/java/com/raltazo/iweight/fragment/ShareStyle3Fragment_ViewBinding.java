/*
 * Connects the fragment's view fields to the views in its layout and sends clicks on the back,
 * exchange and create views to the fragment's onClick. The constructor binds the base class first,
 * then looks up each view by ID. unbind clears the fields and listeners and then unbinds the base
 * class.
 */
package com.raltazo.iweight.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;

public class ShareStyle3Fragment_ViewBinding extends ShareBaseFragment_ViewBinding {
  private ShareStyle3Fragment target;

  /**
   * Kept only so unbind can detach the listener from the back view.
   */
  private View view2131296640;

  /**
   * Kept so unbind can detach the listener from the exchange button.
   */
  private View view2131296451;

  /**
   * Kept so unbind can detach the listener from the create button.
   */
  private View view2131296397;

  @UiThread
  public ShareStyle3Fragment_ViewBinding(final ShareStyle3Fragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the ID is missing from the layout or the view has a
    // different type. The quoted text names the field in that error.
    target.beforeImg = Utils.findRequiredViewAsType(source, R.id.before_img, "field 'beforeImg'", ImageView.class);
    target.afterImg = Utils.findRequiredViewAsType(source, R.id.after_img, "field 'afterImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.exchange_img, "field 'exchangeImg' and method 'onClick'");
    target.exchangeImg = Utils.castView(view, R.id.exchange_img, "field 'exchangeImg'", Button.class);
    view2131296451 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.startDate = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'startDate'", TextView.class);
    target.endDate = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'endDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.create_pic, "field 'createPic' and method 'onClick'");
    target.createPic = Utils.castView(view, R.id.create_pic, "field 'createPic'", Button.class);
    view2131296397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
    target.dateInterval = Utils.findRequiredViewAsType(source, R.id.date_interval, "field 'dateInterval'", TextView.class);
    target.weightReduce = Utils.findRequiredViewAsType(source, R.id.weight_reduce, "field 'weightReduce'", TextView.class);
    target.fatReduce = Utils.findRequiredViewAsType(source, R.id.fat_reduce, "field 'fatReduce'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_actionbar_back, "field 'backBtn' and method 'onClick'");
    target.backBtn = view;
    view2131296640 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleView = Utils.findRequiredView(source, R.id.il_share_actionbar, "field 'titleView'");
  }

  @Override
  public void unbind() {
    ShareStyle3Fragment target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beforeImg = null;
    target.afterImg = null;
    target.exchangeImg = null;
    target.startDate = null;
    target.endDate = null;
    target.createPic = null;
    target.tipText = null;
    target.dateInterval = null;
    target.weightReduce = null;
    target.fatReduce = null;
    target.backBtn = null;
    target.titleView = null;

    // Listeners are removed so these views stop holding a reference to the fragment.
    view2131296451.setOnClickListener(null);
    view2131296451 = null;
    view2131296397.setOnClickListener(null);
    view2131296397 = null;
    view2131296640.setOnClickListener(null);
    view2131296640 = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
