/*
 * Validates a merchant's payment request and starts a payment task. Every rejection is reported as
 * a Message with what PAY and a JSON object holding ret_code and ret_msg. pay stores the handler
 * in AccountHelper first because both returnMerchant overloads read it back from there. It then
 * checks the interface version, the arguments and the phone-state permission in that order.
 * initPay parses and validates the params, checks device support for pay_type "X", caches the
 * order in PayCache.goodsInfo and launches the task for the interface version.
 */
package com.garvira.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garvira.pay.cache.PayCache;
import com.garvira.pay.util.DeviceCheck;
import com.garvira.pay.util.ParamValidator;
import com.garvira.pay.util.PayStringUtil;
import com.garvira.pay.util.PayTypeUtil;
import com.garvira.pay.util.session.AccountHelper;
import com.garvira.pay.model.MerchantOrder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for payment requests; results are sent to the merchant's handler.
 *
 * @see #pay(Context, Handler, String, int, int)
 */
public class PayService {
    private static final String TAG = "PayService";

    /** The what of the result messages sent to the merchant's handler. */
    public static final int PAY = 1;

    /**
     * Values for interface_version; pay rejects TYPE_EASY with LE1005 before any other check.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_EASY = 2;

    /**
     * Validates the merchant's request and starts the payment;
     * errors are reported to <code>handler</code>.
     */
    public static void pay(final Context ctx,
                           final Handler handler,
                           final String params,
                           final int interface_version,
                           int mode) {
        // With no handler there is nowhere to send a result, so the call returns without any
        // report.
        if (handler == null) {
            return;
        }

        // Must run before any returnMerchant call, since those send through the handler stored
        // here.
        AccountHelper.setHandler(handler);

        if (interface_version == TYPE_EASY) {
            returnMerchant("LE1005",
                    "该功能暂未支持，敬请期待");
            return;
        }

        // Stored only after the version check, so a rejected TYPE_EASY call leaves the earlier
        // mode in place.
        AccountHelper.setMode(mode);

        String errParam = "";

        // Only the first failing argument is named; with a null ctx and invalid params the message
        // ends in "(context)".
        if (ctx == null) {
            errParam = "context";
        } else if (PayStringUtil.isInvalid(params)) {
            errParam = "params";
        }

        if (!TextUtils.isEmpty(errParam)) {
            returnMerchant("LE1004", "商户请求参数校验错误(" + errParam + ")");
            return;
        }

        if (!accessPermission(ctx)) {
            return;
        }

        PayTypeUtil.prepare(ctx);
        initPay(params, ctx, interface_version);
    }

    /**
     * @return true if it's alright.
     */
    private static boolean accessPermission(Context ctx) {
        // A missing READ_PHONE_STATE permission is reported as LE2102, and pay stops before
        // parsing.
        if (!PayTypeUtil.hasPhoneStatePermission(ctx)) {
            returnMerchant("LE2102",
                    "获取手机权限失败（READ_PHONE_STATE）");
            return false;
        }
        return true;
    }

    private static void initNormal(Context ctx, JSONObject json) {
        NormalPayTask normalPayTask = new NormalPayTask(ctx, R.string.agg_init_msg, ctx);
        normalPayTask.execute(json);
    }

    private static void initEasy(Context ctx, JSONObject json) {
        EasyPayTask easyPayTask = new EasyPayTask(ctx, R.string.agg_init_msg, ctx);
        easyPayTask.execute(json);
    }

    private static void initPay(final String params,
                                final Context ctx,
                                final int interface_version) {
        // Unparseable params are reported as LE1004 with empty parentheses, because there is no
        // field name to report.
        JSONObject json = PayTypeUtil.parseParams(params);
        if (json == null) {
            returnMerchant("LE1004",
                    "商户请求参数校验错误()");
            return;
        }
        // An empty result means the fields passed; otherwise the returned text is put inside the
        // LE1004 message.
        String errParam = ParamValidator.validate(json, interface_version);
        if (TextUtils.isEmpty(errParam)) {
            final String payType = json.optString("pay_type");
            // Only pay_type "X" needs the device check; supportSpay sends its own error, so this
            // return adds nothing.
            if ("X".equals(payType) && !supportSpay(ctx)) {
                return;
            }

            if (interface_version == TYPE_NORMAL) {
                // The order is cached before the task starts.
                cacheOrderInfo(json);
                initNormal(ctx, json);
            } else if (interface_version == TYPE_EASY) {
                cacheOrderInfo(json);
                initEasy(ctx, json);
            }
        } else {
            returnMerchant("LE1004",
                    "商户请求参数校验错误(" + errParam + ")");
        }
    }

    private static boolean supportSpay(Context ctx) {
        boolean deviceSupported = DeviceCheck.isDeviceSupported(ctx);
        boolean canWork = DeviceCheck.canInvoke();

        if (deviceSupported && canWork) {
            return true;
        }

        JSONObject json = new JSONObject();
        try {
            // The device check is tested first, so an unsupported device reports LE1021 even when
            // canInvoke is also false; LE1020 appears only for a supported device that cannot
            // invoke.
            if (!deviceSupported) {
                json.put("ret_code", "LE1021");
                json.put("ret_msg", "该设备不支持此支付方式");
            } else if (!canWork) {
                json.put("ret_code", "LE1020");
                json.put("ret_msg", "调起该支付方式失败");
            }
        } catch (JSONException e) {
            // If the JSON cannot be built, nothing is sent, but false still stops initPay.
            e.printStackTrace();
            return false;
        }

        returnMerchant(json);
        return false;
    }

    /**
     * Sends an error result to the merchant's handler.
     *
     * @param retCode error code
     * @param retMsg  error extra message
     */
    private static void returnMerchant(String retCode, String retMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret_code", retCode);
            json.put("ret_msg", retMsg);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        final Handler internalHandler = AccountHelper.getHandler();
        // obtainMessage binds the message to the merchant's handler, and sendMessage queues it on
        // that handler's looper.
        Message msg = internalHandler.obtainMessage();
        msg.what = PAY;
        msg.obj = json;
        internalHandler.sendMessage(msg);
    }


    /**
     * Sends a result to the merchant's handler.
     *
     * @param json response
     */
    static void returnMerchant(JSONObject json) {
        final Handler internalHandler = AccountHelper.getHandler();
        Message msg = internalHandler.obtainMessage();
        msg.what = PAY;
        msg.obj = json;
        internalHandler.sendMessage(msg);
    }

    /**
     * Caches the order parameters sent by the merchant.
     *
     * @param json a JSON containing mapped params sent by the merchant
     */
    private static void cacheOrderInfo(JSONObject json) {
        // optString yields "" for missing keys, so absent optional fields are cached as empty
        // strings.
        MerchantOrder orderInfo = new MerchantOrder();
        orderInfo.setNoOrder(json.optString("no_order"));
        orderInfo.setDtOrder(json.optString("dt_order"));
        orderInfo.setSign(json.optString("sign"));
        orderInfo.setSignType(json.optString("sign_type"));
        orderInfo.setOidPartner(json.optString("oid_partner"));
        orderInfo.setMoneyOrder(json.optString("money_order"));
        orderInfo.setNameGoods(json.optString("name_goods"));
        orderInfo.setPayType(json.optString("pay_type"));
        orderInfo.setWechatAppId(json.optString("wechat_app_id"));

        orderInfo.setSecuredPartner(json.optString("secured_partner"));
        orderInfo.setColUserid(json.optString("col_userid"));
        orderInfo.setColOidpartner(json.optString("col_oidpartner"));
        orderInfo.setNameUser(json.optString("name_user"));
        orderInfo.setNoIdcard(json.optString("no_idcard"));
        // A single static slot, so each validated request replaces the previous order.
        PayCache.goodsInfo = orderInfo;
    }
}
