package com.garvira.pay.util.account;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.garvira.pay.PayService;
import com.garvira.pay.model.OrderInfo;

import org.json.JSONObject;

/**
 * Session of one payment, kept in memory: the merchant's handler and mode, the gateway's
 * order-init reply, the token, the user and the last payment result.
 * <p>
 * {@link com.garvira.pay.util.session.AccountHelper} extends this class, so both names share this
 * one store.
 */
public class AccountHelper {

    private static Handler handler;
    private static int payMode;
    private static int accountType = PayService.TYPE_NORMAL;
    private static JSONObject accountInfo = new JSONObject();
    private static OrderInfo orderInfo;
    private static String token = "";
    private static String smsToken = "";
    private static JSONObject cachedOrderInfo;

    /** Forgets the previous payment's session (not the handler and mode). */
    public static void clear(Context ctx) {
        accountType = PayService.TYPE_NORMAL;
        accountInfo = new JSONObject();
        orderInfo = null;
        token = "";
        smsToken = "";
        cachedOrderInfo = null;
    }

    public static void setHandler(Handler h) {
        handler = h;
    }

    public static Handler getHandler() {
        return handler;
    }

    /** The merchant's mode from PayService.pay. */
    public static void setMode(int mode) {
        payMode = mode;
    }

    public static int getPayMode() {
        return payMode;
    }

    /** 1 for a normal payment, 2 for an easy one; picks the gateway base URL. */
    public static void setAccountType(int type) {
        accountType = type;
    }

    public static int getAccountType() {
        return accountType;
    }

    /** The gateway's order-init reply. */
    public static void saveAccountInfo(JSONObject info) {
        accountInfo = info == null ? new JSONObject() : info;
    }

    public static JSONObject getAccountInfo() {
        return accountInfo;
    }

    public static void saveOrderInfo(Context ctx, OrderInfo info) {
        if (info != null) {
            if (TextUtils.isEmpty(info.acctName)) {
                info.acctName = info.userName;
            }
            if (TextUtils.isEmpty(info.idNo)) {
                info.idNo = info.idCardNo;
            }
        }
        orderInfo = info;
    }

    /** The session's user; built from the order-init reply when none was saved yet. */
    public static OrderInfo getOrderInfo(Context ctx) {
        if (orderInfo == null) {
            saveOrderInfo(ctx, OrderInfo.fromJson(accountInfo));
        }
        return orderInfo;
    }

    /** Same as {@link #getOrderInfo(Context)}. */
    public static OrderInfo getUserInfo(Context ctx) {
        return getOrderInfo(ctx);
    }

    public static void saveBalance(Context ctx, String balance) {
        getOrderInfo(ctx).balance = balance;
    }

    public static void saveToken(Context ctx, String t) {
        token = t == null ? "" : t;
    }

    public static String getToken(Context ctx) {
        return token;
    }

    public static void saveSmsToken(Context ctx, String t) {
        smsToken = t == null ? "" : t;
    }

    public static String getSmsToken(Context ctx) {
        return smsToken;
    }

    /** The merchant result of the last payment, handed back when the pay screens return. */
    public static void saveCachedOrderInfo(JSONObject result) {
        cachedOrderInfo = result;
    }

    public static JSONObject getCachedOrderInfo() {
        return cachedOrderInfo;
    }
}
