package com.allatro.partner.http.utils;

import com.allatro.partner.utilcode.MethodUtils;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名
 */
public class RequestHelper {

    /** Secret of app_key "mapp"; the server signs with the same. */
    private static final String APP_SECRET = "mapp-sign-secret-0001";

    /**
     * The entries sorted by key, null values left out, joined as "k=v&k=v", then "&key=" + the app
     * secret; MD5 of that (UTF-8) in 32 upper-case hex digits. For example {b=2, a=1} signs
     * "a=1&b=2&key=SECRET".
     */
    public static String getRequestSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append("&key=").append(APP_SECRET);
        return MethodUtils.getMD5(sb.toString()).toUpperCase(Locale.ROOT);
    }
}
