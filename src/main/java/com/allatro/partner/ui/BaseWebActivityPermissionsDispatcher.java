/*
 * Guards BaseWebActivity's content behind the READ_PHONE_STATE permission.
 * checkDeviceLocationWithPermissionCheck calls checkDeviceLocation at once if the permission is
 * held, shows the rationale when the system advises it, and otherwise asks directly with request
 * code 0. onRequestPermissionsResult turns the answer for code 0 into the grant, denied or
 * never-ask callback on the activity. The rationale dialog's choice returns through a
 * PermissionRequest that holds the activity weakly.
 */
package com.allatro.partner.ui;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BaseWebActivityPermissionsDispatcher {
    private static final int REQUEST_CHECKDEVICELOCATION = 0;

    private static final String[] PERMISSION_CHECKDEVICELOCATION = new String[]{"android.permission.READ_PHONE_STATE"};

    private BaseWebActivityPermissionsDispatcher() {
    }

    static void checkDeviceLocationWithPermissionCheck(BaseWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKDEVICELOCATION)) {
            target.checkDeviceLocation();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKDEVICELOCATION)) {
                target.showRationaleForLocation(new BaseWebActivityCheckDeviceLocationPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CHECKDEVICELOCATION, REQUEST_CHECKDEVICELOCATION);
            }
        }
    }

    static void onRequestPermissionsResult(BaseWebActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKDEVICELOCATION:
                // verifyPermissions succeeds only when every entry in grantResults is a grant.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkDeviceLocation();
                } else {
                    // After a refusal, if the system no longer advises a rationale, the refusal is
                    // treated as "never ask again".
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKDEVICELOCATION)) {
                        target.showNeverAskForLocation();
                    } else {
                        target.showDeniedForLocation();
                    }
                }
                break;
            // Results for any other request code are ignored.
            default:
                break;
        }
    }

    private static final class BaseWebActivityCheckDeviceLocationPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale dialog does not keep a destroyed activity alive;
         * proceed and cancel do nothing once it has been collected.
         */
        private final WeakReference<BaseWebActivity> weakTarget;

        private BaseWebActivityCheckDeviceLocationPermissionRequest(BaseWebActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BaseWebActivity target = weakTarget.get();
            if (target == null)
                return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKDEVICELOCATION, REQUEST_CHECKDEVICELOCATION);
        }

        @Override
        public void cancel() {
            BaseWebActivity target = weakTarget.get();
            if (target == null)
                return;
            target.showDeniedForLocation();
        }
    }
}
