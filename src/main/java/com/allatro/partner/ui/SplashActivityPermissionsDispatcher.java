/*
 * Lets SplashActivity continue its startup, first asking for phone-state and
 * external-storage-write permission when they are not yet held. When both are granted it calls
 * target.checkReadPhonePermission directly; otherwise it requests them with code 3.
 * onRequestPermissionsResult then calls the same method whether the user grants or denies, so
 * startup goes on either way.
 */
package com.allatro.partner.ui;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {
    /**
     * Both methods must use the same code; results carrying any other request code are ignored.
     */
    private static final int REQUEST_CHECKREADPHONEPERMISSION = 3;

    private static final String[] PERMISSION_CHECKREADPHONEPERMISSION = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};


    private SplashActivityPermissionsDispatcher() {
    }

    static void checkReadPhonePermissionWithPermissionCheck(SplashActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKREADPHONEPERMISSION)) {
            target.checkReadPhonePermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKREADPHONEPERMISSION, REQUEST_CHECKREADPHONEPERMISSION);
        }
    }

    static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKREADPHONEPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkReadPhonePermission();
                } else {
                    // 拒绝后仍继续启动（检查更新、自动登录）；登录时会再次申请
                    target.checkReadPhonePermission();
                }
                break;
            default:
                break;
        }
    }
}
