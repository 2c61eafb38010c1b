/*
 * Debug-level logging under one tag; null becomes the text "null".
 */
package com.allatro.partner.utilcode;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtils {

    private static final String TAG = "partner";

    public static void show(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
