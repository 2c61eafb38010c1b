/*
 * Starts the process-wide application object and keeps the signed-in user's state. onCreate stores
 * the singleton and sets up xUtils, Logger and Umeng, then registers for push and routes
 * notification taps. Every saved value is a string in the private "jdh_shop" preferences file,
 * written through putString and read through getString. afterLogin records the login type.
 * afterLogout drops the session keys, and logout does that and also drops the saved password and
 * the member details.
 */
package com.allatro.partner.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.allatro.partner.BuildConfig;
import com.allatro.partner.constant.Constant;
import com.allatro.partner.messageHandle.YSWebNotificationHandle;
import com.allatro.partner.utilcode.AppUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口：初始化 xUtils、Logger、友盟，保存登录状态
 */
public class JdhShopApplication extends Application {

    private static final String PREFS_NAME = "jdh_shop";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_PASSWORD = "user_password";
    private static final String KEY_VERIFICATION_CODE_TOKEN = "verification_code_token";
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    /**
     * Set in onCreate. Before that, getInstance returns null and getAppContext throws a
     * NullPointerException.
     */
    private static JdhShopApplication instance;

    /** 是否装有收银（POS）应用 */
    private boolean pos;

    public static JdhShopApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initializer runs, so getInstance is non-null from here on for the
        // rest of the process.
        instance = this;
        x.Ext.init(this);
        // xUtils debug logging is on only in debug builds.
        x.Ext.setDebug(BuildConfig.DEBUG);
        Logger.addLogAdapter(new AndroidLogAdapter());
        UMConfigure.init(this, UMENG_APP_KEY, "partner", UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRET);
        // Push is set up only after UMConfigure.init has been given the keys.
        initPush();
    }

    /**
     * 友盟推送：设备号作为 clientid 保存，通知点击交给 YSWebNotificationHandle
     */
    private void initPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                // Only a message whose extra map has a "webUrl" key goes to
                // YSWebNotificationHandle, which gets the whole extra map as a JSONObject. Any
                // other tap, including one with null extra, falls back to the SDK's default app
                // launch.
                if (msg.extra != null && msg.extra.containsKey("webUrl")) {
                    new YSWebNotificationHandle().messageHandle(context, new JSONObject(msg.extra));
                } else {
                    super.launchApp(context, msg);
                }
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Custom-action notifications take the same path as ordinary taps.
                launchApp(context, msg);
            }
        });
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The token is stored in "jdh_shop" so getClientid can read it. The line below
                // keeps a second copy in a separate preferences file.
                putString(Constant.KEY_USER_CLIENTID, deviceToken);
                // HomeBuyerActivity 从这里读设备号，注册别名并上报 DeviceTokenAdd
                getSharedPreferences("app_push", Context.MODE_PRIVATE).edit().putString("device.token", deviceToken).apply();
            }

            @Override
            public void onFailure(String s, String s1) {
                // Failure is only logged. Any client id saved by an earlier run stays, and if none
                // was saved, getClientid returns "".
                Logger.e("push register failed: " + s + " " + s1);
            }
        });
    }

    /**
     * Each call looks the file up by name. Android returns the same SharedPreferences object for
     * the same name within one process.
     */
    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a getString
        // right after this already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    private String getString(String key) {
        // A missing key reads as "", never null, so callers should test for empty rather than
        // null.
        return prefs().getString(key, "");
    }

    public boolean isPos() {
        // Kept in memory only, so it is false after every process start until setPos is called.
        return pos;
    }

    public void setPos(boolean pos) {
        this.pos = pos;
    }

    public void saveCookie(String cookie) {
        putString(Constant.KEY_USER_COOKIE, cookie);
    }

    public String getCookie() {
        return getString(Constant.KEY_USER_COOKIE);
    }

    public void saveUserToken(String token) {
        putString(Constant.KEY_USER_TOKEN, token);
    }

    public String getToken() {
        return getString(Constant.KEY_USER_TOKEN);
    }

    public void saveUserName(String userName) {
        putString(KEY_USER_NAME, userName);
    }

    public String getUserName() {
        return getString(KEY_USER_NAME);
    }

    public void saveUserPassword(String password) {
        putString(KEY_USER_PASSWORD, password);
    }

    public String getUserPassword() {
        return getString(KEY_USER_PASSWORD);
    }

    public void saveUserMemberId(String memberId) {
        putString(Constant.KEY_USER_MEMBER_ID, memberId);
    }

    public void saveUserMemberName(String memberName) {
        putString(Constant.KEY_USER_MEMBER_NAME, memberName);
    }

    public String getUserMemberNane() {
        return getString(Constant.KEY_USER_MEMBER_NAME);
    }

    public void saveClubSN(String clubSN) {
        putString(Constant.KEY_Club_SN, clubSN);
    }

    public String getClubSN() {
        return getString(Constant.KEY_Club_SN);
    }

    public void savePartnerSN(String partnerSN) {
        putString(Constant.KEY_partnerSN, partnerSN);
    }

    public String getPartnerSN() {
        return getString(Constant.KEY_partnerSN);
    }

    public String getClientid() {
        return getString(Constant.KEY_USER_CLIENTID);
    }

    public void saveVerificationCodeToken(String token) {
        putString(KEY_VERIFICATION_CODE_TOKEN, token);
    }

    public String getVerificationCodeToken() {
        return getString(KEY_VERIFICATION_CODE_TOKEN);
    }

    public String getUserLoginType() {
        String type = getString(Constant.KEY_USER_LOGIN_TYPE);
        // A missing or empty type falls back to seller. This includes the state after afterLogout
        // has removed the key.
        return TextUtils.isEmpty(type) ? Constant.USER_LOGIN_TYPE_SELLER : type;
    }

    /**
     * 登录成功后：记录登录身份
     */
    public void afterLogin() {
        // Always stores seller, the same value getUserLoginType returns when nothing is stored.
        putString(Constant.KEY_USER_LOGIN_TYPE, Constant.USER_LOGIN_TYPE_SELLER);
    }

    public void afterLogin(String memberId) {
        // The member id is written before the login type. Both go out through separate apply()
        // calls.
        saveUserMemberId(memberId);
        afterLogin();
    }

    /**
     * 注销当前会话：token、cookie、验证码 token 清空，用户名保留以便回填
     */
    public void afterLogout() {
        // One editor removes all four session keys in one apply. User name, password, member id
        // and name, club and partner SN and client id stay.
        prefs().edit()
                .remove(Constant.KEY_USER_TOKEN)
                .remove(Constant.KEY_USER_COOKIE)
                .remove(KEY_VERIFICATION_CODE_TOKEN)
                .remove(Constant.KEY_USER_LOGIN_TYPE)
                .apply();
    }

    /**
     * 退出登录：清除会话和保存的密码，不再自动登录
     */
    public void logout() {
        // Clears the session first, then removes password and member id and name in a second
        // apply. User name, club SN, partner SN and client id are kept.
        afterLogout();
        prefs().edit()
                .remove(KEY_USER_PASSWORD)
                .remove(Constant.KEY_USER_MEMBER_ID)
                .remove(Constant.KEY_USER_MEMBER_NAME)
                .apply();
    }

    /**
     * 上报登录日志用的设备信息
     */
    public Map<String, String> getPhoneInfo() {
        // A HashMap, so the keys have no order. username is "" when none was saved.
        Map<String, String> info = new HashMap<>();
        info.put("device", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("os", "Android " + Build.VERSION.RELEASE);
        info.put("serial", AppUtils.getSerial());
        info.put("username", getUserName());
        return info;
    }
}
