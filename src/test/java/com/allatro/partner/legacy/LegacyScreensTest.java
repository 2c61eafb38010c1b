/*
 * Exercises older screens outside the home flow. Fragments are hosted in a bare FragmentActivity
 * through ShopScreensTest.host, Session.home logs an account in, and Session.idle runs queued
 * main-thread work after each test. The tests cover the older workdesk's figures, poster cache and
 * taps, and the three web tabs' token URLs. They also cover the four intro slides ending at login
 * and surviving re-creation, the beginners' page, and the WeChat refresh broadcast. Each tap is
 * followed by idle and then Session.next, which takes the next started intent for the given class.
 */
package com.allatro.partner.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.fragment.CartFragment;
import com.allatro.partner.fragment.DynamicFragment;
import com.allatro.partner.fragment.PurchasingCenterFragment;
import com.allatro.partner.fragment.WorkDeskFragments;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.ui.BaseWebActivity;
import com.allatro.partner.ui.BeginnersMustReadActivity;
import com.allatro.partner.ui.LoginActivity;
import com.allatro.partner.ui.MarketingToolActivity;
import com.allatro.partner.ui.SlideActivity;
import com.allatro.partner.utils.UserUtil;
import com.allatro.partner.wallet.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.BackendState;

/** G3 to G6: the older workdesk, the web tabs, the intro slides, the beginners' page and the WeChat register receiver. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @After
    public void idle() {
        Session.idle();
    }

    private static String text(FragmentActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void olderWorkdeskLoadsShopInfoAndPostersAndItsTapsOpenTargets() {
        BackendState.Account account = server.state().accounts.get("13800000001");
        Session.home("13800000001");
        // Clearing intents started during login keeps Session.next from matching them instead of
        // the workdesk's taps.
        Session.drainStarted();
        FragmentActivity host = ShopScreensTest.host(new WorkDeskFragments());
        // Shop name and poster cache arrive through separate replies, so the wait needs both.
        TestSupport.waitFor("the shop info and posters", () -> text(host, R.id.work_desk_shopname_tv).equals(account.shop.shopName)
                && UserUtil.getPostCardProduct(host) != null);
        int paid = 0;
        for (BackendState.ShopOrder o : account.shop.orders) {
            // Paid here is the same status set WorkdeskTest counts: waitPurchase, waitDeliver or
            // delivered.
            paid += o.status.matches("waitPurchase|waitDeliver|delivered") ? 1 : 0;
        }
        assertEquals(String.valueOf(paid), text(host, R.id.work_desk_didiPayOrderCountTV));
        // Only the two-decimal format of the sales label is checked, not its amount.
        assertTrue(text(host, R.id.work_desk_sales_moeny_tv).matches("\\d+\\.\\d\\d"));
        assertEquals(account.shop.shopName, UserUtil.getPostCardProduct(host).ShopName);

        int[] ids = {R.id.workdesk_wallet_ll, R.id.workdesk_chagnge_manage_ll, R.id.workdesk_shop_manager_ll, R.id.workdesk_promotion_goods_ll};
        String[] pages = {ApiConfig.ZOLMyWallet, ApiConfig.ZOLOrderList, ApiConfig.ZOLShopManage, ApiConfig.ZOLGoodsManage};
        // ids and pages pair by index, so each tap must open BaseWebActivity with the matching H5
        // URL.
        for (int i = 0; i < ids.length; i++) {
            host.findViewById(ids[i]).performClick();
            Session.idle();
            assertEquals(ApiConfig.getH5Url(pages[i]), Session.next(BaseWebActivity.class).getStringExtra("url"));
        }
        host.findViewById(R.id.workdesk_tool_ll).performClick();
        Session.idle();
        Session.next(MarketingToolActivity.class);
        host.findViewById(R.id.work_desk_top_count_ll).performClick();
        // The top count area opens nothing; it only shows this toast.
        assertEquals("数据分析功能开发中敬请期待", ShadowToast.getTextOfLatestToast());

        // leaving before the replies land crashes nothing
        WorkDeskFragments left = new WorkDeskFragments();
        // This fragment is removed right after being added, so its requests answer after it is
        // gone; landRequests lets those late replies arrive.
        ShopScreensTest.host(left).getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        TestSupport.landRequests();
    }

    @Test
    public void webTabsLoadTheirPagesWithTheToken() {
        Session.home("13800000001");
        String token = JdhShopApplication.getInstance().getToken();
        Fragment[] tabs = {new CartFragment(), new DynamicFragment(), new PurchasingCenterFragment()};
        // Each path already has a query, so the expected URL appends the token with &.
        String[] pages = {"#/buyer/cart?app=1", "#/buyer/newslist?tab=1&app=1", "#/buyer/shopping?app=1"};
        int[] webViews = {R.id.webview_cart, R.id.webview_procurement, R.id.webview_home};
        for (int i = 0; i < tabs.length; i++) {
            FragmentActivity host = ShopScreensTest.host(tabs[i]);
            WebView web = host.findViewById(webViews[i]);
            assertEquals(ApiConfig.WEB_VIEW_URL + pages[i] + "&token=" + token, shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void slidesPageThroughToLoginAndBeginnersPageOpens() {
        ActivityController<SlideActivity> controller = Robolectric.buildActivity(SlideActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.MyViewPager);
        // Four pages; only reaching the last one starts login.
        assertEquals(4, pager.getAdapter().getCount());
        Session.idle();
        // Idling on the first page starts no activity.
        assertNull(shadowOf(Session.app()).getNextStartedActivity());
        // Pages 1 to 3 are set without animation; login is checked once, after the last.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page, false);
            Session.idle();
        }
        Session.next(LoginActivity.class);
        // the system re-creates the slides (e.g. on rotation) with the pages it saved
        pager = controller.recreate().get().findViewById(R.id.MyViewPager);
        // recreate restores the saved state, so the pager comes back on page 3, the last.
        assertEquals(3, pager.getCurrentItem());

        BeginnersMustReadActivity read = Robolectric.buildActivity(BeginnersMustReadActivity.class).setup().get();
        assertEquals(read.getString(R.string.beginners_must_read_title), read.getTitle().toString());
        // The beginners' page must take its title from the string resource and show its decor
        // view.
        assertEquals(View.VISIBLE, read.getWindow().getDecorView().getVisibility());
    }

    @Test
    public void weChatRefreshBroadcastAsksTheSdkToRegisterTheApp() {
        // The broadcast is limited to the app's own package, so only its receiver gets it.
        Session.app().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
                .setPackage(Session.app().getPackageName()));
        Session.idle();
        // the real SDK ran registerApp; with no WeChat installed here it refuses at WeChat's signature check
        boolean refused = false;
        // The SDK logs under this tag; a line starting with the refusal message proves registerApp
        // was reached.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            refused |= item.msg.startsWith("register app failed");
        }
        assertTrue(refused);
    }
}
