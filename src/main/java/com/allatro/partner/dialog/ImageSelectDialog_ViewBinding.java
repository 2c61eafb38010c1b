/*
 * Wires the three buttons of the dialog's view tree into ImageSelectDialog's fields and routes
 * their clicks to its handler methods, then undoes that wiring on unbind. The constructor looks up
 * each button by id under the source view, stores it on the target, keeps its own reference and
 * attaches a click listener. unbind clears the target fields, then detaches and drops each
 * listener. A binding can be unbound only once.
 */
package com.allatro.partner.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allatro.partner.R;

public class ImageSelectDialog_ViewBinding implements Unbinder {
  /**
   * Dialog being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private ImageSelectDialog target;

  /**
   * Kept so unbind can still detach the camera button's listener after the target field has been
   * cleared.
   */
  private View cameraBtnView;

  private View albumBtnView;

  private View cancelBtnView;

  public ImageSelectDialog_ViewBinding(ImageSelectDialog target) {
    // Searches under the dialog window's decor view, so the dialog's content must be set before
    // this runs or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public ImageSelectDialog_ViewBinding(final ImageSelectDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming this field and method when the id is
    // absent; the same view then serves as both the field value and the click source.
    view = Utils.findRequiredView(source, R.id.dialog_image_select_camera_btn, "field 'dialogImageSelectCameraBtn' and method 'onDialogImageSelectCameraBtnClicked'");
    target.dialogImageSelectCameraBtn = Utils.castView(view, R.id.dialog_image_select_camera_btn, "field 'dialogImageSelectCameraBtn'", Button.class);
    cameraBtnView = view;
    // DebouncingOnClickListener ignores further clicks until its reset is posted back to the main
    // thread, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialogImageSelectCameraBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_image_select_album_btn, "field 'dialogImageSelectAlbumBtn' and method 'onDialogImageSelectAlbumBtnClicked'");
    target.dialogImageSelectAlbumBtn = Utils.castView(view, R.id.dialog_image_select_album_btn, "field 'dialogImageSelectAlbumBtn'", Button.class);
    albumBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialogImageSelectAlbumBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_image_select_cancel_btn, "field 'dialogImageSelectCancelBtn' and method 'onDialogImageSelectCancelBtnClicked'");
    target.dialogImageSelectCancelBtn = Utils.castView(view, R.id.dialog_image_select_cancel_btn, "field 'dialogImageSelectCancelBtn'", Button.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialogImageSelectCancelBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ImageSelectDialog target = this.target;
    // A second call stops here instead of calling setOnClickListener on views already nulled
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogImageSelectCameraBtn = null;
    target.dialogImageSelectAlbumBtn = null;
    target.dialogImageSelectCancelBtn = null;

    // Removing the listeners drops the anonymous classes that hold the dialog, so the views no
    // longer keep it reachable.
    cameraBtnView.setOnClickListener(null);
    cameraBtnView = null;
    albumBtnView.setOnClickListener(null);
    albumBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}
