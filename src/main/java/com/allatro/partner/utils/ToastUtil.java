/*
 * Shows a short toast through the application context, so no Activity is needed.
 */
package com.allatro.partner.utils;

import android.widget.Toast;

import com.allatro.partner.app.JdhShopApplication;

public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(JdhShopApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
