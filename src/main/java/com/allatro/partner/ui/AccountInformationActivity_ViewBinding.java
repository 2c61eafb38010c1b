/*
 * Connects AccountInformationActivity's layout views to its fields, and routes clicks on the
 * logout button and the address row to its onClick. The constructor finds each required view by
 * id, casts it to the field's type and keeps the two clickable views so unbind can remove their
 * listeners. unbind may run only once: it clears the activity's fields, removes the listeners and
 * then calls the parent unbind.
 */
package com.allatro.partner.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allatro.partner.R;
import com.allatro.partner.base.BaseActivity_ViewBinding;

public class AccountInformationActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AccountInformationActivity target;

  private View log_out_btn;

  private View relative_layout_dizigianli;

  public AccountInformationActivity_ViewBinding(AccountInformationActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public AccountInformationActivity_ViewBinding(final AccountInformationActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
    target.text_tel = Utils.findRequiredViewAsType(source, R.id.text_tel, "field 'text_tel'", TextView.class);
    target.text_dizhi = Utils.findRequiredViewAsType(source, R.id.text_dizhi, "field 'text_dizhi'", TextView.class);
    view = Utils.findRequiredView(source, R.id.log_out_btn, "field 'log_out_btn' and method 'onClick'");
    target.log_out_btn = Utils.castView(view, R.id.log_out_btn, "field 'log_out_btn'", TextView.class);
    log_out_btn = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap triggers a single logout
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_layout_dizigianli, "field 'relative_layout_dizigianli' and method 'onClick'");
    target.relative_layout_dizigianli = Utils.castView(view, R.id.relative_layout_dizigianli, "field 'relative_layout_dizigianli'", RelativeLayout.class);
    relative_layout_dizigianli = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AccountInformationActivity target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_name = null;
    target.text_tel = null;
    target.text_dizhi = null;
    target.log_out_btn = null;
    target.relative_layout_dizigianli = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbinding.
    log_out_btn.setOnClickListener(null);
    log_out_btn = null;
    relative_layout_dizigianli.setOnClickListener(null);
    relative_layout_dizigianli = null;

    super.unbind();
  }
}
