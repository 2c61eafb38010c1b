/*
 * Connects RetrievePasswordActivity to its layout. The constructor finds each view by id, checks
 * its type, stores it in the activity's field, and attaches debounced click listeners that call
 * the activity's handlers. unbind reverses this: it clears the fields, detaches the listeners and
 * then hands off to the parent binding. The target reference doubles as a flag, being null once
 * bindings are cleared, so a second unbind throws.
 */
package com.allatro.partner.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allatro.partner.R;
import com.allatro.partner.base.BaseActivity_ViewBinding;
import com.allatro.partner.widget.TimeButton;

public class RetrievePasswordActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind and checked there to refuse a second clear.
   */
  private RetrievePasswordActivity target;

  /**
   * Views with click listeners are kept here so unbind can detach the listeners.
   */
  private View viewVerifyCode;

  private View viewSubmit;

  /**
   * The back-to-login view has no field in the activity, so this reference is the only handle
   * unbind has on it.
   */
  private View viewBackLogin;

  public RetrievePasswordActivity_ViewBinding(RetrievePasswordActivity target) {
    // The window's decor view is the search root, so ids anywhere in the activity's content are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public RetrievePasswordActivity_ViewBinding(final RetrievePasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has the wrong type, so a layout
    // change fails here at bind time rather than as a null later.
    target.editRetrievePasswordPhone = Utils.findRequiredViewAsType(source, R.id.edit_retrieve_password_phone, "field 'editRetrievePasswordPhone'", EditText.class);
    target.editRetrievePasswordVerifyCode = Utils.findRequiredViewAsType(source, R.id.edit_retrieve_password_verifyCode, "field 'editRetrievePasswordVerifyCode'", EditText.class);
    target.editRetrievePasswordNewPsw = Utils.findRequiredViewAsType(source, R.id.edit_retrieve_password_newPsw, "field 'editRetrievePasswordNewPsw'", EditText.class);
    target.editRetrievePasswordConfirmPsw = Utils.findRequiredViewAsType(source, R.id.edit_retrieve_password_confirmPsw, "field 'editRetrievePasswordConfirmPsw'", EditText.class);
    // The description names both the field and the handler, so a failure message tells which
    // bindings need this view.
    view = Utils.findRequiredView(source, R.id.btn_retrieve_password_verifyCode, "field 'btnRetrievePasswordVerifyCode' and method 'onBtnRetrievePasswordVerifyCodeClicked'");
    target.btnRetrievePasswordVerifyCode = Utils.castView(view, R.id.btn_retrieve_password_verifyCode, "field 'btnRetrievePasswordVerifyCode'", TimeButton.class);
    viewVerifyCode = view;
    // The debounced listener drops a second tap that arrives before the main thread's queue runs
    // again, so one quick double tap triggers a single code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnRetrievePasswordVerifyCodeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retrieve_password_submit, "field 'btnRetrievePasswordSubmit' and method 'onBtnRetrievePasswordSubmitClicked'");
    target.btnRetrievePasswordSubmit = Utils.castView(view, R.id.btn_retrieve_password_submit, "field 'btnRetrievePasswordSubmit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnRetrievePasswordSubmitClicked();
      }
    });
    // This view is looked up only for its click handler and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.tv_retrieve_password_backLogin, "method 'onTvRetrievePasswordBackLoginClicked'");
    viewBackLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvRetrievePasswordBackLoginClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RetrievePasswordActivity target = this.target;
    // The target is copied to a local first so the field can be cleared at once while the local is
    // still used to null the activity's views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editRetrievePasswordPhone = null;
    target.editRetrievePasswordVerifyCode = null;
    target.editRetrievePasswordNewPsw = null;
    target.editRetrievePasswordConfirmPsw = null;
    target.btnRetrievePasswordVerifyCode = null;
    target.btnRetrievePasswordSubmit = null;

    // Removing the listeners drops the views' references to the anonymous listeners that hold the
    // activity.
    viewVerifyCode.setOnClickListener(null);
    viewVerifyCode = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewBackLogin.setOnClickListener(null);
    viewBackLogin = null;

    // The parent unbind runs last, after this class's own fields and listeners are cleared.
    super.unbind();
  }
}
