/*
 * Drives each payment method of the web bridge from a logged-in Bridge and checks what reaches the
 * page. Each test issues a bridge call, then plays the other party itself: WeChat's entry
 * activity, the pay-list screen, or the cashier's activity result. install registers a package
 * name with the shadow package manager, so presence checks switch from "0" to "1". A new Bridge is
 * built for every test, so login and the home screen are set up again each time.
 */
package com.allatro.partner.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.allatro.partner.TestSupport;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.ui.SplashActivity;
import com.allatro.partner.wxapi.WXPayEntryActivity;
import com.garvira.pay.PayTestSupport;
import com.garvira.pay.activity.PayListActivity;
import com.garvira.pay.cache.PayCache;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.PayGateway;

/** C3: payments from a page of the web container. */
@RunWith(RobolectricTestRunner.class)
public class BridgePaymentsTest {

    /**
     * JUnit creates a new instance for each test method, so this field gives every test its own
     * login and home screen.
     */
    private final Bridge page = new Bridge("13800000001");

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Only the package name is filled in, because the presence checks under test look
        // installed apps up by name.
        shadowOf(page.app.getPackageManager()).installPackage(info);
    }

    @Test
    public void hasWeChatAnswersFromTheSdkAndInstalledApps() {
        page.call("method=hasWeChat&callback=cbW");
        assertEquals("0", page.callback("cbW"));
        install("com.tencent.mm");
        // A different callback name is used because callback matches on a prefix of the last
        // loaded URL, and "javascript:cbW(" would still match the earlier answer "0".
        page.call("method=hasWeChat&callback=cbW2");
        assertEquals("1", page.callback("cbW2"));
    }

    @Test
    public void wxPaySuccessReachesThePage() {
        // The request fields only have to reach the bridge; this test asserts only on what the
        // page is called back with.
        page.call("method=wxPay&partnerId=1900000109&prepayId=wx2014&nonceStr=5K82&timeStamp=1412000000&sign=C380&callback=cbPay");
        // WeChat answers by starting the entry activity with the pay response
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = "wx2014";
        Bundle extras = new Bundle();
        // The response is written into extras so the entry activity's intent carries it in the
        // same form WeChat would send.
        resp.toBundle(extras);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(page.app, WXPayEntryActivity.class).putExtras(extras)).setup().get();
        // the SDK hands it on only when the sender carries WeChat's signature, which no app here has
        entry.onResp(resp);
        // The entry activity finishes itself after passing on the response, and the page then gets
        // "1" for success.
        assertTrue(entry.isFinishing());
        assertEquals("1", page.callback("cbPay"));
    }

    @Test
    public void zhifubaoPayRunsTheAlipaySdkAndOnlySuccessCallsBack() {
        // The count is taken before the call so that the wait below looks for a new toast rather
        // than one from earlier.
        int toasts = ShadowToast.shownToastCount();
        page.call("method=zhifubaoPay&meth=alipay.trade.app.pay&app_id=2016&biz_content=%7B%7D&sign=c2ln&callback=cbAli");
        // without the Alipay app the SDK answers at once with a status other than 9000
        TestSupport.waitFor("the SDK's answer", () -> ShadowToast.shownToastCount() > toasts);
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The page must not have been called back at all when the payment did not succeed.
        assertTrue(!String.valueOf(shadowOf(page.web).getLastLoadedUrl()).startsWith("javascript:cbAli"));
    }

    @Test
    public void llPayHandsTheOrderToThePayModuleAndPaidCallsBack() throws Exception {
        // The order JSON is URL-encoded because it travels as one query value inside the wvjb URL.
        page.call("method=llPay&data=" + URLEncoder.encode(PayTestSupport.order(null), "UTF-8") + "&callback=cbLL");
        Intent started = Bridge.started(page.home);
        assertEquals(PayListActivity.class.getName(), started.getComponent().getClassName());
        PayListActivity payList = Robolectric.buildActivity(PayListActivity.class, started).setup().get();
        // only test code switches the gateway stand-in's order to paid
        PayGateway.ORDERS.put(PayCache.goodsInfo.getOidPaybill(), "SUCCESS");
        // With the order marked as paid, the pay request reports success, and the page's callback
        // receives "1".
        payList.requestPay(1);
        assertEquals("1", page.callback("cbLL"));
    }

    @Test
    public void posAnswersCashierPresenceAndPosPayStartsTheCashier() {
        page.call("method=pos&callback=cbPos");
        assertEquals("0", page.callback("cbPos"));
        install("com.huijia.hsq");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // the splash signs in again with the stored account and opens home: let that land first
        TestSupport.landRequests();
        // Drains every for-result start queued on home, so the next read below returns only the
        // one posPay makes.
        while (shadowOf(page.home).getNextStartedActivityForResult() != null) {
            // drop
        }
        page.call("method=pos&callback=cbPos2");
        assertEquals("1", page.callback("cbPos2"));

        page.call("method=posPay&orderId=OC20240501001");
        ShadowActivity.IntentForResult cashier = shadowOf(page.home).getNextStartedActivityForResult();
        // The cashier is started by action rather than by component, so the check is made on the
        // action string.
        assertEquals("com.allatro.cashier.StorePayActivity", cashier.intent.getAction());
        // The token of the current session is handed to the cashier along with the order code.
        assertEquals(JdhShopApplication.getInstance().getToken(), cashier.intent.getStringExtra("token"));
        assertEquals("OC20240501001", cashier.intent.getStringExtra("orderCode"));
        // the cashier's answer 1 reloads the current page
        int reloads = shadowOf(page.web).getReloadInvocations();
        shadowOf(page.home).receiveResult(cashier.intent, 1, null);
        // The reload count is compared only after the clock has moved 300 ms, so delayed work from
        // the result has time to run.
        Bridge.later(300);
        assertEquals(reloads + 1, shadowOf(page.web).getReloadInvocations());
    }
}
