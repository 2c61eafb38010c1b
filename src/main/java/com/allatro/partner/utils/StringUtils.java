/*
 * Null-safe emptiness checks and a query-style join of a map.
 */
package com.allatro.partner.utils;

import java.util.Map;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank, so "  " is blank but not empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * {a=1, b=2} -> "a=1&b=2"
     */
    public static String map2String(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are not URL-encoded, a null value is appended as "null", and the
            // pair order follows the map's iteration order.
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
