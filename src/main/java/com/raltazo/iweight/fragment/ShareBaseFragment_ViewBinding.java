/*
 * Connects ShareBaseFragment's fields to views in an inflated layout and routes their clicks back
 * to it. The constructor looks up each view by id in the source view, casts it where the field is
 * typed, and assigns it into the target. For the eight buttons it also attaches a listener that
 * calls shareOnClick. It keeps references to those eight views so that unbind can detach their
 * listeners, and unbind clears the target's fields so the fragment holds no views after its view
 * is destroyed.
 */
package com.raltazo.iweight.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;

public class ShareBaseFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private ShareBaseFragment target;

  /**
   * Kept only so that unbind can remove the listener from each clickable view.
   */
  private View cancelShareView;
  private View shareWeChatView;
  private View shareSinaView;
  private View shareMomentsView;
  private View shareFacebookView;
  private View shareTwitterView;
  private View shareQqView;
  private View shareDownloadView;

  @UiThread
  public ShareBaseFragment_ViewBinding(final ShareBaseFragment target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent from source, and the quoted text names the
    // field in that error. Plain View fields need no cast.
    target.shareContentView = Utils.findRequiredView(source, R.id.share_content, "field 'shareContentView'");
    target.shareHeadView = Utils.findRequiredView(source, R.id.share_head_view, "field 'shareHeadView'");
    View view;
    // Cancel and each platform button follow the same four steps: look up, cast to the field type,
    // remember the view, attach a listener.
    view = Utils.findRequiredView(source, R.id.cancel_share, "field 'cancelShare' and method 'shareOnClick'");
    // castView fails, naming the field, if the view found is not a Button.
    target.cancelShare = Utils.castView(view, R.id.cancel_share, "field 'cancelShare'", Button.class);
    cancelShareView = view;
    // DebouncingOnClickListener ignores a click that arrives while a previous one is still
    // pending, so a fast double tap runs shareOnClick once. The clicked view carries the id that
    // shareOnClick switches on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat, "field 'shareWeChat' and method 'shareOnClick'");
    target.shareWeChat = Utils.castView(view, R.id.share_wechat, "field 'shareWeChat'", ImageButton.class);
    shareWeChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_sina, "field 'shareSina' and method 'shareOnClick'");
    target.shareSina = Utils.castView(view, R.id.share_sina, "field 'shareSina'", ImageButton.class);
    shareSinaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_moments, "field 'shareMoments' and method 'shareOnClick'");
    target.shareMoments = Utils.castView(view, R.id.share_moments, "field 'shareMoments'", ImageButton.class);
    shareMomentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_facebook, "field 'shareFacebook' and method 'shareOnClick'");
    target.shareFacebook = Utils.castView(view, R.id.share_facebook, "field 'shareFacebook'", ImageButton.class);
    shareFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_twitter, "field 'shareTwitter' and method 'shareOnClick'");
    target.shareTwitter = Utils.castView(view, R.id.share_twitter, "field 'shareTwitter'", ImageButton.class);
    shareTwitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qq, "field 'shareQq' and method 'shareOnClick'");
    target.shareQq = Utils.castView(view, R.id.share_qq, "field 'shareQq'", ImageButton.class);
    shareQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_download, "field 'shareDownload' and method 'shareOnClick'");
    target.shareDownload = Utils.castView(view, R.id.share_download, "field 'shareDownload'", ImageButton.class);
    shareDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call.
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", ImageView.class);
    target.shareDate = Utils.findRequiredViewAsType(source, R.id.share_date, "field 'shareDate'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.shareWayView = Utils.findRequiredView(source, R.id.share_way_view, "field 'shareWayView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local so the field can be nulled before the fragment's fields are
    // cleared. A second call to unbind finds null and throws.
    ShareBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the fragment's views be released after onDestroyView calls
    // unbind.
    target.shareContentView = null;
    target.shareHeadView = null;
    target.cancelShare = null;
    target.shareWeChat = null;
    target.shareSina = null;
    target.shareMoments = null;
    target.shareFacebook = null;
    target.shareTwitter = null;
    target.shareQq = null;
    target.shareDownload = null;
    target.userIcon = null;
    target.shareDate = null;
    target.userName = null;
    target.shareWayView = null;

    // Each listener is removed before the reference is dropped, so the views stop calling back
    // into the fragment.
    cancelShareView.setOnClickListener(null);
    cancelShareView = null;
    shareWeChatView.setOnClickListener(null);
    shareWeChatView = null;
    shareSinaView.setOnClickListener(null);
    shareSinaView = null;
    shareMomentsView.setOnClickListener(null);
    shareMomentsView = null;
    shareFacebookView.setOnClickListener(null);
    shareFacebookView = null;
    shareTwitterView.setOnClickListener(null);
    shareTwitterView = null;
    shareQqView.setOnClickListener(null);
    shareQqView = null;
    shareDownloadView.setOnClickListener(null);
    shareDownloadView = null;
  }
}
