/*
 * Binds the share_content ListView into ShareStyle4Fragment.listView after the base class binding,
 * and on unbind clears that field before the base unbind.
 */
package com.raltazo.iweight.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.raltazo.iweight.R;

public class ShareStyle4Fragment_ViewBinding extends ShareBaseFragment_ViewBinding {
  private ShareStyle4Fragment target;

  @UiThread
  public ShareStyle4Fragment_ViewBinding(ShareStyle4Fragment target, View source) {
    super(target, source);

    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.share_content, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    ShareStyle4Fragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    super.unbind();
  }
}
