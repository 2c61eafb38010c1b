/*
 * Splash screen that runs the startup chain and then either logs in automatically with saved
 * credentials or opens LoginActivity. Before the chain starts, initViewsAndEvents records on the
 * application object whether a fixed package is installed. Control then passes through the
 * permission dispatcher to checkReadPhonePermission, then checkUpdateApp, then verifyLogin.
 * verifyLogin ends either in ZOLUserBean.LoginSuccess or in action(), which is the fallback for
 * every failed login branch. A successful login response is written to SharedPreferences, the
 * static ZOLUserBean.shareInstance, UserUtil and the application singleton.
 */
package com.allatro.partner.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.allatro.partner.R;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.base.BaseActivity;
import com.allatro.partner.bean.ZOLUserBean;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.utilcode.AppUtils;
import com.allatro.partner.utilcode.LogUtils;
import com.allatro.partner.utilcode.MethodUtils;
import com.allatro.partner.utilcode.SharedPreferencesUtils;
import com.allatro.partner.utils.SystemUtil;
import com.allatro.partner.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jdh.autoupdate.lib.CheckUpdateApp;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 * 描述  引导页
 **/
public class SplashActivity extends BaseActivity {

    /**
     * Refers to this activity, so inside the anonymous HTTP callback it is the same object as
     * SplashActivity.this.
     */
    Context context = this;

    /**
     * The installed flag is set on the application singleton before the permission step, so it is
     * already in place when checkUpdateApp runs.
     */
    @Override
    protected void initViewsAndEvents() {
        if (isAppInstalled(this, "com.huijia.hsq")) {
            JdhShopApplication.getInstance().setPos(true);
        } else {
            JdhShopApplication.getInstance().setPos(false);
        }
        // The dispatcher calls checkReadPhonePermission at once if both permissions are already
        // held. Otherwise it calls it after the system dialog returns, whether or not the user
        // grants them.
        SplashActivityPermissionsDispatcher.checkReadPhonePermissionWithPermissionCheck(this);
    }

    /**
     * 自动登陆
     */
    private void verifyLogin() {
        // These are the credentials saved by an earlier successful login. TextUtils.isEmpty treats
        // null as empty, so a missing name or password goes straight to the login screen without a
        // network call.
        String userName = JdhShopApplication.getInstance().getUserName();
        String passWord = JdhShopApplication.getInstance().getUserPassword();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
            action();
            return;
        }

        RequestParams params = new RequestParams(ApiConfig.LoginAccount);
        // If getVersionName returns "2.1.0", the version sent is "Android-2.1.0".
        String version = "Android-" + SystemUtil.getVersionName(this);
        params.setHeader("Content-type", "application/json");
        Map<String, String> map = new HashMap<>();
        map.put("UserName", userName);
        // The password is hashed with MethodUtils.getMD5 before sending. PicCode and Identity go
        // out as empty strings, and client is the fixed value "6".
        map.put("Password", MethodUtils.getMD5(passWord));
        map.put("DeviceCode", AppUtils.getSerial());
        map.put("Version", version);
        map.put("PicCode", "");
        map.put("Identity", "");
        map.put("client", "6");
        LogUtils.show("盐值：" + "合伙人不需要盐值");
        // The map is serialized as a JSON object string to match the JSON Content-type header set
        // above.
        params.setBodyContent(new JSONObject(map).toString());
        LogUtils.show("地址：" + params.getUri());
        LogUtils.show("请求：" + map.toString());
        // The request is asynchronous, so this method returns before any callback runs. Each later
        // step happens inside the callbacks.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.show("返回：" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // A server code of exactly 1 counts as success; any other code leads to the
                    // login screen.
                    if (object.getInt("code") == 1) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        String token = jsonObject.getString("token");
                        // SharedPreferences keeps the raw token, but the JSON copy gets an "app"
                        // prefix before it is parsed. For a token "abc", the preferences hold
                        // "abc" while the bean and the saved application token hold "appabc".
                        SharedPreferencesUtils.putString(context, "token", token);
                        jsonObject.put("token", "app" + token);
                        Gson gson = new Gson();
                        ZOLUserBean zolUserBean = gson.fromJson(jsonObject.toString(), ZOLUserBean.class);
                        // The password in the bean is overwritten with the locally entered one, so
                        // the next start sends the same credentials that just succeeded.
                        zolUserBean.password = passWord;
                        ZOLUserBean.shareInstance = zolUserBean;
                        UserUtil.saveZolUserBean(SplashActivity.this, jsonObject.toString());
                        // Only a status of "1" leads to the logged-in path; any other status opens
                        // the login screen.
                        if (zolUserBean.status.equals("1")) {
                            JdhShopApplication.getInstance().saveUserToken(zolUserBean.token);
                            JdhShopApplication.getInstance().saveUserName(zolUserBean.userName);
                            JdhShopApplication.getInstance().saveUserPassword(zolUserBean.password);
                            ZOLUserBean.LoginSuccess(SplashActivity.this);
                        } else {
                            action();
                        }
                    } else {
                        action();
                    }
                } catch (JSONException e) {
                    LogUtils.show(e);
                    action();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors also fall back to the login screen, so startup never stops on a
                // failed login call.
                action();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Single exit to the login screen. finish removes the splash from the back stack.
     */
    private void action() {
        startActivityAddClose(LoginActivity.class);
        finish();
    }

    @Override
    protected boolean isShowTile() {
        return false;
    }

    /**
     * 检查是否有更新
     */
    private void checkUpdateApp() {

        JdhShopApplication.getInstance().isPos();

        // The update check runs silently (no toast when already current). Its callback decides
        // whether auto-login continues.
        new CheckUpdateApp.Builder(SplashActivity.this)
                .setIsShowToast(false)
                .setToastMsg("")
                .setNotificationIcon(R.mipmap.ic_launcher)
                .setNotificationTitle("APP")
                .setNotificationContent("正在下载...")
                .setAppCode("jdh-partner-android")
                .setServerUrl(ApiConfig.SHOP_HOST)
                .setDownLoadUrl("")
                .setCheckUpdateUrl("api/Misc/AppVersionCheck")
                .setCheckUpdateAppCallback(new CheckUpdateApp.CheckUpdateAppCallback() {
                    @Override
                    public void checkSuccess(boolean isUpdate, int updateType) {
                        LogUtils.show("checkUpdateApp - checkSuccess");
                        LogUtils.show("isUpdate : " + isUpdate);
                        LogUtils.show("updateType : " + updateType);
                        // Only updateType 0 continues to verifyLogin. For any other value, such as
                        // 1, this callback starts no login.
                        if (updateType == 0) {
                            verifyLogin();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Failure and cancellation both continue to login, so an unreachable
                        // update server or a declined update does not block startup.
                        LogUtils.show("checkUpdateApp - onFailure");
                        //请求失败继续登录
                        verifyLogin();
                    }

                    @Override
                    public void cancelUpdateApp() {
                        LogUtils.show("checkUpdateApp - cancelUpdateApp");
                        //取消更新继续登录
                        verifyLogin();
                    }
                })
                .build()
                .start();
    }

    /**
     * 判断是否安装了目标应用
     *
     * @param context     应用的上下文
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public boolean isAppInstalled(Context context, String packageName) {
        // Collects every installed package name into a list and then checks membership. A null
        // package list leaves the list empty, so the result is false.
        PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        // 用于存储所有已安装程序的包名
        // 从packageInfos中将包名字逐一取出，压入packageNames中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有ture，没有false
        return packageNames.contains(packageName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to the dispatcher, which acts only on its own request code.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Package-private so the dispatcher can call it. The update check is asynchronous, so
     * afterLogin runs before the login result is known.
     */
    void checkReadPhonePermission() {
        checkUpdateApp();
        JdhShopApplication.getInstance().afterLogin();
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_guide;
    }
}
