/*
 * Shows a web page in a ContentFragment, using a URL taken from the launching intent. Before the
 * fragment is added, the permission dispatcher checks the phone-state permission. If it is
 * granted, denied or set to never ask, jumpToContentPage still runs, after a toast in the two
 * refusal cases, so the page loads in every case. When the activity is destroyed, it posts
 * TabHideAndShowEvent(true) on the default EventBus.
 */
package com.allatro.partner.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.allatro.partner.R;
import com.allatro.partner.base.ImmerseAppCompatActivity;
import com.allatro.partner.event.TabHideAndShowEvent;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.PermissionRequest;

public class BaseWebActivity extends ImmerseAppCompatActivity {

    private ContentFragment mFragment;
    protected static final String KEY_URL = "url";


    /**
     * Stores the URL under KEY_URL, where jumpToContentPage reads it back.
     */
    public static void actionStart(Activity context, String url) {
        Intent intent = new Intent(context, BaseWebActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void initViewsAndEvents() {
        // The fragment is not added here; the dispatcher decides which callback ends up calling
        // jumpToContentPage.
        BaseWebActivityPermissionsDispatcher.checkDeviceLocationWithPermissionCheck(BaseWebActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is required, or a grant or refusal from the system dialog would
        // never add the fragment.
        BaseWebActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void jumpToContentPage() {
        mFragment = ContentFragment.newInstance(getIntent().getStringExtra(KEY_URL));
        // Uses add rather than replace, so each call puts one more fragment into content_fLayout.
        getSupportFragmentManager().beginTransaction().add(R.id.content_fLayout, mFragment).commit();
    }

    void checkDeviceLocation() {
        jumpToContentPage();
    }

    /**
     * "Allow" asks for the permission again through request.proceed, and "Deny" leads to
     * showDeniedForLocation. Because the dialog cannot be cancelled, one of the two is always
     * chosen.
     */
    void showRationaleForLocation(final PermissionRequest request) {
        new AlertDialog.Builder(BaseWebActivity.this)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        }).setCancelable(false)
                .setMessage("如使用立即支付需要电话权限")
                .show();
    }

    void showDeniedForLocation() {
        Toast.makeText(getApplicationContext(), "如使用立即支付需要电话权限", Toast.LENGTH_LONG).show();
        jumpToContentPage();
    }

    void showNeverAskForLocation() {
        Toast.makeText(getApplicationContext(), "如使用立即支付需要电话权限", Toast.LENGTH_LONG).show();
        jumpToContentPage();
    }

    @Override
    protected boolean isShowTile() {
        return false;
    }

    @Override
    protected void onDestroy() {
        TabHideAndShowEvent tabHideAndShowEvent = new TabHideAndShowEvent(true);
        // Posted before super.onDestroy, while the activity is still valid.
        EventBus.getDefault().post(tabHideAndShowEvent);
        super.onDestroy();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_my_concern;
    }
}
