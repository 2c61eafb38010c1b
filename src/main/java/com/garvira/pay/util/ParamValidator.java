package com.garvira.pay.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Checks the merchant's order params before anything is sent.
 */
public class ParamValidator {

    /**
     * @return the name of the first param that is missing or malformed, "" when all are good:
     * oid_partner (digits, up to 18), sign_type (RSA or MD5), sign, no_order (up to 32),
     * dt_order (yyyyMMddHHmmss), money_order (more than 0, at most two decimals), no_idcard
     * (a valid ID number, when given); version 2 also needs user_id.
     */
    public static String validate(JSONObject json, int version) {
        String partner = json.optString("oid_partner");
        if (!PayStringUtil.isNumeric(partner) || partner.length() > 18) {
            return "oid_partner";
        }
        String signType = json.optString("sign_type");
        if (!"RSA".equals(signType) && !"MD5".equals(signType)) {
            return "sign_type";
        }
        if (PayStringUtil.isInvalid(json.optString("sign"))) {
            return "sign";
        }
        String noOrder = json.optString("no_order");
        if (PayStringUtil.isInvalid(noOrder) || noOrder.length() > 32) {
            return "no_order";
        }
        if (!isOrderTime(json.optString("dt_order"))) {
            return "dt_order";
        }
        if (!isAmount(json.optString("money_order"))) {
            return "money_order";
        }
        String idNo = json.optString("no_idcard");
        if (!TextUtils.isEmpty(idNo) && !IdCardValidator.isValid(idNo)) {
            return "no_idcard";
        }
        if (version == 2 && PayStringUtil.isInvalid(json.optString("user_id"))) {
            return "user_id";
        }
        return "";
    }

    private static boolean isOrderTime(String dt) {
        if (dt == null || !dt.matches("\\d{14}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setLenient(false);
        try {
            format.parse(dt);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    private static boolean isAmount(String money) {
        if (money == null || !money.matches("\\d+(\\.\\d{1,2})?")) {
            return false;
        }
        return new BigDecimal(money).compareTo(BigDecimal.ZERO) > 0;
    }
}
