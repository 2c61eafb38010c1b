/*
 * Subclasses the androidx FragmentTabHost and adds nothing beyond passing both constructor forms
 * to it.
 */
package com.allatro.partner.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 底部导航的 TabHost，即 androidx 的 FragmentTabHost
 */
public class FragmentTabHost extends androidx.fragment.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
