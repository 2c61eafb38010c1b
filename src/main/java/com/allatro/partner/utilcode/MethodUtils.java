/*
 * Hex MD5 helper, used by the request signing code.
 */
package com.allatro.partner.utilcode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MethodUtils {

    /**
     * 32 位小写 MD5
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes a negative byte positive, so -1 prints "ff"; %02x pads, so 10
                // prints "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java requires MD5 and UTF-8 on every platform, so this rethrow is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
