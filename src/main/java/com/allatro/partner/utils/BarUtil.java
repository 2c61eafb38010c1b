/*
 * Inserts a colored strip at the top of a LinearLayout, sized to the platform status bar height,
 * so that later children start below the bar.
 */
package com.allatro.partner.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.allatro.partner.R;

public class BarUtil {

    /**
     * 在根布局顶部加一块状态栏高度的色块（4.4 及以下的沉浸式）
     */
    public static void addBarView(Activity activity, LinearLayout root) {
        // Stays 0 when the platform dimension is not found, which gives a zero-height strip
        // instead of an error.
        int height = 0;
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            height = activity.getResources().getDimensionPixelSize(resId);
        }
        View bar = new View(activity);
        bar.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
        root.addView(bar, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }
}
