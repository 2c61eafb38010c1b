/*
 * Checks PayService.pay, the entry the web bridge's llPay uses, under a bare Application. A valid
 * order opens PayListActivity once the order init answers. A bad context, bad data, a missing
 * permission or a missing signature get error codes on the merchant's Handler as ret_code and
 * ret_msg. ParamValidator.validate is checked field by field: it returns an empty string for a
 * valid order, or else the name of the field that fails.
 */
package com.garvira.pay;

import static com.garvira.pay.PayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garvira.pay.activity.PayListActivity;
import com.garvira.pay.cache.PayCache;
import com.garvira.pay.util.ParamValidator;
import com.garvira.pay.util.account.AccountHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** H1: PayService.pay as the bridge's llPay calls it, and its parameter checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayServiceTest {

    /**
     * Records the JSONObject of each message with what 1 on the main looper; all tests share it,
     * so retCode clears it before each call.
     */
    private final PayTestSupport.RecordingHandler handler = new PayTestSupport.RecordingHandler();

    @Test
    public void llPayOpensOrderAndChannelList() throws Exception {
        Activity page = PayTestSupport.callerActivity();
        Intent started = PayTestSupport.payToChannelList(page, handler, PayTestSupport.order(null));

        assertEquals(PayListActivity.class.getName(), started.getComponent().getClassName());
        // By the time the channel list starts, the account info holds ret_code "0000" and a
        // non-empty token, the amount is cached as "12.50", and the handler has had no result.
        assertEquals("0000", AccountHelper.getAccountInfo().getString("ret_code"));
        assertFalse(AccountHelper.getAccountInfo().getString("token").isEmpty());
        assertEquals("12.50", PayCache.GoodsInfo.getMoneyOrder());
        assertTrue(handler.results.isEmpty());
    }

    /**
     * Runs one pay call, idles the main looper so the handler gets its message, and requires
     * exactly one result before returning its ret_code.
     */
    private String retCode(android.content.Context ctx, String data, int version) throws Exception {
        handler.results.clear();
        PayService.pay(ctx, handler, data, version, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, handler.results.size());
        return handler.last().getString("ret_code");
    }

    @Test
    public void badRequestsGetTheirErrorCodes() throws Exception {
        Activity page = PayTestSupport.callerActivity();
        String order = PayTestSupport.order(null);

        // Under TYPE_EASY the order has no user_id and gets LE1005; a null context or empty data
        // gets LE1004, with the failing part named in ret_msg.
        assertEquals("LE1005", retCode(page, order, PayService.TYPE_EASY));
        assertEquals("LE1004", retCode(null, order, 1));
        assertEquals("商户请求参数校验错误(context)", handler.last().getString("ret_msg"));
        assertEquals("LE1004", retCode(page, "", 1));
        assertEquals("商户请求参数校验错误(params)", handler.last().getString("ret_msg"));
        // no READ_PHONE_STATE
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // A denied READ_PHONE_STATE gets LE2102 even for a valid order, so the permission is
        // granted again before the remaining checks.
        assertEquals("LE2102", retCode(page, order, 1));

        PayTestSupport.grantPhoneState();
        assertEquals("LE1004", retCode(page, "{not json", 1));
        JSONObject noSign = new JSONObject(order);
        noSign.remove("sign");
        assertEquals("LE1004", retCode(page, noSign.toString(), 1));
        assertEquals("商户请求参数校验错误(sign)", handler.last().getString("ret_msg"));
        // Samsung Pay on a device that is not a Samsung one
        assertEquals("LE1021", retCode(page, PayTestSupport.order("X"), 1));
    }

    @Test
    public void orderParamRules() throws Exception {
        JSONObject good = new JSONObject(PayTestSupport.order(null));
        assertEquals("", ParamValidator.validate(good, 1));

        // Each row breaks one field of a valid order, for example a letter in oid_partner, 19
        // digits where the valid one has 18, a 33-character no_order, the date 20240231, a short
        // dt_order, or a zero, three-decimal or negative amount.
        String[][] bad = {
                {"oid_partner", "20140807A"}, {"oid_partner", "1234567890123456789"},
                {"sign_type", "SHA1"}, {"sign", " "},
                {"no_order", "123456789012345678901234567890123"},
                {"dt_order", "20240231120000"}, {"dt_order", "2024050112"},
                {"money_order", "0"}, {"money_order", "1.234"}, {"money_order", "-1"},
                {"no_idcard", "110105194912310021"},
        };
        for (String[] field : bad) {
            // A fresh copy for each row keeps every case to one broken field; validate must name
            // that field, and the bad value serves as the assertion message.
            JSONObject json = new JSONObject(good.toString());
            json.put(field[0], field[1]);
            assertEquals(field[1], field[0], ParamValidator.validate(json, 1));
        }
        // The id number ending in X passes, while the one above that differs only by a final 1
        // fails.
        JSONObject withId = new JSONObject(good.toString());
        withId.put("no_idcard", "11010519491231002X");
        assertEquals("", ParamValidator.validate(withId, 1));
        // The same valid order fails under TYPE_EASY with user_id, the field order() never sets.
        assertEquals("user_id", ParamValidator.validate(good, PayService.TYPE_EASY));
    }
}
