package com.garvira.pay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import backend.BackendServer;

import com.garvira.pay.activity.PayListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the payment module's tests: the backend stand-in (with the gateway stand-in under
 * /gateway/), a merchant handler that records its messages, a valid order, and waiting for the
 * gateway's answers.
 */
public final class PayTestSupport {

    private PayTestSupport() {
    }

    /**
     * Starts (once) the backend stand-in and points partner.server at it. The property is set on
     * every call: a stand-in of another Robolectric sandbox (another class loader, another
     * PayGateway.ORDERS) may have taken it over.
     */
    public static void startGateway() {
        System.setProperty("partner.server", BackendServer.shared().baseUrl());
    }

    /** The stand-in as for a new wallet user: no orders and no bound cards. */
    public static void freshGateway() {
        startGateway();
        BackendServer.shared().resetState();
    }

    /** The merchant's handler, as the bridge's llPay passes it; keeps every result. */
    public static class RecordingHandler extends Handler {
        public final List<JSONObject> results = new ArrayList<>();

        public RecordingHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                results.add((JSONObject) msg.obj);
            }
        }

        public JSONObject last() {
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }
    }

    /** A valid order as a page hands it to llPay; <code>payType</code> may be null. */
    public static String order(String payType) {
        try {
            JSONObject json = new JSONObject();
            json.put("oid_partner", "201408071000001543");
            json.put("sign_type", "RSA");
            json.put("sign", "c2lnbmVkLWJ5LW1lcmNoYW50");
            json.put("no_order", "T" + System.nanoTime());
            json.put("dt_order", "20240501120000");
            json.put("money_order", "12.50");
            json.put("name_goods", "测试商品");
            if (payType != null) {
                json.put("pay_type", payType);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    public static void grantPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs the main looper until <code>condition</code> holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A page's activity, the context llPay hands over. */
    public static Activity callerActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Calls PayService.pay as the bridge's llPay does and waits for the order init to open the
     * channel list; returns the intent that starts it.
     */
    public static Intent payToChannelList(Activity caller, Handler handler, String data) {
        startGateway();
        grantPhoneState();
        PayService.pay(caller, handler, data, 1, 1);
        final Intent[] started = new Intent[1];
        // starts for a result of an earlier payment's screens are listed too: pass over them
        waitUntil(() -> (started[0] = shadowOf(caller).getNextStartedActivity()) != null
                && PayListActivity.class.getName().equals(started[0].getComponent().getClassName()));
        // the same start is also listed with the starts for a result (request code -1)
        shadowOf(caller).getNextStartedActivityForResult();
        return started[0];
    }
}
