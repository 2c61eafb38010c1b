/*
 * Binds the image and save button of ShareQRCodeActivity from its layout and sends debounced save
 * clicks to onViewClicked. unbind clears both fields and the listener, then the parent's bindings,
 * and throws if called twice.
 */
package com.allatro.partner.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allatro.partner.R;
import com.allatro.partner.base.BaseActivity_ViewBinding;

public class ShareQRCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ShareQRCodeActivity target;

  /**
   * Held so unbind can detach the listener.
   */
  private View viewSaveBtn;

  public ShareQRCodeActivity_ViewBinding(ShareQRCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareQRCodeActivity_ViewBinding(final ShareQRCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.shareQrcodeIv = Utils.findRequiredViewAsType(source, R.id.share_qrcode_iv, "field 'shareQrcodeIv'", ImageView.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a Button.
    view = Utils.findRequiredView(source, R.id.share_qrcode_save_btn, "field 'shareQrcodeSaveBtn' and method 'onViewClicked'");
    target.shareQrcodeSaveBtn = Utils.castView(view, R.id.share_qrcode_save_btn, "field 'shareQrcodeSaveBtn'", Button.class);
    viewSaveBtn = view;
    // Debouncing drops a second tap that arrives before the main thread's queue runs again, so a
    // quick double tap saves one file, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ShareQRCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareQrcodeIv = null;
    target.shareQrcodeSaveBtn = null;

    viewSaveBtn.setOnClickListener(null);
    viewSaveBtn = null;

    super.unbind();
  }
}
