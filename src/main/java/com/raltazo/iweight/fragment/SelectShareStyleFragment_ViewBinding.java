/*
 * Connects SelectShareStyleFragment to its layout. The constructor finds the back button and the
 * four style views, stores them in the fragment's fields, routes each click to the fragment's
 * onClick, and decodes four drawables into its Bitmap fields. unbind undoes the view side by
 * clearing those fields and listeners, and it can succeed only once.
 */
package com.raltazo.iweight.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;

public class SelectShareStyleFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private SelectShareStyleFragment target;

  /**
   * Each of these five view fields keeps one bound view only so that unbind can remove its click
   * listener.
   */
  private View view2131296640;

  private View view2131296863;

  private View view2131296865;

  private View view2131296868;

  private View view2131296870;

  @UiThread
  public SelectShareStyleFragment_ViewBinding(final SelectShareStyleFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout; the quoted text names the
    // field and method in that failure message.
    view = Utils.findRequiredView(source, R.id.ll_actionbar_back, "field 'backBtn' and method 'onClick'");
    target.backBtn = view;
    view2131296640 = view;
    // The click reaches doClick and is forwarded to the fragment's shared onClick, with rapid
    // repeat clicks suppressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_style1, "field 'style1' and method 'onClick'");
    // castView checks that the found view is an ImageView before assigning it.
    target.style1 = Utils.castView(view, R.id.share_style1, "field 'style1'", ImageView.class);
    view2131296863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_style2, "field 'style2' and method 'onClick'");
    target.style2 = Utils.castView(view, R.id.share_style2, "field 'style2'", ImageView.class);
    view2131296865 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_style3, "field 'style3' and method 'onClick'");
    target.style3 = Utils.castView(view, R.id.share_style3, "field 'style3'", ImageView.class);
    view2131296868 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_style4, "field 'style4' and method 'onClick'");
    target.style4 = Utils.castView(view, R.id.share_style4, "field 'style4'", ImageView.class);
    view2131296870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Bitmaps are decoded from the source view's resources. The fragment recycles them in
    // onDestroy, and unbind leaves them alone.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.styleBitmap1 = BitmapFactory.decodeResource(res, R.drawable.share_center_data);
    target.styleBitmap2 = BitmapFactory.decodeResource(res, R.drawable.share_keep_fit);
    target.styleBitmap3 = BitmapFactory.decodeResource(res, R.drawable.share_pic);
    target.styleBitmap4 = BitmapFactory.decodeResource(res, R.drawable.share_report);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectShareStyleFragment target = this.target;
    // A second unbind throws here instead of failing on the cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.style1 = null;
    target.style2 = null;
    target.style3 = null;
    target.style4 = null;

    // Removing the listeners drops the anonymous listeners' references to the fragment.
    view2131296640.setOnClickListener(null);
    view2131296640 = null;
    view2131296863.setOnClickListener(null);
    view2131296863 = null;
    view2131296865.setOnClickListener(null);
    view2131296865 = null;
    view2131296868.setOnClickListener(null);
    view2131296868 = null;
    view2131296870.setOnClickListener(null);
    view2131296870 = null;
  }
}
