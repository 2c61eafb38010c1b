package com.garvira.pay.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hybrid envelope of the gateway protocol:
 * <code>tag$base64(RSA(aesKey))$base64(iv)$base64(AES-CBC(nonce + data))</code>.
 * The AES key (16 characters) is encrypted with the receiver's RSA public key; the nonce
 * (8 characters) makes equal messages differ and is dropped on decryption.
 */
public class EncryptUtil {

    private static final String SEP = "$";

    /**
     * @return the envelope, or null when the key or parameters are unusable
     */
    public static String encrypt(String data, String publicKey, String aesKey, String tag, String iv, String nonce) {
        try {
            byte[] key = aesKey.getBytes("UTF-8");
            byte[] ivBytes = iv.getBytes("UTF-8");
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivBytes));
            byte[] body = aes.doFinal((nonce + data).getBytes("UTF-8"));
            return tag + SEP + b64(RsaUtil.encrypt(key, publicKey)) + SEP + b64(ivBytes) + SEP + b64(body);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens an envelope with the RSA private key that matches the public key it was made for.
     *
     * @return the data, or null when the envelope is malformed or not for this key
     */
    public static String decrypt(String envelope, String privateKey) {
        try {
            String[] parts = envelope.split("\\$");
            if (parts.length != 4) {
                return null;
            }
            byte[] key = RsaUtil.decrypt(Base64.decode(parts[1], Base64.DEFAULT), privateKey);
            byte[] iv = Base64.decode(parts[2], Base64.DEFAULT);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            String plain = new String(aes.doFinal(Base64.decode(parts[3], Base64.DEFAULT)), "UTF-8");
            return plain.length() < 8 ? null : plain.substring(8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String b64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
