/*
 * Thin wrappers over Log.e that use the fixed tag "partner" unless a tag is passed.
 */
package com.allatro.partner.utils;

import android.util.Log;

/**
 * 错误日志
 */
public class LogUtils {

    private static final String TAG = "partner";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
