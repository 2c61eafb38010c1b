package com.garvira.pay.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of user and merchant input.
 */
public class PayStringUtil {

    private static final Pattern NAME = Pattern.compile("^([\\u4e00-\\u9fa5·•]{2,15}|[A-Za-z][A-Za-z.]{1,29})$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** null, blank or the text "null". */
    public static boolean isInvalid(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /** true when the merchant fixed a pay type, so no other channel may be used. */
    public static boolean checkPayType(String payType) {
        return !TextUtils.isEmpty(payType);
    }

    /** Digits only, at least one. */
    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && str.matches("\\d+");
    }

    /** Same as {@link #isNumeric(String)}. */
    public static boolean isNumber(String str) {
        return isNumeric(str);
    }

    /** A cardholder name: 2-15 Chinese characters (with ·), or a Latin name. */
    public static boolean isValidName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    /** A mainland mobile number: 11 digits, 13x-19x. */
    public static boolean isValidMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** Same as {@link #isValidMobile(String)}. */
    public static boolean isMobileNumber(String mobile) {
        return isValidMobile(mobile);
    }
}
