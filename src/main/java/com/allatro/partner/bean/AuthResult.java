/*
 * Pulls resultStatus directly from the raw map, then splits its "result" string at '&' and keeps
 * the result_code and auth_code parts. Any field whose source is missing stays null. Example:
 * result "result_code=\"200\"&auth_code=\"A1\"" with removeBrackets true gives "200" and "A1".
 */
package com.allatro.partner.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权的返回：resultStatus，以及 result 里的 result_code 和 auth_code
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        String result = null;
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
        if (result == null) {
            return;
        }
        // A part that repeats later in the string overwrites the earlier value.
        for (String part : result.split("&")) {
            if (part.startsWith("result_code=")) {
                resultCode = value(part, "result_code=", removeBrackets);
            } else if (part.startsWith("auth_code=")) {
                authCode = value(part, "auth_code=", removeBrackets);
            }
        }
    }

    private static String value(String part, String prefix, boolean removeBrackets) {
        String value = part.substring(prefix.length());
        // Strips one pair of quotes only when both ends are quotes. A lone "\"" passes both prefix
        // and suffix tests, but the length check keeps it as it is.
        if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
