/*
 * Checks the home screen reached after a real login through HomeFlow. This covers tab switching
 * between the workdesk and More tabs, what push registration reports to the backend, the More
 * tab's URL with the token, tab-bar events, the double back-press exit and the POS-pay round trip
 * through the cashier. setUp restores the server and app statics, and tearDown destroys the opened
 * activities so none stays registered on EventBus for the next test.
 */
package com.allatro.partner.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.event.TabHideAndShowEvent;
import com.allatro.partner.fragment.ZOLMoreFragment;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.ui.HomeBuyerActivity;
import com.allatro.partner.ui.NewWorkdeskFragment;
import com.allatro.partner.widget.FragmentTabHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** B1 HomeBuyerActivity and B3 the More tab, reached by logging in. */
@RunWith(RobolectricTestRunner.class)
public class HomeBuyerActivityTest {

    @Before
    public void setUp() {
        HomeFlow.reset();
    }

    @After
    public void tearDown() {
        HomeFlow.closeAll();
    }

    static FragmentTabHost tabs(HomeBuyerActivity home) {
        return home.findViewById(android.R.id.tabhost);
    }

    static Fragment currentTab(HomeBuyerActivity home) {
        // A waitFor whose condition is always true runs the main looper once, so the fragment
        // transaction from setCurrentTab has committed before the lookup by tag.
        TestSupport.waitFor("idle", () -> true);
        return home.getSupportFragmentManager().findFragmentByTag(tabs(home).getCurrentTabTag());
    }

    /**
     * Switches to tab index 1, asserts it holds ZOLMoreFragment and returns that fragment's
     * WebView.
     */
    static WebView moreTab(HomeBuyerActivity home) {
        tabs(home).setCurrentTab(1);
        Fragment more = currentTab(home);
        assertTrue(more instanceof ZOLMoreFragment);
        return more.getView().findViewById(R.id.web_content_webview);
    }

    @Test
    public void loginOpensTwoSwitchableTabsAndRegistersThePushClientId() {
        HomeBuyerActivity home = HomeFlow.login("13800000001");
        assertEquals("工作台", tabs(home).getCurrentTabTag());
        assertTrue(currentTab(home) instanceof NewWorkdeskFragment);
        tabs(home).setCurrentTab(1);
        assertEquals("更多", tabs(home).getCurrentTabTag());
        assertTrue(currentTab(home) instanceof ZOLMoreFragment);
        tabs(home).setCurrentTab(0);
        assertTrue(currentTab(home) instanceof NewWorkdeskFragment);

        // the push alias went to the real UMeng library, which can't reach its cloud here: no DeviceTokenAdd
        List<Map<String, String>> calls = BackendServer.shared().state().clientIdCalls;
        // The client-id call reaches the server asynchronously after login; the newest recorded
        // call must carry the device token HomeFlow.reset passed to the push callback, along with
        // the app name.
        TestSupport.waitFor("SaveOrUpdateClientId", () -> !calls.isEmpty());
        assertEquals(HomeFlow.DEVICE_TOKEN, calls.get(calls.size() - 1).get("clientId"));
        assertEquals("jdh-shop-android", calls.get(calls.size() - 1).get("appName"));
    }

    @Test
    @Config(shadows = UmengCloudAcceptsAlias.class)
    public void acceptedPushAliasReportsTheDeviceToken() {
        // ALIASES is static, so it is cleared first to hold only this test's alias.
        UmengCloudAcceptsAlias.ALIASES.clear();
        HomeFlow.login("13800000001");
        List<Map<String, String>> tokens = BackendServer.shared().state().deviceTokens;
        // With the shadow's alias accepted, the app goes on to send the device token to the
        // server, which records it here.
        TestSupport.waitFor("DeviceTokenAdd", () -> !tokens.isEmpty());
        assertEquals("[U100001|ALIAS_TYPE.HHR]", UmengCloudAcceptsAlias.ALIASES.toString());
        Map<String, String> sent = tokens.get(0);
        assertEquals(HomeFlow.DEVICE_TOKEN, sent.get("DeviceToken"));
        assertEquals("13800000001", sent.get("phone"));
        assertEquals("3", sent.get("Platform"));
        assertEquals(JdhShopApplication.getInstance().getToken(), sent.get("token"));
    }

    @Test
    public void moreTabLoadsItsPageWithTheToken() {
        HomeBuyerActivity home = HomeFlow.login("13800000001");
        String url = shadowOf(moreTab(home)).getLastLoadedUrl();
        // The page is the server's /h5/ path plus ZOLMore, with app=1 and the current login token
        // in the query.
        assertEquals(BackendServer.shared().baseUrl() + "/h5/" + ApiConfig.ZOLMore
                + "?app=1&token=" + JdhShopApplication.getInstance().getToken(), url);
    }

    @Test
    public void tabBarHidesAndShowsOnEventsAndBackLeavesOnlyWhenPressedTwice() {
        HomeBuyerActivity home = HomeFlow.login("13800000001");
        // An event carrying false hides the tab host and one carrying true shows it again; the
        // assertions right after each post rely on delivery within post().
        EventBus.getDefault().post(new TabHideAndShowEvent(false));
        assertEquals(View.GONE, tabs(home).getVisibility());
        EventBus.getDefault().post(new TabHideAndShowEvent(true));
        assertEquals(View.VISIBLE, tabs(home).getVisibility());

        // The first back press only raises a toast and leaves the activity open; the second one
        // finishes it.
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void posPayFromAPageStartsTheCashierAndItsResultRefreshesTheWebTab() {
        HomeBuyerActivity home = HomeFlow.login("13800000001");
        WebView web = moreTab(home);
        // A posPay call with an orderId starts the cashier by its action for result with request
        // code 1, passing the order code and the token.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wvjb://?method=posPay&orderId=O2001");
        TestSupport.waitFor("idle", () -> true);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.allatro.cashier.StorePayActivity", started.intent.getAction());
        assertEquals("O2001", started.intent.getStringExtra("orderCode"));
        assertEquals(JdhShopApplication.getInstance().getToken(), started.intent.getStringExtra("token"));
        assertEquals(1, started.requestCode);

        // A result for request 1 reloads the More tab's WebView on a delayed post, so the clock is
        // moved on 300 ms before the reloads are counted again.
        int reloads = shadowOf(web).getReloadInvocations();
        shadowOf(home).receiveResult(started.intent, 1, new Intent());
        HomeFlow.pass(300);
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());

        // on the workdesk tab the cashier's result finds no web page to refresh
        tabs(home).setCurrentTab(0);
        // Makes the tab switch commit before the second result arrives.
        currentTab(home);
        shadowOf(home).receiveResult(started.intent, 1, new Intent());
        HomeFlow.pass(300);
        // The count is unchanged, so the second result reloaded nothing.
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
    }
}
