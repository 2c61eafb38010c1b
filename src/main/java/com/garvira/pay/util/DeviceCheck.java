package com.garvira.pay.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Whether Samsung Pay (through the UnionPay control) can be used on this device.
 */
public class DeviceCheck {

    private static final String SAMSUNG_PAY_PACKAGE = "com.samsung.android.spay";

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    /** A Samsung device on Android 5.0 or later. */
    public static boolean isDeviceSupported(Context ctx) {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** The UnionPay control refuses rooted devices; same check as {@link #isSecure()}. */
    public static boolean canInvoke() {
        return isSecure();
    }

    /** A supported device with the Samsung Pay app installed. */
    public static boolean isPayAvailable(Context ctx) {
        if (!isDeviceSupported(ctx)) {
            return false;
        }
        try {
            ctx.getPackageManager().getPackageInfo(SAMSUNG_PAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** No su binary on the device. */
    public static boolean isSecure() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return false;
            }
        }
        return true;
    }
}
