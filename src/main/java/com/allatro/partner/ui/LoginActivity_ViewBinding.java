/*
 * Wires LoginActivity's login screen to its layout through ButterKnife. The constructor looks up
 * each required view in source, assigns it to the activity's fields, and attaches debouncing click
 * listeners that forward to the activity's handler methods. Five clickable views are also kept
 * here so unbind can detach their listeners. unbind is meant to run once, after the constructor;
 * it clears the activity's fields and listeners before the base binding releases its own state.
 */
package com.allatro.partner.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allatro.partner.R;
import com.allatro.partner.base.BaseActivity_ViewBinding;
import com.allatro.partner.widget.FancyButton;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  /**
   * These clickable views are held only so unbind can remove their listeners. The activity has no
   * field for the retrieve-password view at all.
   */
  private View phoneInputDelIvView;

  private View pswInputDelIvView;

  private View pswShowhideCboxView;

  private View loginBtnView;

  private View retrievePasswordView;

  /**
   * The window's decor view is the lookup root, so the activity's content must already be in the
   * window or the required lookups throw.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    // The base binding runs first, so the base activity's views are bound before this screen's.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has another type.
    // The quoted text names the field or method for that error message.
    target.editLoginPhone = Utils.findRequiredViewAsType(source, R.id.edit_login_phone, "field 'editLoginPhone'", AppCompatEditText.class);
    target.editLoginPassword = Utils.findRequiredViewAsType(source, R.id.edit_login_password, "field 'editLoginPassword'", AppCompatEditText.class);
    // The view is found once as a plain View so the same instance serves both the typed field and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.login_phone_input_del_iv, "field 'loginPhoneInputDelIv' and method 'onLoginPhoneInputDelIvClicked'");
    target.loginPhoneInputDelIv = Utils.castView(view, R.id.login_phone_input_del_iv, "field 'loginPhoneInputDelIv'", AppCompatImageView.class);
    phoneInputDelIvView = view;
    // DebouncingOnClickListener drops taps that arrive before it re-enables itself, so rapid
    // repeat taps do not each fire the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginPhoneInputDelIvClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_psw_input_del_iv, "field 'loginPswInputDelIv' and method 'onLoginPswInputDelIvClicked'");
    target.loginPswInputDelIv = Utils.castView(view, R.id.login_psw_input_del_iv, "field 'loginPswInputDelIv'", AppCompatImageView.class);
    pswInputDelIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginPswInputDelIvClicked();
      }
    });
    // Although the handler's name speaks of a checked change, it is called from a plain click
    // listener, and this class never changes the checked state.
    view = Utils.findRequiredView(source, R.id.login_psw_showhide_cbox, "field 'loginPswShowhidecbox' and method 'onLoginPswShowhideIvCheckedChanged'");
    target.loginPswShowhidecbox = Utils.castView(view, R.id.login_psw_showhide_cbox, "field 'loginPswShowhidecbox'", AppCompatCheckedTextView.class);
    pswShowhideCboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginPswShowhideIvCheckedChanged();
      }
    });
    // The verification-code views and the agreement text are bound as fields only, with no
    // listeners.
    target.rtLoginVerificationCode = Utils.findRequiredViewAsType(source, R.id.rt_login_verification_code, "field 'rtLoginVerificationCode'", LinearLayout.class);
    target.ivLoginVerificationCode = Utils.findRequiredViewAsType(source, R.id.iv_login_verification_code, "field 'ivLoginVerificationCode'", AppCompatImageView.class);
    target.editLoginVerificationCode = Utils.findRequiredViewAsType(source, R.id.edit_login_verification_code, "field 'editLoginVerificationCode'", AppCompatEditText.class);
    target.serviceAgreement = Utils.findRequiredViewAsType(source, R.id.text_service_agreement, "field 'serviceAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'loginBtn' and method 'onBtnLoginClicked'");
    target.loginBtn = Utils.castView(view, R.id.btn_login, "field 'loginBtn'", FancyButton.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLoginClicked();
      }
    });
    // This view is bound for its click only, and no activity field receives it.
    view = Utils.findRequiredView(source, R.id.tv_login_retrievePassword, "method 'onTvLoginRetrievePasswordClicked'");
    retrievePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvLoginRetrievePasswordClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Nulling target first makes a second unbind fail here instead of touching already cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editLoginPhone = null;
    target.editLoginPassword = null;
    target.loginPhoneInputDelIv = null;
    target.loginPswInputDelIv = null;
    target.loginPswShowhidecbox = null;
    target.rtLoginVerificationCode = null;
    target.ivLoginVerificationCode = null;
    target.editLoginVerificationCode = null;
    target.serviceAgreement = null;
    target.loginBtn = null;

    // Each listener captures target, so removing them stops the views from holding on to the
    // activity.
    phoneInputDelIvView.setOnClickListener(null);
    phoneInputDelIvView = null;
    pswInputDelIvView.setOnClickListener(null);
    pswInputDelIvView = null;
    pswShowhideCboxView.setOnClickListener(null);
    pswShowhideCboxView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    retrievePasswordView.setOnClickListener(null);
    retrievePasswordView = null;

    // The base binding is released last, after this class's own references are gone.
    super.unbind();
  }
}
