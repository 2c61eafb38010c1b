/*
 * Connects NewWorkdeskFragment to its inflated layout. The constructor finds each view by id,
 * stores it in the fragment's matching field, and routes taps on the share icon to onClickView
 * through a debouncing listener. unbind nulls those fields and removes the listener, so the
 * fragment holds no views after it and a second unbind fails.
 */
package com.allatro.partner.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allatro.partner.R;

public class NewWorkdeskFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null means the bindings have already been cleared.
     */
    private NewWorkdeskFragment target;

    private View shareActionView;

    public NewWorkdeskFragment_ViewBinding(NewWorkdeskFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.statusbarBackground = Utils.findRequiredViewAsType(source, R.id.image_statusbar_bg, "field 'statusbarBackground'", AppCompatImageView.class);
        target.statusbarTransparent = Utils.findRequiredViewAsType(source, R.id.image_statusbar_transparent, "field 'statusbarTransparent'", AppCompatImageView.class);
        target.storeNameView = Utils.findRequiredViewAsType(source, R.id.text_store_name, "field 'storeNameView'", TextView.class);
        target.totalSaleroomView = Utils.findRequiredViewAsType(source, R.id.text_total_saleroom, "field 'totalSaleroomView'", TextView.class);
        target.finishedOrderView = Utils.findRequiredViewAsType(source, R.id.text_completed_order, "field 'finishedOrderView'", TextView.class);
        target.orderObligationView = Utils.findRequiredViewAsType(source, R.id.text_order_obligation, "field 'orderObligationView'", TextView.class);
        target.orderPaidView = Utils.findRequiredViewAsType(source, R.id.text_order_paid, "field 'orderPaidView'", TextView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.image_action_share, "method 'onClickView'");
        // Kept so unbind can remove the click listener later.
        shareActionView = view;
        // The debouncing listener drops a tap that follows another too quickly, so a double tap
        // starts one share.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickView();
            }
        });
    }

    @Override
    public void unbind() {
        NewWorkdeskFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.statusbarBackground = null;
        target.statusbarTransparent = null;
        target.storeNameView = null;
        target.totalSaleroomView = null;
        target.finishedOrderView = null;
        target.orderObligationView = null;
        target.orderPaidView = null;
        target.swipeRefreshLayout = null;
        target.recyclerView = null;

        // Removing the listener drops the view's reference to the fragment through the anonymous
        // listener.
        shareActionView.setOnClickListener(null);
        shareActionView = null;
    }
}
