package com.garvira.pay.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import com.garvira.pay.cache.PayCache;
import com.garvira.pay.model.OrderInfo;
import com.garvira.pay.model.MerchantOrder;
import com.garvira.pay.model.PayMethod;
import com.garvira.pay.util.account.AccountHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay type codes of an order and the merchant's request.
 * <p>
 * Codes named in the code: "0" wallet balance, "2"/"3" bank card, "13" Alipay (web),
 * "D"/"M" the debit-only (VP) card products, "X" Samsung Pay.
 */
public class PayTypeUtil {

    private static final String[] CARD_TYPES = {"D", "M", "2", "3"};

    /** Starts a new payment session: forgets the previous order, user, token and result. */
    public static void prepare(Context ctx) {
        AccountHelper.clear(ctx);
        PayCache.goodsInfo = new MerchantOrder();
        OrderInfo.payMethods = OrderInfo.payTypes = OrderInfo.payProduct = null;
    }

    public static boolean hasPhoneStatePermission(Context ctx) {
        return ctx.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(),
                Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** The merchant's params as JSON, or null when they don't parse. */
    public static JSONObject parseParams(String params) {
        return parseJson(params);
    }

    /** A channel order's payload as JSON, or null. */
    public static JSONObject parsePayload(String payload) {
        return parseJson(payload);
    }

    private static JSONObject parseJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The order's card product: the first of D, M, 2, 3 it has; "" when none. */
    public static String getPayType(Map<String, PayMethod> methods) {
        if (methods == null) {
            return "";
        }
        for (String type : CARD_TYPES) {
            if (methods.containsKey(type)) {
                return type;
            }
        }
        return "";
    }

    /**
     * The card product for a card of <code>cardType</code>: a credit card ("1") takes the first
     * of 2, 3 the order has (the VP products take debit cards only); otherwise
     * {@link #getPayType(Map)}.
     */
    public static String getPayType(Map<String, PayMethod> methods, String cardType) {
        if ("1".equals(cardType) && methods != null) {
            if (methods.containsKey("2")) {
                return "2";
            }
            if (methods.containsKey("3")) {
                return "3";
            }
        }
        return getPayType(methods);
    }

    /** The card product for binding a new card; same rule as {@link #getPayType(Map, String)}. */
    public static String getSignPayType(Map<String, PayMethod> methods, String cardType) {
        return getPayType(methods, cardType);
    }

    /** The order's card product is a VP one (D or M), which takes debit cards only. */
    public static boolean isVpPayType(Map<String, PayMethod> methods) {
        String type = getPayType(methods);
        return "D".equals(type) || "M".equals(type);
    }

    /** Same as {@link #isVpPayType(Map)}. */
    public static boolean isDebitOnly(Map<String, PayMethod> methods) {
        return isVpPayType(methods);
    }

    public static boolean hasBankType(Map<String, PayMethod> methods) {
        return !TextUtils.isEmpty(getPayType(methods));
    }

    public static boolean hasWalletType(Map<String, PayMethod> methods) {
        return methods != null && methods.containsKey("0");
    }

    /** All the order's pay type codes, comma separated. */
    public static String joinPayTypes(Map<String, PayMethod> methods) {
        if (methods == null) {
            return "";
        }
        return TextUtils.join(",", methods.keySet());
    }
}
