/*
 * Gates HomeBuyerActivity.checkReadPhonePermission behind the phone-state and external-storage
 * permissions. The check method calls the target directly when both are held, shows the rationale
 * dialog when the system says one is due, and otherwise asks the system with request code 1. The
 * activity forwards permission results to onRequestPermissionsResult, which calls the target on a
 * full grant and otherwise picks the never-ask-again or the denied handler.
 */
package com.allatro.partner.ui;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeBuyerActivityPermissionsDispatcher {
    /**
     * Request code for this permission set; results that arrive with any other code are ignored.
     */
    private static final int REQUEST_CHECKREADPHONEPERMISSION= 1;

    private static final String[] PERMISSION_CHECKREADPHONEPERMISSION = new String[] {"android.permission.READ_PHONE_STATE","android.permission.WRITE_EXTERNAL_STORAGE"};

    private HomeBuyerActivityPermissionsDispatcher() {
    }

    static void checkReadPhonePermissionWithPermissionCheck(HomeBuyerActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKREADPHONEPERMISSION)) {
            target.checkReadPhonePermission();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKREADPHONEPERMISSION)) {
                target.showRationaleForReadPhone(new HomeBuyerActivityCheckReadPhonePermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CHECKREADPHONEPERMISSION, REQUEST_CHECKREADPHONEPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(HomeBuyerActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKREADPHONEPERMISSION:
                // verifyPermissions requires every entry to be granted. After a denial, a
                // rationale that is no longer due means the user chose never ask again.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkReadPhonePermission();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKREADPHONEPERMISSION)) {
                        target.onReadPhoneNeverAskAgain();
                    } else {
                        target.showReadPhoneDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class HomeBuyerActivityCheckReadPhonePermissionPermissionRequest implements PermissionRequest {
        /**
         * Holds the activity weakly, so an open rationale dialog does not keep a destroyed
         * activity alive; both actions do nothing once the activity has been collected.
         */
        private final WeakReference<HomeBuyerActivity> weakTarget;

        private HomeBuyerActivityCheckReadPhonePermissionPermissionRequest(HomeBuyerActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            HomeBuyerActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKREADPHONEPERMISSION, REQUEST_CHECKREADPHONEPERMISSION);
        }

        @Override
        public void cancel() {
            HomeBuyerActivity target = weakTarget.get();
            if (target == null) return;
            target.showReadPhoneDenied();
        }
    }
}
