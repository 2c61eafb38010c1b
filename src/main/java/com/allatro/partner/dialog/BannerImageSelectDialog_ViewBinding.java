/*
 * Binds BannerImageSelectDialog's three buttons to its fields and routes their clicks to the
 * matching handler methods. ButterKnife.bind in the dialog's constructor creates it after
 * setContentView. unbind reverses each step and can run only once.
 */
package com.allatro.partner.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allatro.partner.R;

public class BannerImageSelectDialog_ViewBinding implements Unbinder {
  private BannerImageSelectDialog target;

  /**
   * The button views are kept so unbind can remove their listeners after the dialog's fields are
   * cleared.
   */
  private View cameraBtnView;
  private View albumBtnView;
  private View cancelBtnView;

  public BannerImageSelectDialog_ViewBinding(BannerImageSelectDialog target) {
    // The decor view is the search root, so this must run after the dialog's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public BannerImageSelectDialog_ViewBinding(final BannerImageSelectDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is absent from the layout; this
    // message names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.dialog_image_select_camera_btn, "field 'dialogImageSelectCameraBtn' and method 'onDialogImageSelectCameraBtnClicked'");
    target.dialogImageSelectCameraBtn = Utils.castView(view, R.id.dialog_image_select_camera_btn, "field 'dialogImageSelectCameraBtn'", Button.class);
    cameraBtnView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDialogImageSelectCameraBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_image_select_album_btn, "field 'dialogImageSelectAlbumBtn' and method 'onDialogImageSelectAlbumBtnClicked'");
    target.dialogImageSelectAlbumBtn = Utils.castView(view, R.id.dialog_image_select_album_btn, "field 'dialogImageSelectAlbumBtn'", Button.class);
    albumBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDialogImageSelectAlbumBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_image_select_cancel_btn, "field 'dialogImageSelectCancelBtn' and method 'onDialogImageSelectCancelBtnClicked'");
    target.dialogImageSelectCancelBtn = Utils.castView(view, R.id.dialog_image_select_cancel_btn, "field 'dialogImageSelectCancelBtn'", Button.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDialogImageSelectCancelBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BannerImageSelectDialog target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogImageSelectCameraBtn = null;
    target.dialogImageSelectAlbumBtn = null;
    target.dialogImageSelectCancelBtn = null;

    // Removing the listeners drops the references to target held by the anonymous listener
    // classes.
    cameraBtnView.setOnClickListener(null);
    cameraBtnView = null;
    albumBtnView.setOnClickListener(null);
    albumBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}
