/*
 * Wraps the standard RSA cipher. Public-key encryption decodes a base64 X.509 key and encrypts;
 * the String overload adds UTF-8 encoding and base64 around the byte version. Decryption decodes a
 * base64 PKCS#8 key the same way. Each call rebuilds its key and cipher, so calls share no state.
 */
package com.garvira.pay.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 v1.5 padding; keys and output in base64 (X.509 public, PKCS#8 private keys).
 */
public class RsaUtil {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /** Encrypts UTF-8 <code>data</code> with a public key; base64 without line breaks. */
    public static String encrypt(String data, String publicKey) throws Exception {
        return Base64.encodeToString(encrypt(data.getBytes("UTF-8"), publicKey), Base64.NO_WRAP);
    }

    static byte[] encrypt(byte[] data, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // With PKCS#1 v1.5 padding, doFinal throws when the data is longer than the modulus length
        // minus 11 bytes.
        return cipher.doFinal(data);
    }

    static byte[] decrypt(byte[] data, String privateKey) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
