/*
 * Looks up the views of a ShopFragments layout by id, stores them in the fragment's fields, and
 * sends clicks on sixteen of them to the fragment's single onClick method; unbind undoes both. The
 * constructor must run once with the inflated root before the fragment reads any bound field.
 * Unbind may then run at most once, since a second call throws. Each clickable view is also kept
 * in a private field here, so unbind can still reach it to detach its listener after the
 * fragment's own fields have been set to null.
 */
package com.allatro.partner.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allatro.partner.R;

/**
 * Holds the fragment it filled and one reference per clickable view. Unbind releases both, after
 * which this object cannot be used again.
 */
public class ShopFragments_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind; a null value marks the bindings as
   * already released.
   */
  private ShopFragments target;

  /**
   * The View-typed fields below mirror the clickable views also stored on the target. Plain View
   * is enough because only setOnClickListener is called on them.
   */
  private View viewBuyerFenxiang;

  private View viewDianPuText;

  private View viewSalesOrderText;

  private View viewInOrderText;

  private View viewMarketingActivitiesText;

  private View viewStorePromotionText;

  private View viewDataStatisticsText;

  private View viewQuickAddLinearLayout;

  private View viewSelfBuiltGoodsText;

  private View viewOrderToBePurchasedRelative;

  private View viewDianpuId;

  private View viewXiaoxiImage;

  private View viewMyWalletText;

  private View viewMyCustomerText;

  private View viewOrderToBeShippedRelative;

  private View viewOrderToBePaidRelative;

  /**
   * Views are bound in the order of the calls below. If an id is missing from source,
   * Utils.findRequiredView throws before later fields are set, so the target is left only partly
   * bound.
   */
  public ShopFragments_ViewBinding(final ShopFragments target, View source) {
    this.target = target;

    // One local is reused for every clickable view: the view is found once, cast to the field's
    // type, saved in the matching private field, then given a listener.
    View view;
    // The description string is used only in the exception message, when the id is missing or the
    // view has another type.
    view = Utils.findRequiredView(source, R.id.xiaoxi_image, "field 'XiaoxiImage' and method 'onClick'");
    target.XiaoxiImage = Utils.castView(view, R.id.xiaoxi_image, "field 'XiaoxiImage'", ImageView.class);
    viewXiaoxiImage = view;
    // DebouncingOnClickListener drops a click that arrives before its shared reset has run on the
    // main thread, so a fast double tap reaches target.onClick once. The clicked view is passed on
    // unchanged, which lets onClick branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buyer_fenxiang, "field 'BuyerFenxiang' and method 'onClick'");
    target.BuyerFenxiang = Utils.castView(view, R.id.buyer_fenxiang, "field 'BuyerFenxiang'", ImageView.class);
    viewBuyerFenxiang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // A view with no click handler is found and cast in one call and gets no private field, since
    // unbind has no listener to remove from it.
    target.BuyerText = Utils.findRequiredViewAsType(source, R.id.buyer_text, "field 'BuyerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.self_built_goods_text, "field 'SelfBuiltGoodsText' and method 'onClick'");
    target.SelfBuiltGoodsText = Utils.castView(view, R.id.self_built_goods_text, "field 'SelfBuiltGoodsText'", TextView.class);
    viewSelfBuiltGoodsText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.in_order_text, "field 'InOrderText' and method 'onClick'");
    target.InOrderText = Utils.castView(view, R.id.in_order_text, "field 'InOrderText'", TextView.class);
    viewInOrderText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.TotalSalesTodayText = Utils.findRequiredViewAsType(source, R.id.total_sales_today_text, "field 'TotalSalesTodayText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dianpu_text, "field 'DianPuText' and method 'onClick'");
    target.DianPuText = Utils.castView(view, R.id.dianpu_text, "field 'DianPuText'", TextView.class);
    viewDianPuText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dianpu_id, "field 'DianpuId' and method 'onClick'");
    target.DianpuId = Utils.castView(view, R.id.dianpu_id, "field 'DianpuId'", TextView.class);
    viewDianpuId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.store_promotion_text, "field 'StorePromotionText' and method 'onClick'");
    target.StorePromotionText = Utils.castView(view, R.id.store_promotion_text, "field 'StorePromotionText'", TextView.class);
    viewStorePromotionText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sales_order_text, "field 'SalesOrderText' and method 'onClick'");
    target.SalesOrderText = Utils.castView(view, R.id.sales_order_text, "field 'SalesOrderText'", TextView.class);
    viewSalesOrderText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These three display-only text views follow the same one-call pattern as BuyerText.
    target.MemberTodayText = Utils.findRequiredViewAsType(source, R.id.member_today_text, "field 'MemberTodayText'", TextView.class);
    target.DaiMembersTodayText = Utils.findRequiredViewAsType(source, R.id.dai_members_today_text, "field 'DaiMembersTodayText'", TextView.class);
    target.DaiOrderTodayText = Utils.findRequiredViewAsType(source, R.id.dai_order_today_text, "field 'DaiOrderTodayText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.data_statistics_text, "field 'DataStatisticsText' and method 'onClick'");
    target.DataStatisticsText = Utils.castView(view, R.id.data_statistics_text, "field 'DataStatisticsText'", TextView.class);
    viewDataStatisticsText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_wallet_text, "field 'MyWalletText' and method 'onClick'");
    target.MyWalletText = Utils.castView(view, R.id.my_wallet_text, "field 'MyWalletText'", TextView.class);
    viewMyWalletText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.marketing_activities_text, "field 'MarketingActivitiesText' and method 'onClick'");
    target.MarketingActivitiesText = Utils.castView(view, R.id.marketing_activities_text, "field 'MarketingActivitiesText'", TextView.class);
    viewMarketingActivitiesText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_customer_text, "field 'MyCustomerText' and method 'onClick'");
    target.MyCustomerText = Utils.castView(view, R.id.my_customer_text, "field 'MyCustomerText'", TextView.class);
    viewMyCustomerText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The listener sits on the layout itself, so a tap inside it that no child consumes reaches
    // onClick with the layout as the clicked view.
    view = Utils.findRequiredView(source, R.id.quick_add_linear_layout, "field 'QuickAddLinearLayout' and method 'onClick'");
    target.QuickAddLinearLayout = Utils.castView(view, R.id.quick_add_linear_layout, "field 'QuickAddLinearLayout'", LinearLayout.class);
    viewQuickAddLinearLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The three order rows are cast to RelativeLayout; the cast throws if the layout declares a
    // different type under these ids.
    view = Utils.findRequiredView(source, R.id.order_to_be_purchased_relative, "field 'OrderToBePurchasedRelative' and method 'onClick'");
    target.OrderToBePurchasedRelative = Utils.castView(view, R.id.order_to_be_purchased_relative, "field 'OrderToBePurchasedRelative'", RelativeLayout.class);
    viewOrderToBePurchasedRelative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_to_be_shipped_relative, "field 'OrderToBeShippedRelative' and method 'onClick'");
    target.OrderToBeShippedRelative = Utils.castView(view, R.id.order_to_be_shipped_relative, "field 'OrderToBeShippedRelative'", RelativeLayout.class);
    viewOrderToBeShippedRelative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_to_be_paid_relative, "field 'OrderToBePaidRelative' and method 'onClick'");
    target.OrderToBePaidRelative = Utils.castView(view, R.id.order_to_be_paid_relative, "field 'OrderToBePaidRelative'", RelativeLayout.class);
    viewOrderToBePaidRelative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The refresh layout is bound last and only stored; no listener is attached to it here.
    target.MySwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.my_swipe_refresh_layout, "field 'MySwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // The fragment is read into a local and the field is cleared before any other work. A second
    // call therefore hits the check below and throws instead of running on fields that are already
    // null.
    ShopFragments target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields drops its references to the view tree, so the views can be
    // collected even while the fragment instance lives on.
    target.XiaoxiImage = null;
    target.BuyerFenxiang = null;
    target.BuyerText = null;
    target.SelfBuiltGoodsText = null;
    target.InOrderText = null;
    target.TotalSalesTodayText = null;
    target.DianPuText = null;
    target.DianpuId = null;
    target.StorePromotionText = null;
    target.SalesOrderText = null;
    target.MemberTodayText = null;
    target.DaiMembersTodayText = null;
    target.DaiOrderTodayText = null;
    target.DataStatisticsText = null;
    target.MyWalletText = null;
    target.MarketingActivitiesText = null;
    target.MyCustomerText = null;
    target.QuickAddLinearLayout = null;
    target.OrderToBePurchasedRelative = null;
    target.OrderToBeShippedRelative = null;
    target.OrderToBePaidRelative = null;
    target.MySwipeRefreshLayout = null;

    // Listeners are removed through the private copies because the target's fields are already
    // null at this point. Each removal drops the anonymous listener that holds the target, and
    // then the copy itself is cleared.
    viewXiaoxiImage.setOnClickListener(null);
    viewXiaoxiImage = null;
    viewBuyerFenxiang.setOnClickListener(null);
    viewBuyerFenxiang = null;
    viewSelfBuiltGoodsText.setOnClickListener(null);
    viewSelfBuiltGoodsText = null;
    viewInOrderText.setOnClickListener(null);
    viewInOrderText = null;
    viewDianPuText.setOnClickListener(null);
    viewDianPuText = null;
    viewDianpuId.setOnClickListener(null);
    viewDianpuId = null;
    viewStorePromotionText.setOnClickListener(null);
    viewStorePromotionText = null;
    viewSalesOrderText.setOnClickListener(null);
    viewSalesOrderText = null;
    viewDataStatisticsText.setOnClickListener(null);
    viewDataStatisticsText = null;
    viewMyWalletText.setOnClickListener(null);
    viewMyWalletText = null;
    viewMarketingActivitiesText.setOnClickListener(null);
    viewMarketingActivitiesText = null;
    viewMyCustomerText.setOnClickListener(null);
    viewMyCustomerText = null;
    viewQuickAddLinearLayout.setOnClickListener(null);
    viewQuickAddLinearLayout = null;
    viewOrderToBePurchasedRelative.setOnClickListener(null);
    viewOrderToBePurchasedRelative = null;
    viewOrderToBeShippedRelative.setOnClickListener(null);
    viewOrderToBeShippedRelative = null;
    viewOrderToBePaidRelative.setOnClickListener(null);
    viewOrderToBePaidRelative = null;
  }
}
