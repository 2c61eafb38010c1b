/*
 * Settings screen that shows the current version and offers three actions. Two of them open
 * ServiceAgreementActivity with a title and a type, 1 for the user agreement and 2 for privacy.
 * The third runs a manual update check that shows a toast when the app is already current. Unlike
 * the splash check, no callback is set here, so nothing else happens after the check.
 */
package com.allatro.partner.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allatro.partner.R;
import com.allatro.partner.base.ImmerseAppCompatActivity;
import com.allatro.partner.http.api.ApiConfig;

import jdh.autoupdate.lib.CheckUpdateApp;
import jdh.autoupdate.lib.VersionUtils;

public class SysSettingsActivity extends ImmerseAppCompatActivity {

    @BindView(R.id.text_current_version)
    TextView currentVersionView;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_sys_settings_layout;
    }

    @Override
    protected void initViewsAndEvents() {
        // For a version name "2.1.0" the view shows the product label on one line and "2.1.0" on
        // the next.
        currentVersionView.setText(String.format("Demo零售合伙人版\n%s", VersionUtils.getVersionName(this)));
    }

    @Override
    protected boolean isShowTile() {
        return true;
    }

    /**
     * Package-private so the binding class can call it. The braces give each case its own intent
     * variable.
     */
    @OnClick({R.id.text_user_agreement, R.id.text_privacy_policy, R.id.action_check_version})
    void onClickViews(View v) {
        switch (v.getId()) {
            case R.id.text_user_agreement: {
                Intent intent = new Intent(this, ServiceAgreementActivity.class);
                intent.putExtra("Title", "用户服务协议");
                intent.putExtra("type", 1);
                startActivity(intent);
            }
            break;

            case R.id.text_privacy_policy: {
                Intent intent = new Intent(this, ServiceAgreementActivity.class);
                intent.putExtra("Title", "隐私协议");
                intent.putExtra("type", 2);
                startActivity(intent);
            }
            break;

            case R.id.action_check_version: {
                // Uses the same app code, server and check path as the splash screen's check, so
                // both must change together.
                new CheckUpdateApp.Builder(this)
                        .setIsShowToast(true)
                        .setToastMsg("已经是最新版本")
                        .setNotificationIcon(R.mipmap.ic_launcher)
                        .setNotificationTitle("APP")
                        .setNotificationContent("正在下载...")
                        .setAppCode("jdh-partner-android")
                        .setServerUrl(ApiConfig.SHOP_HOST)
                        .setDownLoadUrl("")
                        .setCheckUpdateUrl("api/Misc/AppVersionCheck")
                        .build()
                        .start();
            }
            break;
        }
    }
}
