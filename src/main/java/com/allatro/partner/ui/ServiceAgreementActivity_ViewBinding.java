/*
 * Binds the WebView field of ServiceAgreementActivity from its layout on construction and clears
 * it on unbind. Once the target reference is cleared, a second unbind throws.
 */
package com.allatro.partner.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.allatro.partner.R;
import com.allatro.partner.base.BaseActivity_ViewBinding;

public class ServiceAgreementActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ServiceAgreementActivity target;

  public ServiceAgreementActivity_ViewBinding(ServiceAgreementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ServiceAgreementActivity_ViewBinding(ServiceAgreementActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws at bind time if the layout has no WebView under this id.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    ServiceAgreementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Cleared before the parent unbind so the activity no longer holds the view.
    target.webView = null;

    super.unbind();
  }
}
