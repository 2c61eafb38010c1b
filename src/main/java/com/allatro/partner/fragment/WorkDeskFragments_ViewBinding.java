/*
 * Looks up six views of a WorkDeskFragments layout into its fields and gives seven more views
 * click listeners. Every listener calls the same target.onClick with the clicked view, so onClick
 * must tell the entries apart by view id. The clicked views are kept in fields only so unbind can
 * detach their listeners. Construction and unbind pair one-to-one: unbind clears the fields,
 * removes each listener and drops the references.
 */
package com.allatro.partner.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allatro.partner.R;

/**
 * Wires the views of WorkDeskFragments into its fields and routes the clicks of its seven entries
 * to one onClick. unbind reverses every step.
 */
public class WorkDeskFragments_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null afterwards marks the binding as cleared.
   */
  private WorkDeskFragments target;
  private View viewWorkDeskShareIv;
  private View viewWorkDeskTopCountLl;
  private View viewWorkdeskWalletLl;
  private View viewWorkdeskChagngeManageLl;
  private View viewWorkdeskShopManagerLl;
  private View viewWorkdeskToolLl;
  private View viewWorkdeskPromotionGoodsLl;

  /**
   * Every lookup is required: a missing id or a view of another type throws here.
   */
  public WorkDeskFragments_ViewBinding(final WorkDeskFragments target, View source) {
    this.target = target;

    View view;
    // The quoted description appears only in the exception message that names the missing field.
    target.waitPayOrderCountTV = Utils.findRequiredViewAsType(source, R.id.work_desk_waitPayOrderCountTV, "field 'waitPayOrderCountTV'", TextView.class);
    target.didiPayOrderCountTV = Utils.findRequiredViewAsType(source, R.id.work_desk_didiPayOrderCountTV, "field 'didiPayOrderCountTV'", TextView.class);
    target.finsihOrderCountTV = Utils.findRequiredViewAsType(source, R.id.work_desk_finsihOrderCountTV, "field 'finsihOrderCountTV'", TextView.class);
    target.shopnameTV = Utils.findRequiredViewAsType(source, R.id.work_desk_shopname_tv, "field 'shopnameTV'", TextView.class);
    target.sales_moeny_tv = Utils.findRequiredViewAsType(source, R.id.work_desk_sales_moeny_tv, "field 'sales_moeny_tv'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.work_desk_SRLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // "method 'onClick'" names the receiving method in the error raised when this id is absent.
    view = Utils.findRequiredView(source, R.id.work_desk_share_iv, "method 'onClick'");
    viewWorkDeskShareIv = view;
    // DebouncingOnClickListener ignores a click that follows another before the main loop has run
    // its re-enable step, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is captured here as a final local. unbind removes this listener, so it is never
        // called after the field is cleared.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.work_desk_top_count_ll, "method 'onClick'");
    viewWorkDeskTopCountLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.workdesk_wallet_ll, "method 'onClick'");
    viewWorkdeskWalletLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.workdesk_chagnge_manage_ll, "method 'onClick'");
    viewWorkdeskChagngeManageLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.workdesk_shop_manager_ll, "method 'onClick'");
    viewWorkdeskShopManagerLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.workdesk_tool_ll, "method 'onClick'");
    viewWorkdeskToolLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.workdesk_promotion_goods_ll, "method 'onClick'");
    viewWorkdeskPromotionGoodsLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local and clearing the field first means a second unbind hits the null check
    // and throws.
    WorkDeskFragments target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment drop its views after they are destroyed.
    target.waitPayOrderCountTV = null;
    target.didiPayOrderCountTV = null;
    target.finsihOrderCountTV = null;
    target.shopnameTV = null;
    target.sales_moeny_tv = null;
    target.swipeRefreshLayout = null;

    // Listeners are removed before the references are dropped, so views that outlive the fragment
    // no longer call back into it.
    viewWorkDeskShareIv.setOnClickListener(null);
    viewWorkDeskShareIv = null;
    viewWorkDeskTopCountLl.setOnClickListener(null);
    viewWorkDeskTopCountLl = null;
    viewWorkdeskWalletLl.setOnClickListener(null);
    viewWorkdeskWalletLl = null;
    viewWorkdeskChagngeManageLl.setOnClickListener(null);
    viewWorkdeskChagngeManageLl = null;
    viewWorkdeskShopManagerLl.setOnClickListener(null);
    viewWorkdeskShopManagerLl = null;
    viewWorkdeskToolLl.setOnClickListener(null);
    viewWorkdeskToolLl = null;
    viewWorkdeskPromotionGoodsLl.setOnClickListener(null);
    viewWorkdeskPromotionGoodsLl = null;
  }
}
