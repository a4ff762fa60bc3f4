/*
 * ButterKnife binding for FitChangeUserDialog: the constructor fills rvUserList and wires
 * btn_change to the dialog's onClick, and unbind undoes both. When only the dialog is given, views
 * are looked up in its window's decor view, so the content view must already be set.
 */
package com.raltazo.iweight.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;

public class FitChangeUserDialog_ViewBinding implements Unbinder {
  private FitChangeUserDialog target;

  private View btnChangeView;

  @UiThread
  public FitChangeUserDialog_ViewBinding(FitChangeUserDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FitChangeUserDialog_ViewBinding(final FitChangeUserDialog target, View source) {
    this.target = target;

    View view;
    target.rvUserList = Utils.findRequiredViewAsType(source, R.id.rv_user_list, "field 'rvUserList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_change, "method 'onClick'");
    btnChangeView = view;
    // DebouncingOnClickListener drops clicks that follow each other in quick succession, so one
    // fast double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FitChangeUserDialog target = this.target;
    // Target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvUserList = null;

    btnChangeView.setOnClickListener(null);
    btnChangeView = null;
  }
}
