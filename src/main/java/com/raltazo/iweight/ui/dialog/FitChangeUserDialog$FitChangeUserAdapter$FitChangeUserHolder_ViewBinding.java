/*
 * Copies the two views of one user row, the round photo and the name text, from the row's inflated
 * view into the holder's fields, and clears them again on unbind. The binding keeps its holder
 * only until unbind, and unbind can run just once; a second call throws.
 */
package com.raltazo.iweight.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.customview.CircleImageView;

/**
 * Binds the views of one FitChangeUserDialog list item. ButterKnife finds this class by the
 * holder's binary name plus "_ViewBinding".
 */
public class FitChangeUserDialog$FitChangeUserAdapter$FitChangeUserHolder_ViewBinding implements Unbinder {
  private FitChangeUserDialog.FitChangeUserAdapter.FitChangeUserHolder target;

  @UiThread
  public FitChangeUserDialog$FitChangeUserAdapter$FitChangeUserHolder_ViewBinding(FitChangeUserDialog.FitChangeUserAdapter.FitChangeUserHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the id is absent from
    // source or the view has another type, so the row layout must contain both ids.
    target.civUserPhoto = Utils.findRequiredViewAsType(source, R.id.civ_user_photo, "field 'civUserPhoto'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FitChangeUserDialog.FitChangeUserAdapter.FitChangeUserHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civUserPhoto = null;
    target.tvUserName = null;
  }
}
