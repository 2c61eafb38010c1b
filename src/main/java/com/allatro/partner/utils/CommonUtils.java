/*
 * Input checks and number formatting: a regex test for mobile numbers and a BigDecimal-based
 * decimal formatter.
 */
package com.allatro.partner.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Eleven digits with a leading 1 and a second digit from 3 to 9; no spaces, plus sign or
     * country prefix are accepted.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * 按 scale 位小数格式化金额；空或非数字记为 0。round 为 false 时截断而不四舍五入
     */
    public static String formatDecimal(String value, int scale, boolean round) {
        BigDecimal number;
        try {
            number = TextUtils.isEmpty(value) ? BigDecimal.ZERO : new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            number = BigDecimal.ZERO;
        }
        // Example: "12.345" with scale 2 gives "12.35" when round is true and "12.34" when false;
        // toPlainString keeps the output out of scientific notation.
        return number.setScale(scale, round ? RoundingMode.HALF_UP : RoundingMode.DOWN).toPlainString();
    }
}
