package com.garvira.pay.util;

import java.security.SecureRandom;
import java.util.Calendar;

/**
 * Dates, random strings and masking of personal data shown on screen.
 */
public class DateUtil {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** <code>length</code> random letters and digits. */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 1 to 12. */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** All but the last character masked: "张三丰" gives "**丰". */
    public static String maskName(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        return stars(name.length() - 1) + name.substring(name.length() - 1);
    }

    /** First three and last four characters kept: "110101199003071234" gives "110***********1234". */
    public static String maskIdNo(String idNo) {
        if (idNo == null || idNo.length() <= 7) {
            return idNo;
        }
        return idNo.substring(0, 3) + stars(idNo.length() - 7) + idNo.substring(idNo.length() - 4);
    }

    private static String stars(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
