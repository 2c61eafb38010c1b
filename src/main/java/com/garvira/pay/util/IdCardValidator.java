/*
 * Checks an ID number by its length. 18 characters need 17 digits, a real birth date in positions
 * 6-13 and a weighted check character; 15 characters need 15 digits and a birth date read as 19
 * followed by positions 6-11.
 */
package com.garvira.pay.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Mainland resident ID numbers: 18 characters with the GB 11643 check character, or the old
 * 15-digit form; the birth date must be a real past date.
 */
public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValid(String id) {
        if (id == null) {
            return false;
        }
        if (id.length() == 18) {
            if (!id.substring(0, 17).matches("\\d{17}")) {
                return false;
            }
            if (!isBirthDate(id.substring(6, 14))) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            // A lower-case x passes as X; for example, a weighted sum with remainder 2 must end in
            // 'X'.
            return Character.toUpperCase(id.charAt(17)) == CHECK[sum % 11];
        }
        if (id.length() == 15) {
            return id.matches("\\d{15}") && isBirthDate("19" + id.substring(6, 12));
        }
        return false;
    }

    private static boolean isBirthDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient, so an impossible date such as 20230230 fails instead of rolling over into
        // March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // A birth date of now or later, or a year before 1900, fails.
            return date.before(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
