package com.garvira.pay.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts of the pay screens; an empty message shows nothing.
 */
public class PayToastUtil {

    public static void show(Context ctx, String msg, int duration) {
        if (ctx == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(ctx.getApplicationContext(), msg, duration).show();
    }

    /** Same as {@link #show(Context, String, int)}. */
    public static void showToast(Context ctx, String msg, int duration) {
        show(ctx, msg, duration);
    }
}
