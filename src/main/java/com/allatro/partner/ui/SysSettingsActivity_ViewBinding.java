/*
 * Connects SysSettingsActivity to its layout. It stores the version TextView in the target's field
 * and attaches debouncing click listeners to the user agreement, privacy policy and check-version
 * rows, all forwarding to target.onClickViews. The three clickable views are kept here so unbind
 * can detach their listeners. unbind clears the target first, so a second call throws
 * IllegalStateException.
 */
package com.allatro.partner.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allatro.partner.R;
import com.allatro.partner.base.BaseActivity_ViewBinding;

public class SysSettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SysSettingsActivity target;

    private View view7f090301;
    private View view7f0902fc;
    private View view7f09005a;

    @UiThread
    public SysSettingsActivity_ViewBinding(SysSettingsActivity target) {
        // The decor view as root means lookups cover the whole activity window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SysSettingsActivity_ViewBinding(final SysSettingsActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Looks up the view and checks its type in one call, throwing if the id is absent or the
        // view is not a TextView.
        target.currentVersionView = Utils.findRequiredViewAsType(source, R.id.text_current_version, "field 'currentVersionView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.text_user_agreement, "method 'onClickViews'");
        view7f090301 = view;
        // Repeated quick taps are filtered before reaching onClickViews, so one double tap opens
        // one screen or starts one check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickViews(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_privacy_policy, "method 'onClickViews'");
        view7f0902fc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickViews(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.action_check_version, "method 'onClickViews'");
        view7f09005a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickViews(p0);
            }
        });
    }

    /**
     * The order matters: target is cleared, then its field is nulled, then listeners are removed
     * and references dropped, and finally the base binding is unbound.
     */
    @Override
    public void unbind() {
        SysSettingsActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.currentVersionView = null;

        view7f090301.setOnClickListener(null);
        view7f090301 = null;
        view7f0902fc.setOnClickListener(null);
        view7f0902fc = null;
        view7f09005a.setOnClickListener(null);
        view7f09005a = null;

        super.unbind();
    }
}
