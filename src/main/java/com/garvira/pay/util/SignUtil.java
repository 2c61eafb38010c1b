package com.garvira.pay.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a request with the session key. The signed text is every non-empty field except
 * "sign", sorted by name, as <code>k1=v1&amp;k2=v2</code>; "sign_type" is set before signing,
 * so it is covered too.
 */
public class SignUtil {

    /** sign_type "MD5": sign = md5hex(text + "&amp;key=" + key). Returns a signed copy. */
    public static JSONObject sign(JSONObject request, String key) {
        return sign(request, key, "MD5");
    }

    /**
     * For requests that travel unencrypted: sign_type "HMAC-SHA256",
     * sign = hex(HMAC-SHA256(key, text)). Returns a signed copy.
     */
    public static JSONObject signQuery(JSONObject request, String key) {
        return sign(request, key, "HMAC-SHA256");
    }

    private static JSONObject sign(JSONObject request, String key, String signType) {
        JSONObject signed;
        try {
            signed = new JSONObject(request.toString());
            signed.remove("sign");
            signed.put("sign_type", signType);
            String text = signText(signed);
            String k = key == null ? "" : key;
            String sign;
            if ("MD5".equals(signType)) {
                sign = hex(MessageDigest.getInstance("MD5").digest((text + "&key=" + k).getBytes("UTF-8")));
            } else {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(k.length() == 0 ? new byte[1] : k.getBytes("UTF-8"), "HmacSHA256"));
                sign = hex(mac.doFinal(text.getBytes("UTF-8")));
            }
            signed.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
            return request;
        }
        return signed;
    }

    /** The text that is signed. */
    static String signText(JSONObject json) throws JSONException {
        List<String> keys = new ArrayList<String>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            String v = json.optString(k);
            if ("sign".equals(k) || TextUtils.isEmpty(v)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(k).append('=').append(v);
        }
        return sb.toString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
