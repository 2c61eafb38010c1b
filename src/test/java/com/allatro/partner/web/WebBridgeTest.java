/*
 * Exercises the app's web container under Robolectric. BaseWebActivity hosts a BaseWebFragment
 * whose WebViewClient and WebChromeClient turn page navigations into bridge calls, dialogs, phone
 * calls, file choosing and starts of other screens. setUp logs in through AccountJobsTest.login
 * and keeps the token. Each test opens a page with page(), feeds urls to the container's own
 * WebViewClient through navigate(), and then checks the loaded url, started intents, shown dialogs
 * or EventBus events. Cashier and QQ links lead on to WapPayActivity and OpenQQActivity, whose own
 * WebViews hand app schemes on. Settings and the private getJsParam parser are checked through the
 * same helpers.
 */
package com.allatro.partner.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.account.AccountJobsTest;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.base.BaseWebFragment;
import com.allatro.partner.event.ChooseTabHostEvent;
import com.allatro.partner.event.SwitchFragmentEvent;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.ui.BaseWebActivity;
import com.allatro.partner.ui.CertificationActivity;
import com.allatro.partner.ui.HomeBuyerActivity;
import com.allatro.partner.ui.LoginActivity;
import com.allatro.partner.ui.OpenQQActivity;
import com.allatro.partner.ui.ServiceAgreementActivity;
import com.allatro.partner.ui.ShopPreviewWebActivity;
import com.allatro.partner.ui.SysSettingsActivity;
import com.allatro.partner.ui.WapPayActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;

/** Issue 5: the web container and its bridge (C1, C2, C6), settings (F2), the bridge's parsing rules. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * Shared BackendServer; the update check test reads the checks it recorded.
     */
    private BackendServer server;
    private Application app;
    /**
     * Login token captured after setUp's login; loaded page urls and getToken answers are expected
     * to carry it verbatim.
     */
    private String token;

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front so that opening a page does not stop at a
        // permission request; one test denies the phone permission itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountJobsTest.login(app, "13800000001", "a123456");
        token = JdhShopApplication.getInstance().getToken();
        // Drops the activity starts the login left behind, so started() sees only those caused by
        // the test.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void idle() {
        // Runs main-looper work still pending from the test before the next one starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * EventBus subscriber that records SwitchFragmentEvent as "type url" and ChooseTabHostEvent as
     * "tab index" in arrival order, so a single toString compares a whole sequence of bridge
     * calls.
     */
    public static class Events {
        public final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(SwitchFragmentEvent e) {
            got.add(e.type + " " + e.url);
        }

        @Subscribe
        public void on(ChooseTabHostEvent e) {
            got.add("tab " + e.index);
        }
    }

    /**
     * Waits until an activity start is queued and returns it; the one-element array lets the
     * lambda hand the intent out, and each call consumes exactly one start from the queue.
     */
    private Intent started() {
        Intent[] next = new Intent[1];
        TestSupport.waitFor("a started activity", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** BaseWebActivity.actionStart from a screen, then the started page. */
    private BaseWebActivity page(String url) {
        // actionStart needs an activity to start from, so a bare Activity is built; the intent it
        // queues is then used to build and set up the real BaseWebActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BaseWebActivity.actionStart(from, url);
        return Robolectric.buildActivity(BaseWebActivity.class, started()).setup().get();
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.web_content_webview);
    }

    /** The page navigates to a url; the container's own WebViewClient decides. */
    private static boolean navigate(WebView web, String url) {
        // Calls shouldOverrideUrlLoading directly, as WebView would on a navigation, then idles
        // the main looper so posted dialogs, starts and loads have happened before the caller
        // asserts; the result is true when the container took the url over.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    private static BaseWebFragment fragment(BaseWebActivity a) {
        // The page's fragment sits in content_fLayout; tests call its refWebView directly and its
        // getJsParam by reflection.
        return (BaseWebFragment) a.getSupportFragmentManager().findFragmentById(R.id.content_fLayout);
    }

    @Test
    public void pageLoadsWithAppFlagAndTokenRelativeUrlsOnTheH5Host() {
        BaseWebActivity a = page("partner/more");
        // A relative path is put after WEB_VIEW_URL and gets ?app=1&token=...; a url that already
        // has a query, such as ?id=1, gets &app=1&token=... appended instead.
        assertEquals(ApiConfig.WEB_VIEW_URL + "partner/more?app=1&token=" + token, shadowOf(web(a)).getLastLoadedUrl());
        fragment(a).refWebView("https://x.example/p?id=1");
        assertEquals("https://x.example/p?id=1&app=1&token=" + token, shadowOf(web(a)).getLastLoadedUrl());
        // ADDRESSLIST urls load unchanged, with neither the app flag nor the token.
        fragment(a).refWebView(ApiConfig.ADDRESSLIST + "t1");
        assertEquals(ApiConfig.ADDRESSLIST + "t1", shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void loadErrorShowsErrorViewThatReloadsOrReturns() {
        BaseWebActivity a = page(ApiConfig.ZOLRegist);
        WebView web = web(a);
        View error = a.findViewById(R.id.web_error_rLayout);
        assertEquals(View.GONE, error.getVisibility());
        // A host lookup error reported for the page's own url shows the error layout.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", ApiConfig.ZOLRegist);
        assertEquals(View.VISIBLE, error.getVisibility());
        a.findViewById(R.id.web_error_reloadTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reload view calls WebView.reload exactly once and hides the error layout again, and
        // the return view then finishes the activity.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertFalse(error.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.web_error_returnTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void jsAlertTelLinksAndFileChooser() {
        BaseWebActivity a = page("partner/more");
        WebView web = web(a);
        boolean[] confirmed = {false};
        // The JsResult's confirm hook flips confirmed[0], so pressing the dialog's positive button
        // can be seen to confirm the script's alert.
        JsResult result = new JsResult(r -> confirmed[0] = true);
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "u", "库存不足", result));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("库存不足", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);

        // tel: links are taken over but ask first: the dialog shows the bare number, nothing
        // starts until the positive button, and then an ACTION_CALL for the same tel: uri starts.
        assertTrue(navigate(web, "tel:4000000000"));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("4000000000", shadowOf(ask).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        Uri[][] chosen = {null};
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null));
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals("content://media/1", chosen[0][0].toString());
    }

    @Test
    public void shopPreviewShowsItsTitleBarAndLoadsThePage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // ShopPreviewWebActivity shows its own title bar reading "店铺预览" and adds the app flag and
        // token after the existing storeid query.
        ShopPreviewWebActivity.actionStart(from, "https://shop.example/s?storeid=9");
        Activity a = Robolectric.buildActivity(ShopPreviewWebActivity.class, started()).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rt_base_TopTile).getVisibility());
        assertEquals("店铺预览", ((TextView) a.findViewById(R.id.tv_base_TopTile)).getText().toString());
        assertEquals("https://shop.example/s?storeid=9&app=1&token=" + token, shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void bridgeAccountAndNavigationMethodsOpenTheirScreens() {
        WebView web = web(page("partner/more"));
        // getToken with a callback answers by loading javascript:onToken('<token>'), with the
        // token in single quotes.
        assertTrue(navigate(web, "wvjb://?method=getToken&callback=onToken"));
        assertEquals("javascript:onToken('" + token + "')", shadowOf(web).getLastLoadedUrl());

        // Each bridge method name and the screen it must start; login and zolGotoLogin both lead
        // to LoginActivity, and zolGotoHome and zolChangePaymentPwdSuccess both lead to
        // HomeBuyerActivity.
        String[][] cases = {
                {"login", LoginActivity.class.getName()},
                {"zolGotoLogin", LoginActivity.class.getName()},
                {"zolGotoHome", HomeBuyerActivity.class.getName()},
                {"zolModifyAuthInfo", CertificationActivity.class.getName()},
                {"set", SysSettingsActivity.class.getName()},
                {"zolChangePaymentPwdSuccess", HomeBuyerActivity.class.getName()},
        };
        for (String[] c : cases) {
            navigate(web, "wvjb://?method=" + c[0]);
            // The method name is the assertion message, so a failure names its case; started()
            // also consumes the start, keeping the queue empty for the next case.
            assertEquals(c[0], c[1], target(started()));
        }
        navigate(web, "wvjb://?method=open&url=" + "https%3A%2F%2Fm.example%2Fa%3Fb%3D1");
        Intent open = started();
        assertEquals(BaseWebActivity.class.getName(), target(open));
        assertEquals("https://m.example/a?b=1", open.getStringExtra("url"));

        // zolAuditProgressSuccess starts nothing and instead loads the H5 url of ZOLMore in the
        // same WebView.
        navigate(web, "wvjb://?method=zolAuditProgressSuccess");
        assertEquals(ApiConfig.getH5Url(ApiConfig.ZOLMore), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bridgeDialogsLoadingAndBack() {
        BaseWebActivity a = page("partner/more");
        WebView web = web(a);
        // The alert title is percent-encoded UTF-8 and appears decoded in the pay result dialog's
        // message view; that dialog's button dismisses it.
        navigate(web, "wvjb://?method=alert&title=%E5%B7%B2%E4%BF%9D%E5%AD%98");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("已保存", ((TextView) alert.findViewById(R.id.pay_res_msg_tv)).getText().toString());
        alert.findViewById(R.id.pay_res_btn).performClick();
        assertFalse(alert.isShowing());

        // showLoading and hideLoading act on one loading dialog, shown and then hidden.
        navigate(web, "wvjb://?method=showLoading");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        navigate(web, "wvjb://?method=hideLoading");
        assertFalse(loading.isShowing());

        // back finishes the container itself rather than going back in the WebView.
        navigate(web, "wvjb://?method=back");
        assertTrue(a.isFinishing());
    }

    @Test
    public void bridgeTabBarAndTabSwitchMethodsReachTheHomeScreen() {
        // A HomeBuyerActivity built first owns the tabhost; hideTabbar and showTabbar sent from a
        // separate web page still change its visibility, so the bridge reaches the home screen
        // without holding a reference to it.
        HomeBuyerActivity home = Robolectric.buildActivity(HomeBuyerActivity.class).setup().get();
        View tabHost = home.findViewById(android.R.id.tabhost);
        WebView web = web(page("partner/more"));
        navigate(web, "wvjb://?method=hideTabbar");
        assertEquals(View.GONE, tabHost.getVisibility());
        navigate(web, "wvjb://?method=showTabbar");
        assertEquals(View.VISIBLE, tabHost.getVisibility());

        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // Cart sends no url yet yields type 1 with a fixed default url; BuyerOrderList and
            // SellerOrderList give types 1 and 2, GroupBuy 3 and Mall 4, each with its decoded
            // url, and goBackToHome selects tab 1.
            navigate(web, "wvjb://?method=Cart");
            navigate(web, "wvjb://?method=BuyerOrderList&url=%23%2Fbuyer%2Forder");
            navigate(web, "wvjb://?method=SellerOrderList&url=%23%2Fseller%2Forder");
            navigate(web, "wvjb://?method=GroupBuy&url=g");
            navigate(web, "wvjb://?method=Mall&url=m");
            navigate(web, "wvjb://?method=goBackToHome");
        } finally {
            // Unregistering in finally keeps this subscriber off the default EventBus for later
            // tests, even when a call throws.
            EventBus.getDefault().unregister(events);
        }
        assertEquals("[1 http://www.baidu.com, 1 #/buyer/order, 2 #/seller/order, 3 g, 4 m, tab 1]",
                events.got.toString());
    }

    @Test
    public void cashierAndQqLinksOpenTheirScreensWhichHandSchemesOn() {
        WebView web = web(page("partner/more"));
        // Links to the cashier host are taken over and open WapPayActivity, which loads the same
        // url with a Referer header set to that host's origin.
        String cashier = "https://cashier.hczhifu.com/pay?o=1";
        assertTrue(navigate(web, cashier));
        Intent pay = started();
        assertEquals(WapPayActivity.class.getName(), target(pay));
        WapPayActivity wap = Robolectric.buildActivity(WapPayActivity.class, pay).setup().get();
        WebView wapWeb = wap.findViewById(R.id.wap_pay_web);
        assertEquals(cashier, shadowOf(wapWeb).getLastLoadedUrl());
        assertEquals("https://cashier.hczhifu.com", shadowOf(wapWeb).getLastAdditionalHttpHeaders().get("Referer"));
        assertFalse(wap.isFinishing());
        for (String scheme : new String[]{"weixin://wap/pay?prepayid=1", "alipays://platformapi/startapp?x=1"}) {
            assertTrue(shadowOf(wapWeb).getWebViewClient().shouldOverrideUrlLoading(wapWeb, scheme));
            Intent out = started();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(scheme, out.getDataString());
        }
        shadowOf(wapWeb).getWebViewClient().shouldOverrideUrlLoading(wapWeb, "wvjb://?method=getToken");
        assertTrue("the cashier page closes itself", wap.isFinishing());

        String qq = "http://wpa.qq.com/msgrd?v=3&uin=10000&site=qq";
        assertTrue(navigate(web, qq));
        Intent qqIntent = started();
        assertEquals(OpenQQActivity.class.getName(), target(qqIntent));
        OpenQQActivity open = Robolectric.buildActivity(OpenQQActivity.class, qqIntent).setup().get();
        WebView qqWeb = open.findViewById(R.id.wap_pay_web);
        assertEquals(qq, shadowOf(qqWeb).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, qqWeb.getSettings().getMixedContentMode());
        assertTrue(shadowOf(qqWeb).getWebViewClient().shouldOverrideUrlLoading(qqWeb, "mqqwpa://im/chat?uin=10000"));
        assertEquals("mqqwpa://im/chat?uin=10000", started().getDataString());
        assertTrue(open.isFinishing());

        // no app for the chat link: the page closes, and the container stays
        OpenQQActivity noApp = Robolectric.buildActivity(OpenQQActivity.class, qqIntent).setup().get();
        WebView noAppWeb = noApp.findViewById(R.id.wap_pay_web);
        shadowOf(app).checkActivities(true);
        try {
            assertTrue(shadowOf(noAppWeb).getWebViewClient().shouldOverrideUrlLoading(noAppWeb, "mqqwpa://im/chat?uin=1"));
            // The container's onPageStarted also gets the scheme while unresolved starts fail, and
            // the test passes only if that call does not throw.
            shadowOf(web).getWebViewClient().onPageStarted(web, "mqqwpa://im/chat?uin=1", null);
        } finally {
            shadowOf(app).checkActivities(false);
        }
        assertTrue(noApp.isFinishing());
    }

    @Test
    public void bridgeAnswersOnlyTheAppsOwnPagesWhichBlockMixedContent() {
        // After a navigation to another host, bridge urls are still taken over but get no answer:
        // getToken loads nothing over the last url, and login starts no screen.
        WebView web = web(page("partner/more"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertTrue(navigate(web, "https://m.example/next"));
        assertTrue(navigate(web, "wvjb://?method=getToken&callback=onToken"));
        navigate(web, "wvjb://?method=login");
        assertEquals("https://m.example/next", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pageOpensAlsoWhenThePhonePermissionIsDenied() {
        // With READ_PHONE_STATE denied the container requests it, and answering PERMISSION_DENIED
        // still lets the page load with the app flag and token.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        BaseWebActivity a = page("partner/more");
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ApiConfig.WEB_VIEW_URL + "partner/more?app=1&token=" + token, shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void settingsShowVersionAgreementsAndCheckForUpdates() {
        SysSettingsActivity s = Robolectric.buildActivity(SysSettingsActivity.class).setup().get();
        assertTrue(((TextView) s.findViewById(R.id.text_current_version)).getText().toString().endsWith("V2.5.0"));
        // The user agreement and the privacy policy both open ServiceAgreementActivity, told apart
        // only by the "type" extra, 1 and 2.
        s.findViewById(R.id.text_user_agreement).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent user = started();
        s.findViewById(R.id.text_privacy_policy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent privacy = started();
        assertEquals(ServiceAgreementActivity.class.getName(), target(user));
        assertEquals(1, user.getIntExtra("type", 0));
        assertEquals(2, privacy.getIntExtra("type", 0));

        // Reset so that the wait below is ended only by the update answer's toast.
        ShadowToast.reset();
        // BackendServer records each update check; one click must add exactly one, sent with
        // AppCode "jdh-partner-android".
        int before = server.state().updateChecks.size();
        s.findViewById(R.id.action_check_version).performClick();
        TestSupport.waitFor("the update answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server.state().updateChecks.size());
        assertEquals("jdh-partner-android", server.state().updateChecks.get(before).get("AppCode"));
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, String> jsParam(BaseWebFragment f, String payload) throws Exception {
        // getJsParam is private, so it is reached by reflection; the unchecked cast expects a
        // String map or null.
        Method m = BaseWebFragment.class.getDeclaredMethod("getJsParam", String.class);
        m.setAccessible(true);
        return (HashMap<String, String>) m.invoke(f, payload);
    }

    @Test
    public void bridgeParsingRules() throws Exception {
        BaseWebActivity a = page("partner/more");
        BaseWebFragment f = fragment(a);
        // getJsParam: pairs split on & and =; a url= value keeps its own '=' for http and https alike
        HashMap<String, String> p = jsParam(f, "method=share&title=t&url=https://m.example/a?b=1&callback=cb");
        // The url value keeps its query intact, while title and callback still parse as plain
        // pairs.
        assertEquals("https://m.example/a?b=1", p.get("url"));
        assertEquals("t", p.get("title"));
        assertEquals("cb", p.get("callback"));
        assertEquals("http://m.example/a?b=1", jsParam(f, "method=share&url=http://m.example/a?b=1").get("url"));
        // A value that is not a url and holds its own '=', as in note=a=b, yields no entry at all.
        assertNull(jsParam(f, "method=share&note=a=b").get("note"));
        assertNull("no '&': no parameters", jsParam(f, "method=alert"));

        // method picking: the payload is searched for each "method=" name in turn, posPay before pos
        WebView web = web(a);
        ShadowToast.reset();
        // posPay without an order number toasts "订单号为空!" instead of running pos, and pos itself
        // answers its callback with '0'.
        navigate(web, "wvjb://?method=posPay&x=1");
        assertEquals("订单号为空!", ShadowToast.getTextOfLatestToast());
        navigate(web, "wvjb://?method=pos&callback=cbp");
        assertEquals("javascript:cbp('0')", shadowOf(web).getLastLoadedUrl());
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // the else branch: second pair is the callback, or the decoded url when the payload names a url
            navigate(web, "wvjb://?method=getToken&callback=cb2");
            assertEquals("javascript:cb2('" + token + "')", shadowOf(web).getLastLoadedUrl());
            // Mall's url is decoded before the event, so %2Fmall%3Fx%3D1 reaches subscribers as
            // /mall?x=1.
            navigate(web, "wvjb://?method=Mall&url=%2Fmall%3Fx%3D1");
            // a payload that names no method goes through action() and does nothing
            navigate(web, "wvjb://?callback=cb3");
            // MessageList, like the payload without a method, posts no event, starts nothing and
            // leaves cb2's answer as the last loaded url, as the checks after this block show.
            navigate(web, "wvjb://?method=MessageList&callback=cb4");
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertEquals("[4 /mall?x=1]", events.got.toString());
        assertEquals("javascript:cb2('" + token + "')", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // other links load in the page itself
        assertTrue(navigate(web, "https://m.example/next"));
        assertEquals("https://m.example/next", shadowOf(web).getLastLoadedUrl());
    }
}
