/*
 * Tests the channel list of one order. Before each test it opens PayListActivity for an order with
 * no fixed channel, which creates the order and fills goodsInfo. Tests then click a row by its
 * item type, or call the order task or result query directly. They check the started activity, the
 * WebView URL, the saved token, or the answer captured by handler. position finds a row by item
 * type, so most tests don't depend on row order; listsTheOrdersChannels pins it.
 */
package com.garvira.pay.activity;

import static com.garvira.pay.PayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.garvira.pay.AppRequest;
import com.garvira.pay.PayTestSupport;
import com.garvira.pay.R;
import com.garvira.pay.adapter.card.PayItem;
import com.garvira.pay.cache.PayCache;
import com.garvira.pay.util.account.AccountHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import backend.PayGateway;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** H2: the channel list of the order, each channel, and the result query. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayListActivityTest {

    /**
     * Receives the answer the list sends to the caller; the result-query tests poll last().
     */
    private final PayTestSupport.RecordingHandler handler = new PayTestSupport.RecordingHandler();
    private PayListActivity payList;
    private ListView listView;

    @Before
    public void openChannelList() {
        // Resets the gateway so each test starts with a new order and a wallet with no card bound.
        PayTestSupport.freshGateway();
        Activity page = PayTestSupport.callerActivity();
        Intent intent = PayTestSupport.payToChannelList(page, handler, PayTestSupport.order(null));
        payList = Robolectric.buildActivity(PayListActivity.class, intent).setup().get();
        listView = (ListView) payList.findViewById(R.id.lv_payment);
    }

    /**
     * Linear scan over the adapter; an item type the order does not list fails the test with
     * AssertionError instead of clicking a wrong row.
     */
    private int position(int itemType) {
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            if (((PayItem) listView.getAdapter().getItem(i)).getItemType() == itemType) {
                return i;
            }
        }
        throw new AssertionError("no item " + itemType);
    }

    private void click(int itemType) {
        int pos = position(itemType);
        // Passes a row view built by the adapter rather than null, with the position used as both
        // position and id.
        listView.performItemClick(listView.getAdapter().getView(pos, null, listView), pos, pos);
    }

    @Test
    public void listsTheOrdersChannels() {
        // bank card, wallet, Alipay; the WeChat and Samsung Pay rows wait for hidden codes
        assertEquals(3, listView.getAdapter().getCount());
        // Row order is bank card (type 2), wallet (type 3), then Alipay (type 1).
        assertEquals(2, ((PayItem) listView.getAdapter().getItem(0)).getItemType());
        assertEquals(3, ((PayItem) listView.getAdapter().getItem(1)).getItemType());
        assertEquals(1, ((PayItem) listView.getAdapter().getItem(2)).getItemType());
        // Setting up the list produced a bill number for the order, which later URLs and answers
        // are checked against.
        assertTrue(PayCache.goodsInfo.getOidPaybill().length() > 0);
    }

    @Test
    public void alipayLoadsTheCashierPage() {
        // Type 1 is the Alipay row; its cashier page is loaded inside the list's own WebView, with
        // the bill number in the query string.
        click(1);
        WebView web = (WebView) payList.findViewById(R.id.webview_alipay);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/gateway/alipay_cashier?oid_paybill="
                + PayCache.goodsInfo.getOidPaybill()));
        assertTrue(payList.alipayPaying);
    }

    @Test
    public void bankCardAndWalletGoToTheirScreens() {
        click(2); // a new wallet has no card: binding one
        ShadowActivity shadow = shadowOf(payList);
        ShadowActivity.IntentForResult[] card = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (card[0] = shadow.getNextStartedActivityForResult()) != null);
        assertEquals(PaySignActivity.class.getName(), card[0].intent.getComponent().getClassName());
        // Request code 2 marks the binding started from the bank-card row.
        assertEquals(2, card[0].requestCode);

        click(3);
        ShadowActivity.IntentForResult[] wallet = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (wallet[0] = shadow.getNextStartedActivityForResult()) != null);
        // The wallet row starts its screen with entrance_type 2.
        assertEquals(2, wallet[0].intent.getIntExtra("entrance_type", 0));
    }

    @Test
    public void timeoutRestartRunsOnceAndKeepsTheNewToken() {
        // A copy of the list's intent with "timeout" set; setup runs create, start and resume,
        // which performs the restart once.
        Intent timeout = new Intent(payList.getIntent()).putExtra("timeout", true);
        ActivityController<PayListActivity> again = Robolectric.buildActivity(PayListActivity.class, timeout).setup();
        String token = AccountHelper.getToken(again.get());
        assertFalse(token.isEmpty()); // the restart's token stays for the queries that follow
        // Overwriting the token and then pausing and resuming shows the restart does not run
        // again: if it did, the token would no longer be "later".
        AccountHelper.saveToken(again.get(), "later");
        again.pause().resume(); // back from a payment app: no restart
        assertEquals("later", AccountHelper.getToken(again.get()));
    }

    @Test
    public void samsungPayGoesToTheUnionPayControl() throws Exception {
        // Runs the order task for channel 3 with an empty request, as the Samsung Pay row would.
        // Its reply must start the UnionPay control with the transaction number built from the
        // bill number prefixed by "8".
        new PayOrderTask(payList, payList, R.string.agg_processing, 3).execute(new JSONObject());
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (started[0] = shadowOf(payList).getNextStartedActivityForResult()) != null);
        assertEquals(PayActivity.class.getName(), started[0].intent.getComponent().getClassName());
        assertEquals("8" + PayCache.goodsInfo.getOidPaybill(), started[0].intent.getStringExtra("tn"));
    }

    @Test
    public void weChatSendsAPayReqThroughTheSdk() throws Exception {
        // wxApi is private and has no setter, so reflection installs an SDK instance created with
        // a null app id.
        Field api = PayListActivity.class.getDeclaredField("wxApi");
        api.setAccessible(true);
        api.set(payList, WXAPIFactory.createWXAPI(payList, null));
        new PayOrderTask(payList, payList, R.string.agg_processing, 1).execute(new JSONObject());
        // The app id arrives with the gateway reply, so the test waits until AppRequest holds it.
        waitUntil(() -> "wx0000000000000000".equals(AppRequest.wxAppId));
    }

    @Test
    public void resultQueryAnswersTheCallerUnpaid() throws Exception {
        // The result query finds the order unpaid and answers WAITING with its message; the list
        // finishes after answering.
        payList.requestPay(5);
        waitUntil(() -> handler.last() != null);
        assertEquals("WAITING", handler.last().getString("ret_code"));
        assertEquals("支付未完成", handler.last().getString("ret_msg"));
        assertTrue(payList.isFinishing());
    }

    @Test
    public void resultQueryAnswersTheCallerPaid() throws Exception {
        // only test code switches the stand-in's order to paid
        PayGateway.ORDERS.put(PayCache.goodsInfo.getOidPaybill(), "SUCCESS");
        // With the order marked SUCCESS in the gateway's order map, the answer becomes 0000 with
        // the bill number, and goodsInfo records the status.
        payList.requestPay(1);
        waitUntil(() -> handler.last() != null);
        JSONObject paid = handler.last();
        assertEquals("0000", paid.getString("ret_code"));
        assertEquals(PayCache.goodsInfo.getOidPaybill(), paid.getString("oid_paybill"));
        assertEquals("SUCCESS", PayCache.goodsInfo.getPayStatus());
        assertTrue(payList.isFinishing());
    }
}
