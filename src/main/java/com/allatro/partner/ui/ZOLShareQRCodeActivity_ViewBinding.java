/*
 * Connects ZOLShareQRCodeActivity's annotated fields and click handler to views of its layout, and
 * clears them again. The one-argument constructor binds against the activity's window decor view.
 * The two-argument constructor looks up each required view by id, stores it in the activity field,
 * and routes both button clicks through debouncing listeners to target.onClick. unbind works only
 * once: it nulls the fields and listeners, and a second call throws IllegalStateException.
 */
package com.allatro.partner.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allatro.partner.R;
import com.allatro.partner.base.BaseActivity_ViewBinding;

public class ZOLShareQRCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ZOLShareQRCodeActivity target;

  /**
   * The button views are kept here so unbind can remove their listeners.
   */
  private View viewSaveImage;

  private View viewShareImage;

  public ZOLShareQRCodeActivity_ViewBinding(ZOLShareQRCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ZOLShareQRCodeActivity_ViewBinding(final ZOLShareQRCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws with the quoted field name when the id is missing or the view
    // has another type.
    target.shopnameTV = Utils.findRequiredViewAsType(source, R.id.zol_shanre_qr_shop_name, "field 'shopnameTV'", TextView.class);
    target.squreImageView = Utils.findRequiredViewAsType(source, R.id.zol_shanre_qr_image, "field 'squreImageView'", ImageView.class);
    target.saveRL = Utils.findRequiredViewAsType(source, R.id.zol_shanre_qr_save_ll, "field 'saveRL'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.zol_shanre_qr_pb, "field 'progressBar'", ProgressBar.class);
    target.logo_iv = Utils.findRequiredViewAsType(source, R.id.zol_shanre_qr_shop_iv, "field 'logo_iv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.zol_shanre_qr_saveimage, "method 'onClick'");
    viewSaveImage = view;
    // The debouncing wrapper drops rapid repeat taps, so one burst of clicks produces only one
    // save or share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.zol_shanre_qr_shareimage, "method 'onClick'");
    viewShareImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ZOLShareQRCodeActivity target = this.target;
    // target is cleared right after this check, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopnameTV = null;
    target.squreImageView = null;
    target.saveRL = null;
    target.progressBar = null;
    target.logo_iv = null;

    // Removing the listeners stops the buttons from calling back into the released activity.
    viewSaveImage.setOnClickListener(null);
    viewSaveImage = null;
    viewShareImage.setOnClickListener(null);
    viewShareImage = null;

    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
