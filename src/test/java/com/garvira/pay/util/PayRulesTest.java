/*
 * Unit checks of the module's rules, without any screen. Signatures from SignUtil are recomputed
 * with JDK MD5 and HMAC-SHA256. EncryptUtil envelopes round-trip with the module's own private key
 * from PayCache, and RsaUtil password ciphertext is opened with a JCE cipher. PayResultMapper's
 * mapping of gateway replies to merchant answers is traced case by case. The rest are field
 * validators for ID numbers, names, phones, card validity, password strength and masks.
 */
package com.garvira.pay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garvira.pay.config.PayCache;
import com.garvira.pay.net.PayResultMapper;
import com.garvira.pay.widget.ExpiryPickerDialog;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The module's rules: signing, encryption, result mapping and the field checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayRulesTest {

    /**
     * BigInteger(1, b) reads the bytes as unsigned, and a width of two digits per byte keeps
     * leading zeros: {0x0a} gives "0a", and a 16-byte MD5 gives 32 characters.
     */
    private static String hex(byte[] b) {
        return String.format("%0" + (b.length * 2) + "x", new BigInteger(1, b));
    }

    @Test
    public void signCoversSortedNonEmptyFields() throws Exception {
        // The empty memo is left out, sign_type is added and included, keys are sorted, and the
        // key is appended as "&key=": hence text.
        JSONObject request = new JSONObject().put("token", "t1").put("oid_partner", "88").put("memo", "");
        JSONObject signed = SignUtil.sign(request, "key");
        String text = "oid_partner=88&sign_type=MD5&token=t1";
        assertEquals(hex(MessageDigest.getInstance("MD5").digest((text + "&key=key").getBytes("UTF-8"))),
                signed.getString("sign"));
        // sign returns a new object and leaves the request without a sign field.
        assertFalse(request.has("sign"));

        // signQuery uses the key as the HMAC secret instead of appending it to the text.
        JSONObject query = SignUtil.signQuery(request, "key");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("key".getBytes("UTF-8"), "HmacSHA256"));
        assertEquals(hex(mac.doFinal("oid_partner=88&sign_type=HMAC-SHA256&token=t1".getBytes("UTF-8"))),
                query.getString("sign"));
    }

    @Test
    public void envelopeOpensWithTheModulesOwnKey() throws Exception {
        // the module holds the private key of its replies; its public half is derived here
        RSAPrivateCrtKey priv = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PayCache.getDecryptKey())));
        String pub = Base64.getEncoder().encodeToString(KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(priv.getModulus(), priv.getPublicExponent())).getEncoded());

        String data = "{\"ret_code\":\"0000\",\"ret_msg\":\"交易成功\"}";
        String envelope = EncryptUtil.encrypt(data, pub, DateUtil.randomString(16), "ue1_0_1",
                DateUtil.randomString(16), DateUtil.randomString(8));
        assertTrue(envelope.startsWith("ue1_0_1$"));
        // Decrypting with the module's key returns the exact JSON text that was sealed.
        assertEquals(data, EncryptUtil.decrypt(envelope, PayCache.getDecryptKey()));

        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        String otherPriv = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
        // A different private key yields null rather than an exception, and so does a public key
        // that cannot be parsed.
        assertNull(EncryptUtil.decrypt(envelope, otherPriv));
        assertNull(EncryptUtil.encrypt(data, "not a key", DateUtil.randomString(16), "ue1_0_1",
                DateUtil.randomString(16), DateUtil.randomString(8)));
    }

    @Test
    public void passwordIsRsaEncrypted() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        // RsaUtil's output is the Base64 of a PKCS#1 v1.5 ciphertext, so the matching JCE cipher
        // recovers the password.
        String cipherText = RsaUtil.encrypt("135790", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("135790", new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), "UTF-8"));
    }

    @Test
    public void resultMapping() throws Exception {
        // A null reply maps to LE1007, and a code other than 0000 passes through with its message.
        assertEquals("LE1007", PayResultMapper.toMerchant(null).getString("ret_code"));
        JSONObject refused = new JSONObject().put("ret_code", "1001").put("ret_msg", "支付密码错误");
        assertEquals("1001", PayResultMapper.toMerchant(refused).getString("ret_code"));
        assertEquals("支付密码错误", PayResultMapper.toMerchant(refused).getString("ret_msg"));

        JSONObject reply = new JSONObject().put("ret_code", "0000").put("ret_msg", "交易成功").put("oid_paybill", "9");
        // A 0000 reply without result_pay maps to WAITING, PROCESSING passes through as is, and
        // SUCCESS becomes 0000 with the bill number.
        assertEquals("WAITING", PayResultMapper.toMerchant(reply).getString("ret_code"));
        reply.put("result_pay", "PROCESSING");
        assertEquals("PROCESSING", PayResultMapper.toMerchant(reply).getString("ret_code"));
        reply.put("result_pay", "SUCCESS");
        JSONObject paid = PayResultMapper.toMerchant(reply);
        assertEquals("0000", paid.getString("ret_code"));
        assertEquals("9", paid.getString("oid_paybill"));
    }

    @Test
    public void fieldRules() {
        // ID number: check character and birth date
        assertTrue(IdCardValidator.isValid("11010519491231002X"));
        assertTrue(IdCardValidator.isValid("11010519491231002x"));
        assertFalse(IdCardValidator.isValid("110105194912310021"));
        assertFalse(IdCardValidator.isValid("110105194902300028"));
        assertTrue(IdCardValidator.isValid("110105491231002"));
        assertFalse(IdCardValidator.isValid("11010549123100"));
        // name and phone
        assertTrue(PayStringUtil.isValidName("张三"));
        // A name with a middle dot is accepted; a single character or one containing a digit is
        // refused.
        assertTrue(PayStringUtil.isValidName("阿卜杜·热西提"));
        assertFalse(PayStringUtil.isValidName("张"));
        assertFalse(PayStringUtil.isValidName("张3"));
        assertTrue(PayStringUtil.isMobileNumber("13800138000"));
        // A number starting 12 and a 10-digit number are both refused by isValidMobile.
        assertFalse(PayStringUtil.isValidMobile("12800138000"));
        assertFalse(PayStringUtil.isValidMobile("1380013800"));
        // validity
        assertEquals("0327", ExpiryFormatter.format(3, 2027));
        int year = DateUtil.getCurrentYear();
        // Accepted dates run from the current month up to 20 years ahead; last year, 21 years
        // ahead and month 13 are refused.
        assertTrue(ExpiryPickerDialog.isValid(year, DateUtil.getCurrentMonth()));
        assertTrue(ExpiryPickerDialog.isValid(year + 20, 1));
        assertFalse(ExpiryPickerDialog.isValid(year - 1, 12));
        assertFalse(ExpiryPickerDialog.isValid(year + 21, 1));
        assertFalse(ExpiryPickerDialog.isValid(year + 1, 13));
        // password strength
        assertTrue(ExpiryFormatter.isSameDigits("888888"));
        assertFalse(ExpiryFormatter.isSameDigits("888889"));
        assertFalse(ExpiryFormatter.isSameDigits("aaaaaa"));
        assertTrue(ExpiryFormatter.isSequentialDigits("123456"));
        assertTrue(ExpiryFormatter.isSequentialDigits("987654"));
        assertFalse(ExpiryFormatter.isSequentialDigits("123457"));
        assertFalse(ExpiryFormatter.isSequentialDigits("135790"));
        // masks of prefilled personal data
        assertEquals("*三", DateUtil.maskName("张三"));
        assertEquals("110***********002X", DateUtil.maskIdNo("11010519491231002X"));
    }
}
