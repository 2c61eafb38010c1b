/*
 * Decodes UTF-8 percent-encoding, turning "+" into a space; malformed input such as "%zz" comes
 * back unchanged instead of throwing.
 */
package com.allatro.partner.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtil {

    /**
     * URL 解码；null 原样返回
     */
    public static String getURLDecoderString(String str) {
        if (str == null) {
            return null;
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return str;
        }
    }
}
