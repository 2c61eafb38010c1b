/*
 * Connects MarketingToolActivity's three entry views to its onClick method through ButterKnife,
 * passing along the tapped view so onClick can switch on its id. No activity fields are assigned.
 * The three views are kept here only so unbind can detach their listeners before the base binding
 * is released.
 */
package com.allatro.partner.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allatro.partner.R;
import com.allatro.partner.base.BaseActivity_ViewBinding;

public class MarketingToolActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MarketingToolActivity target;

  private View shopPostCardView;

  private View singleProductView;

  private View topicView;

  public MarketingToolActivity_ViewBinding(MarketingToolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MarketingToolActivity_ViewBinding(final MarketingToolActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the quoted text names the bound method in
    // that error.
    view = Utils.findRequiredView(source, R.id.marketing_tool_shop_post_card_ll, "method 'onClick'");
    shopPostCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, which onClick needs for its id switch. A debounced listener means
        // rapid repeat taps do not each reach it.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.marketing_tool_single_product_ll, "method 'onClick'");
    singleProductView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.marketing_tool_topic_ll, "method 'onClick'");
    topicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MarketingToolActivity target = this.target;
    // Clearing target first makes any second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // Only listeners need clearing, because this binding never set fields on the activity.
    shopPostCardView.setOnClickListener(null);
    shopPostCardView = null;
    singleProductView.setOnClickListener(null);
    singleProductView = null;
    topicView.setOnClickListener(null);
    topicView = null;

    super.unbind();
  }
}
