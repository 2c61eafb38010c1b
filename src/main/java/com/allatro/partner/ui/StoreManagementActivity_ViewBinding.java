/*
 * Connects StoreManagementActivity to its layout. Each required view is looked up by id under
 * source. Five of them are stored in the target's TextView fields, and every one gets a debouncing
 * click listener that forwards to target.onClick. shop_category_text only gets a listener. The
 * views are also kept in fields of this class, so unbind can detach the listeners and drop the
 * references. unbind works once; a second call throws because target is already cleared.
 */
package com.allatro.partner.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allatro.partner.R;
import com.allatro.partner.base.BaseActivity_ViewBinding;

public class StoreManagementActivity_ViewBinding extends BaseActivity_ViewBinding {
    private StoreManagementActivity target;

    private View view7f090380;
    private View view7f0902d3;
    private View view7f090201;
    private View view7f0902b1;
    private View view7f0901c7;
    private View view7f0902b0;

    @UiThread
    public StoreManagementActivity_ViewBinding(StoreManagementActivity target) {
        // Using the window's decor view as root makes each lookup search the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StoreManagementActivity_ViewBinding(final StoreManagementActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, naming the field and
        // method from this description string. castView then requires the view to be a TextView.
        view = Utils.findRequiredView(source, R.id.view_store_information_text, "field 'ViewStoreInformation' and method 'onClick'");
        target.ViewStoreInformation = Utils.castView(view, R.id.view_store_information_text, "field 'ViewStoreInformation'", TextView.class);
        view7f090380 = view;
        // The debouncing listener drops a second tap that arrives in quick succession, so onClick
        // is not run twice for one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.store_display_information_text, "field 'StoreDisplayInformation' and method 'onClick'");
        target.StoreDisplayInformation = Utils.castView(view, R.id.store_display_information_text, "field 'StoreDisplayInformation'", TextView.class);
        view7f0902d3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_address_text, "field 'MyAddress' and method 'onClick'");
        target.MyAddress = Utils.castView(view, R.id.my_address_text, "field 'MyAddress'", TextView.class);
        view7f090201 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.shop_decoration_text, "field 'ShopDecoration' and method 'onClick'");
        target.ShopDecoration = Utils.castView(view, R.id.shop_decoration_text, "field 'ShopDecoration'", TextView.class);
        view7f0902b1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.log_out_btn, "field 'LogOutBtn' and method 'onClick'");
        target.LogOutBtn = Utils.castView(view, R.id.log_out_btn, "field 'LogOutBtn'", TextView.class);
        view7f0901c7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This row has no field on the target, so only the click listener is attached.
        view = Utils.findRequiredView(source, R.id.shop_category_text, "method 'onClick'");
        view7f0902b0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first turns any repeated unbind into an IllegalStateException instead of
        // a silent second cleanup.
        StoreManagementActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ViewStoreInformation = null;
        target.StoreDisplayInformation = null;
        target.MyAddress = null;
        target.ShopDecoration = null;
        target.LogOutBtn = null;

        // Listeners are removed before the references are dropped, so the views no longer point
        // back at the activity.
        view7f090380.setOnClickListener(null);
        view7f090380 = null;
        view7f0902d3.setOnClickListener(null);
        view7f0902d3 = null;
        view7f090201.setOnClickListener(null);
        view7f090201 = null;
        view7f0902b1.setOnClickListener(null);
        view7f0902b1 = null;
        view7f0901c7.setOnClickListener(null);
        view7f0901c7 = null;
        view7f0902b0.setOnClickListener(null);
        view7f0902b0 = null;

        super.unbind();
    }
}
