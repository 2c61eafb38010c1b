package com.garvira.pay.util;

/**
 * Card validity as the gateway takes it, and the payment password's strength rules.
 */
public class ExpiryFormatter {

    /** vali_date: month and year as MMYY, e.g. 3/2027 gives "0327". */
    public static String format(int month, int year) {
        return String.format(java.util.Locale.US, "%02d%02d", month, year % 100);
    }

    /** Digits only and all the same digit, e.g. "888888". */
    public static boolean isSameDigits(String pwd) {
        if (pwd == null || pwd.length() < 2 || !pwd.matches("\\d+")) {
            return false;
        }
        for (int i = 1; i < pwd.length(); i++) {
            if (pwd.charAt(i) != pwd.charAt(0)) {
                return false;
            }
        }
        return true;
    }

    /** Digits only, each one up or each one down from the last, e.g. "123456" or "654321". */
    public static boolean isSequentialDigits(String pwd) {
        if (pwd == null || pwd.length() < 2 || !pwd.matches("\\d+")) {
            return false;
        }
        int step = pwd.charAt(1) - pwd.charAt(0);
        if (step != 1 && step != -1) {
            return false;
        }
        for (int i = 2; i < pwd.length(); i++) {
            if (pwd.charAt(i) - pwd.charAt(i - 1) != step) {
                return false;
            }
        }
        return true;
    }
}
