/*
 * Gates LoginActivity's login behind READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE. If both are held
 * it calls checkReadPhonePermission at once. Otherwise it shows the activity's rationale or asks
 * the system directly, and the activity passes the system's answer back through
 * onRequestPermissionsResult.
 */
package com.allatro.partner.ui;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LoginActivityPermissionsDispatcher {
  /**
   * Request code 2 tags the system request, so onRequestPermissionsResult ignores results for any
   * other code.
   */
  private static final int REQUEST_CHECKREADPHONEPERMISSION = 2;

  private static final String[] PERMISSION_CHECKREADPHONEPERMISSION = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private LoginActivityPermissionsDispatcher() {
  }

  static void checkReadPhonePermissionWithPermissionCheck(LoginActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKREADPHONEPERMISSION)) {
      target.checkReadPhonePermission();
    } else {
      // When the system reports that a rationale should be shown, the activity's dialog gets a
      // PermissionRequest that either repeats the same request or gives up.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKREADPHONEPERMISSION)) {
        target.showRationaleForReadPhone(new LoginActivityCheckReadPhonePermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CHECKREADPHONEPERMISSION, REQUEST_CHECKREADPHONEPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(LoginActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKREADPHONEPERMISSION:
      // Both permissions must be granted. Any denial in grantResults leads to showReadPhoneDenied.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.checkReadPhonePermission();
      } else {
          target.showReadPhoneDenied();
        }
      break;
      default:
      break;
    }
  }

  private static final class LoginActivityCheckReadPhonePermissionPermissionRequest implements PermissionRequest {
    /**
     * The weak reference lets the activity be freed while the rationale is open. proceed and
     * cancel do nothing once it is gone.
     */
    private final WeakReference<LoginActivity> weakTarget;

    private LoginActivityCheckReadPhonePermissionPermissionRequest(LoginActivity target) {
      this.weakTarget = new WeakReference<LoginActivity>(target);
    }

    @Override
    public void proceed() {
      LoginActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CHECKREADPHONEPERMISSION, REQUEST_CHECKREADPHONEPERMISSION);
    }

    @Override
    public void cancel() {
      LoginActivity target = weakTarget.get();
      if (target == null) return;
      target.showReadPhoneDenied();
    }
  }
}
