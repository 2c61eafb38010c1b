/*
 * Looks up each of the fourteen views of CertificationActivity by id and stores it in the
 * activity's matching field with its expected type. Each view gets a debounced click listener. The
 * private View fields keep a second reference to each view, so unbind can still remove the
 * listeners after the activity's fields are cleared. unbind may run at most once; a second call
 * throws.
 */
package com.allatro.partner.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allatro.partner.R;
import com.allatro.partner.base.BaseActivity_ViewBinding;

/**
 * Binds CertificationActivity's fields and routes all their clicks to onViewClicked, which tells
 * them apart by id. The base binding is constructed first and released last.
 */
public class CertificationActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind; unbind uses this as its already-cleared check.
   */
  private CertificationActivity target;

  /**
   * Same view object as target.tvRetakeFrontIDCard, held here so its listener can still be
   * detached in unbind; every View field below pairs with a target field the same way.
   */
  private View tvRetakeFrontIDCardView;

  private View tvRetakeBackIDCardView;

  private View tvClearFrontIDCardView;

  private View tvClearBackIDCardView;

  private View btnNextView;

  private View ivTakeIdcardFrontView;

  private View ivTakeIdcardBackView;

  private View ivIdcardFrontView;

  private View ivIdcardBackView;

  private View ivCloseTipsView;

  private View tvTipMsgView;

  private View llTipsView;

  private View llFrontOperationView;

  private View llBackOperationView;

  /**
   * Uses the window's decor view as the search root, so ids are found anywhere in the activity's
   * window.
   */
  public CertificationActivity_ViewBinding(CertificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CertificationActivity_ViewBinding(final CertificationActivity target, View source) {
    super(target, source);

    // Kept only for unbind; the click listeners use the final parameter they captured.
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field and method when the id is
    // absent. A layout missing any of these ids fails at that lookup and leaves the later fields
    // unbound.
    view = Utils.findRequiredView(source, R.id.tv_retake_frontIDCard, "field 'tvRetakeFrontIDCard' and method 'onViewClicked'");
    // castView throws if the found view is not a TextView; the description string only feeds that
    // error message.
    target.tvRetakeFrontIDCard = Utils.castView(view, R.id.tv_retake_frontIDCard, "field 'tvRetakeFrontIDCard'", TextView.class);
    tvRetakeFrontIDCardView = view;
    // DebouncingOnClickListener drops clicks that arrive before its re-enable runnable, posted to
    // the main thread after a click, has run, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view itself, the same object stored in the matching field.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_retake_backIDCard, "field 'tvRetakeBackIDCard' and method 'onViewClicked'");
    target.tvRetakeBackIDCard = Utils.castView(view, R.id.tv_retake_backIDCard, "field 'tvRetakeBackIDCard'", TextView.class);
    tvRetakeBackIDCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear_frontIDCard, "field 'tvClearFrontIDCard' and method 'onViewClicked'");
    target.tvClearFrontIDCard = Utils.castView(view, R.id.tv_clear_frontIDCard, "field 'tvClearFrontIDCard'", TextView.class);
    tvClearFrontIDCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear_backIDCard, "field 'tvClearBackIDCard' and method 'onViewClicked'");
    target.tvClearBackIDCard = Utils.castView(view, R.id.tv_clear_backIDCard, "field 'tvClearBackIDCard'", TextView.class);
    tvClearBackIDCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btnNext is cast to Button; a layout that defines btn_next as another widget type fails here.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The debounce guard is one flag shared by all these listeners, so a click on one view briefly
    // blocks clicks on every other.
    view = Utils.findRequiredView(source, R.id.iv_take_idcard_front, "field 'ivTakeIdcardFront' and method 'onViewClicked'");
    target.ivTakeIdcardFront = Utils.castView(view, R.id.iv_take_idcard_front, "field 'ivTakeIdcardFront'", ImageView.class);
    ivTakeIdcardFrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_take_idcard_back, "field 'ivTakeIdcardBack' and method 'onViewClicked'");
    target.ivTakeIdcardBack = Utils.castView(view, R.id.iv_take_idcard_back, "field 'ivTakeIdcardBack'", ImageView.class);
    ivTakeIdcardBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_idcard_front, "field 'ivIdcardFront' and method 'onViewClicked'");
    target.ivIdcardFront = Utils.castView(view, R.id.iv_idcard_front, "field 'ivIdcardFront'", ImageView.class);
    ivIdcardFrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_idcard_back, "field 'ivIdcardBack' and method 'onViewClicked'");
    target.ivIdcardBack = Utils.castView(view, R.id.iv_idcard_back, "field 'ivIdcardBack'", ImageView.class);
    ivIdcardBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_tips, "field 'ivCloseTips' and method 'onViewClicked'");
    target.ivCloseTips = Utils.castView(view, R.id.iv_close_tips, "field 'ivCloseTips'", ImageView.class);
    ivCloseTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The tip text and its container ll_tips both get listeners; a tap on the text is consumed by
    // the text view and does not reach the container's listener.
    view = Utils.findRequiredView(source, R.id.tv_tip_msg, "field 'tvTipMsg' and method 'onViewClicked'");
    target.tvTipMsg = Utils.castView(view, R.id.tv_tip_msg, "field 'tvTipMsg'", TextView.class);
    tvTipMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tips, "field 'llTips' and method 'onViewClicked'");
    target.llTips = Utils.castView(view, R.id.ll_tips, "field 'llTips'", LinearLayout.class);
    llTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both operation rows are cast to LinearLayout, as ll_tips is above.
    view = Utils.findRequiredView(source, R.id.ll_front_operation, "field 'llFrontOperation' and method 'onViewClicked'");
    target.llFrontOperation = Utils.castView(view, R.id.ll_front_operation, "field 'llFrontOperation'", LinearLayout.class);
    llFrontOperationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last binding; after it every target field paired with a View field here is set and
    // clickable.
    view = Utils.findRequiredView(source, R.id.ll_back_operation, "field 'llBackOperation' and method 'onViewClicked'");
    target.llBackOperation = Utils.castView(view, R.id.ll_back_operation, "field 'llBackOperation'", LinearLayout.class);
    llBackOperationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local because the field is nulled before the views are cleared.
    CertificationActivity target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields stops it from holding these views after unbind; code that
    // reads them later gets null.
    target.tvRetakeFrontIDCard = null;
    target.tvRetakeBackIDCard = null;
    target.tvClearFrontIDCard = null;
    target.tvClearBackIDCard = null;
    target.btnNext = null;
    target.ivTakeIdcardFront = null;
    target.ivTakeIdcardBack = null;
    target.ivIdcardFront = null;
    target.ivIdcardBack = null;
    target.ivCloseTips = null;
    target.tvTipMsg = null;
    target.llTips = null;
    target.llFrontOperation = null;
    target.llBackOperation = null;

    // Each anonymous listener captured the activity, so removing it drops the views' references
    // back to the activity.
    tvRetakeFrontIDCardView.setOnClickListener(null);
    tvRetakeFrontIDCardView = null;
    tvRetakeBackIDCardView.setOnClickListener(null);
    tvRetakeBackIDCardView = null;
    tvClearFrontIDCardView.setOnClickListener(null);
    tvClearFrontIDCardView = null;
    tvClearBackIDCardView.setOnClickListener(null);
    tvClearBackIDCardView = null;
    // target.btnNext is already null at this point, which is why the separate View field is needed
    // to reach the button.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    ivTakeIdcardFrontView.setOnClickListener(null);
    ivTakeIdcardFrontView = null;
    ivTakeIdcardBackView.setOnClickListener(null);
    ivTakeIdcardBackView = null;
    ivIdcardFrontView.setOnClickListener(null);
    ivIdcardFrontView = null;
    ivIdcardBackView.setOnClickListener(null);
    ivIdcardBackView = null;
    ivCloseTipsView.setOnClickListener(null);
    ivCloseTipsView = null;
    tvTipMsgView.setOnClickListener(null);
    tvTipMsgView = null;
    llTipsView.setOnClickListener(null);
    llTipsView = null;
    llFrontOperationView.setOnClickListener(null);
    llFrontOperationView = null;
    llBackOperationView.setOnClickListener(null);
    llBackOperationView = null;

    super.unbind();
  }
}
