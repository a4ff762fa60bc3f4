/*
 * Connects BaseEditUserActivity's annotated fields and click handler to the views under a root
 * view. Each view is looked up by id, cast to its field type and stored on the activity. Clickable
 * ones get a debouncing listener that forwards to target.onClick, so one method handles every
 * click. unbind undoes this: it clears the fields and listeners, and a second call throws.
 */
package com.raltazo.iweight.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.customview.CircleImageView;

public class BaseEditUserActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is what detects a repeated unbind.
   */
  private BaseEditUserActivity target;

  /**
   * Kept separately so unbind can remove listeners after the activity's fields have already been
   * nulled.
   */
  private View ivBackView;
  private View tvOperationView;
  private View civUserPhotoView;
  private View etUserNameView;
  private View llUserNameView;
  private View tvMaleView;
  private View tvFemaleView;
  private View llUserAgeView;
  private View llUserHeiView;
  private View llUserTargetView;
  private View btnUserQueryView;

  @UiThread
  public BaseEditUserActivity_ViewBinding(BaseEditUserActivity target) {
    // Uses the window's decor view as the root, so this constructor must run after setContentView
    // or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseEditUserActivity_ViewBinding(final BaseEditUserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the description string
    // becomes part of that error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Further clicks are ignored until the listener re-enables itself on the main thread, so a
    // quick double tap cannot run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_operation, "field 'tvOperation' and method 'onClick'");
    target.tvOperation = Utils.castView(view, R.id.tv_operation, "field 'tvOperation'", TextView.class);
    tvOperationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_user_photo, "field 'civUserPhoto' and method 'onClick'");
    target.civUserPhoto = Utils.castView(view, R.id.civ_user_photo, "field 'civUserPhoto'", CircleImageView.class);
    civUserPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_user_name, "field 'etUserName' and method 'onClick'");
    target.etUserName = Utils.castView(view, R.id.et_user_name, "field 'etUserName'", EditText.class);
    etUserNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_name, "field 'llUserName' and method 'onClick'");
    target.llUserName = Utils.castView(view, R.id.ll_user_name, "field 'llUserName'", LinearLayout.class);
    llUserNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_male, "field 'tvMale' and method 'onClick'");
    target.tvMale = Utils.castView(view, R.id.tv_male, "field 'tvMale'", TextView.class);
    tvMaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_female, "field 'tvFemale' and method 'onClick'");
    target.tvFemale = Utils.castView(view, R.id.tv_female, "field 'tvFemale'", TextView.class);
    tvFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The age, height and target text views are bound without listeners; only their enclosing rows
    // respond to taps.
    target.tvUserAge = Utils.findRequiredViewAsType(source, R.id.tv_user_age, "field 'tvUserAge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_user_age, "field 'llUserAge' and method 'onClick'");
    target.llUserAge = Utils.castView(view, R.id.ll_user_age, "field 'llUserAge'", LinearLayout.class);
    llUserAgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvUserHei = Utils.findRequiredViewAsType(source, R.id.tv_user_hei, "field 'tvUserHei'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_user_hei, "field 'llUserHei' and method 'onClick'");
    target.llUserHei = Utils.castView(view, R.id.ll_user_hei, "field 'llUserHei'", LinearLayout.class);
    llUserHeiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvUserTarget = Utils.findRequiredViewAsType(source, R.id.tv_user_target, "field 'tvUserTarget'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_user_target, "field 'llUserTarget' and method 'onClick'");
    target.llUserTarget = Utils.castView(view, R.id.ll_user_target, "field 'llUserTarget'", LinearLayout.class);
    llUserTargetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_query, "field 'btnUserQuery' and method 'onClick'");
    target.btnUserQuery = Utils.castView(view, R.id.btn_user_query, "field 'btnUserQuery'", Button.class);
    btnUserQueryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Bound for field access only; no click handler is attached.
    target.llEditUser = Utils.findRequiredViewAsType(source, R.id.ll_edit_user, "field 'llEditUser'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseEditUserActivity target = this.target;
    // Prevents clearing bindings twice, for example an unbind repeated after the activity has
    // gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.ivBack = null;
    target.tvOperation = null;
    target.civUserPhoto = null;
    target.etUserName = null;
    target.llUserName = null;
    target.tvMale = null;
    target.tvFemale = null;
    target.tvUserAge = null;
    target.llUserAge = null;
    target.tvUserHei = null;
    target.llUserHei = null;
    target.tvUserTarget = null;
    target.llUserTarget = null;
    target.btnUserQuery = null;
    target.llEditUser = null;

    // Each listener captures target, so removing it stops the views from keeping the activity
    // reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvOperationView.setOnClickListener(null);
    tvOperationView = null;
    civUserPhotoView.setOnClickListener(null);
    civUserPhotoView = null;
    etUserNameView.setOnClickListener(null);
    etUserNameView = null;
    llUserNameView.setOnClickListener(null);
    llUserNameView = null;
    tvMaleView.setOnClickListener(null);
    tvMaleView = null;
    tvFemaleView.setOnClickListener(null);
    tvFemaleView = null;
    llUserAgeView.setOnClickListener(null);
    llUserAgeView = null;
    llUserHeiView.setOnClickListener(null);
    llUserHeiView = null;
    llUserTargetView.setOnClickListener(null);
    llUserTargetView = null;
    btnUserQueryView.setOnClickListener(null);
    btnUserQueryView = null;
  }
}
