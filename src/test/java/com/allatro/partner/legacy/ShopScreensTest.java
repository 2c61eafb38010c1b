/*
 * Tests the seller dashboard fragment and the store screens it opens against one account on the
 * shared backend. setUp logs in through Session and keeps the token, since most expected URLs end
 * with it. host attaches a fragment to a bare FragmentActivity, and LegacyScreensTest uses it too.
 * shopLoaded waits until the dashboard shows figures recomputed from the backend orders and the
 * unread badge exists; most tests start from it. share drives the three-item share choice.
 * repliesLanded waits until no OkHttp call is running before checks that depend on late replies.
 */
package com.allatro.partner.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.bean.UserData;
import com.allatro.partner.fragment.ShopFragments;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.ui.AccountInformationActivity;
import com.allatro.partner.ui.BaseWebActivity;
import com.allatro.partner.ui.LoginActivity;
import com.allatro.partner.ui.ShareQRCodeActivity;
import com.allatro.partner.ui.StoreManagementActivity;
import com.allatro.partner.view.BadgeView;
import com.allatro.partner.wallet.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;

/** G1, G2: the seller dashboard fragment hosted as a caller would, and the store screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    private BackendServer server;
    private BackendState.Account account;
    private String token;

    @Before
    public void setUp() {
        server = TestSupport.server();
        account = server.state().accounts.get("13800000001");
        Session.home("13800000001");
        // Dropping intents started during login lets Session.next see only the tests' own taps.
        Session.drainStarted();
        token = JdhShopApplication.getInstance().getToken();
    }

    @After
    public void idle() {
        Session.idle();
    }

    static FragmentActivity host(androidx.fragment.app.Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist as soon as host
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Counts the account's orders whose status equals the given one exactly.
     */
    private int orders(String status) {
        int n = 0;
        for (BackendState.ShopOrder o : account.shop.orders) {
            n += status.equals(o.status) ? 1 : 0;
        }
        return n;
    }

    private static BadgeView badge(FragmentActivity host) {
        // The badge is a sibling of the message icon, so it is searched among the icon parent's
        // children; null means it hasn't been added yet, which shopLoaded waits out.
        ViewGroup frame = (ViewGroup) host.findViewById(R.id.xiaoxi_image).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) frame.getChildAt(i);
            }
        }
        return null;
    }

    private FragmentActivity shopLoaded() {
        FragmentActivity host = host(new ShopFragments());
        View root = host.findViewById(android.R.id.content);
        // Today's sales sum the orders with daysAgo 0 that are not waitPay, in BigDecimal so no
        // binary rounding creeps in; amounts 12.5 and 3 give "15.50".
        BigDecimal today = BigDecimal.ZERO;
        for (BackendState.ShopOrder o : account.shop.orders) {
            if (o.daysAgo == 0 && !"waitPay".equals(o.status)) {
                today = today.add(BigDecimal.valueOf(o.amount));
            }
        }
        String sales = today.setScale(2).toPlainString();
        // All four conditions must hold together, since the labels fill from separate replies.
        TestSupport.waitFor("the dashboard", () -> text(root, R.id.buyer_text).equals(account.shop.shopName)
                && text(root, R.id.total_sales_today_text).equals(sales)
                && text(root, R.id.dai_members_today_text).equals(String.valueOf(orders("waitPay")))
                && badge(host) != null);
        // order counts: to pay, to purchase, to ship
        assertEquals(String.valueOf(orders("waitPurchase")), text(root, R.id.dai_order_today_text));
        assertEquals(String.valueOf(orders("waitDeliver")), text(root, R.id.member_today_text));
        return host;
    }

    /** Taps share and picks SMS (0), link (1) or QR code (2) from the choice it offers. */
    private static void share(FragmentActivity host, int item) {
        host.findViewById(R.id.buyer_fenxiang).performClick();
        Session.idle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Checking for three items first makes sure the latest dialog is the share choice before
        // an item is clicked.
        assertEquals(3, choice.getListView().getAdapter().getCount());
        shadowOf(choice).clickOnItem(item);
        Session.idle();
    }

    @Test
    public void dashboardShowsTheShopAndOpensShortcutsShareAndStore() {
        FragmentActivity host = shopLoaded();
        // The seeded unread count for this account shows as "9+"; smaller counts and zero are
        // covered by unreadBadgeShowsSmallCountsAndHidesAtZero.
        assertEquals("9+", badge(host).getText().toString());

        int[] ids = {R.id.data_statistics_text, R.id.in_order_text, R.id.marketing_activities_text,
                R.id.my_customer_text, R.id.my_wallet_text, R.id.order_to_be_paid_relative,
                R.id.order_to_be_purchased_relative, R.id.order_to_be_shipped_relative, R.id.sales_order_text,
                R.id.self_built_goods_text, R.id.store_promotion_text, R.id.xiaoxi_image};
        // pages pair with ids by index; each tap must open BaseWebActivity with the page constant
        // followed directly by the token.
        String[] pages = {ApiConfig.STOREDATA, ApiConfig.BORDER, ApiConfig.MARKETING_ACTIVITIES, ApiConfig.MY_CUSTOMER,
                ApiConfig.MY_WALLET, ApiConfig.DAIFUKUAN, ApiConfig.DAICAIGO, ApiConfig.DAIFAHUO, ApiConfig.ORDER_INDEX,
                ApiConfig.GOODSMAN, ApiConfig.STOREPROMOTION, ApiConfig.SELLER};
        for (int i = 0; i < ids.length; i++) {
            host.findViewById(ids[i]).performClick();
            Session.idle();
            assertEquals(pages[i] + token, Session.next(BaseWebActivity.class).getStringExtra("url"));
        }
        host.findViewById(R.id.dianpu_id).performClick();
        Session.idle();
        // The store page URL is DIAN_PU, then the token, then the shop id.
        assertEquals(ApiConfig.DIAN_PU + token + "&storeid=" + account.shop.shopId,
                Session.next(BaseWebActivity.class).getStringExtra("url"));

        // The shared link has the shop id but no token: the SMS body must end with it, and the
        // link choice must copy exactly it to the clipboard.
        String link = ApiConfig.DIAN_PU + "&storeid=" + account.shop.shopId;
        share(host, 0);
        Intent sms = shadowOf(Session.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith(link));
        share(host, 1);
        ClipboardManager clip = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clip.getText().toString());
        share(host, 2);
        Session.next(ShareQRCodeActivity.class);

        host.findViewById(R.id.quick_add_linear_layout).performClick();
        Session.idle();
        Session.next(com.allatro.partner.ui.BeginnersMustReadActivity.class);
        host.findViewById(R.id.dianpu_text).performClick();
        Session.idle();
        // The store screen gets the shop data as a serializable UserData extra, whose name must
        // match the backend's.
        UserData data = (UserData) Session.next(StoreManagementActivity.class).getSerializableExtra("data");
        assertEquals(account.shop.shopName, data.getShop_name());
    }

    @Test
    public void unreadBadgeShowsSmallCountsAndHidesAtZero() {
        // Each shopLoaded hosts a fresh fragment, so the changed unread count is fetched again.
        account.unreadMessages = 3;
        assertEquals("3", badge(shopLoaded()).getText().toString());
        account.unreadMessages = 0;
        // At zero the badge still exists but is GONE.
        assertEquals(View.GONE, badge(shopLoaded()).getVisibility());
    }

    @Test
    public void storeManagementAccountInformationAndLogout() {
        FragmentActivity host = shopLoaded();
        host.findViewById(R.id.dianpu_text).performClick();
        Session.idle();
        // Session.open runs the store screen the tap started, so its own buttons can be tapped.
        StoreManagementActivity store = Session.open(StoreManagementActivity.class);

        int[] ids = {R.id.store_display_information_text, R.id.my_address_text, R.id.shop_category_text, R.id.shop_decoration_text};
        String[] pages = {ApiConfig.SHOP_DISPLAY, ApiConfig.ADDRESSLIST, ApiConfig.SHOP_CATEGORY, ApiConfig.SHOP_DECORATION};
        for (int i = 0; i < ids.length; i++) {
            store.findViewById(ids[i]).performClick();
            Session.idle();
            // Each store entry, like the dashboard shortcuts, expects the page constant followed
            // by the token.
            assertEquals(pages[i] + token, Session.next(BaseWebActivity.class).getStringExtra("url"));
        }

        store.findViewById(R.id.view_store_information_text).performClick();
        Session.idle();
        AccountInformationActivity info = Session.open(AccountInformationActivity.class);
        View root = info.findViewById(android.R.id.content);
        assertEquals(account.shop.contacts, text(root, R.id.text_name));
        assertEquals(account.shop.contactsPhone, text(root, R.id.text_tel));
        assertEquals(account.shop.address, text(root, R.id.text_dizhi));

        store.findViewById(R.id.log_out_btn).performClick();
        Session.next(LoginActivity.class);
        // Logout ends the token on the backend as well as opening login.
        assertFalse(server.state().isTokenValid(token));
    }

    /** Leaving before the replies (and a pull's delayed reload), an ended token, and taps on the store id or store information before the data crash nothing. */
    @Test
    public void lateAndErrorRepliesAndEarlyTapsCrashNothing() {
        List<Throwable> crashes = new ArrayList<>();
        // Uncaught exceptions from any thread are collected instead of ending the run, and the
        // finally block restores the previous handler.
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            ShopFragments left = new ShopFragments();
            FragmentActivity host = host(left);
            // Pulling and then removing the fragment at once, and then giving the main looper a
            // second, lets the delayed reload fire after the fragment is gone.
            TestSupport.pullToRefresh(host.findViewById(R.id.my_swipe_refresh_layout));
            host.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            repliesLanded();

            // With the backend's tokens cleared, every reply for the next fragment is an error, so
            // it never gets shop data.
            server.state().tokens.clear();
            host = host(new ShopFragments());
            repliesLanded();
            host.findViewById(R.id.dianpu_id).performClick();
            // Tapping the store id with no data shows the not-ready toast instead of opening a
            // page.
            assertEquals(host.getString(R.string.share_shop_not_ready), ShadowToast.getTextOfLatestToast());
            Session.idle();
            host.findViewById(R.id.dianpu_text).performClick();
            Session.idle();
            // Store information must still open when no account data has loaded.
            Session.open(StoreManagementActivity.class).findViewById(R.id.view_store_information_text).performClick();
            Session.idle();
            Session.open(AccountInformationActivity.class);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
        // Comparing the list's string form makes a failure print every collected throwable.
        assertEquals("[]", crashes.toString());
    }

    /** Waits until no OkHttp call runs (a running call's thread is named after its URL). */
    private static void repliesLanded() {
        TestSupport.waitFor("the replies", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("OkHttp http")));
        // Idling afterwards runs the callbacks those calls posted to the main thread.
        Session.idle();
    }

    /** The device's media store: Robolectric's legacy graphics cannot decode the file insertImage reads back. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaStoreStandIn {
        /**
         * Holds the last path handed to insertImage, which the QR test compares with the saved
         * file.
         */
        static String inserted;

        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            inserted = imagePath;
            // A non-null content URI is returned, so the caller sees the insert as successful.
            return "content://media/external/images/media/1";
        }
    }

    @Test
    @Config(shadows = MediaStoreStandIn.class)
    public void shopQrCodeLoadsAndSaves() {
        // The save writes under external storage, so the storage is marked mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShareQRCodeActivity qr = Robolectric.buildActivity(ShareQRCodeActivity.class,
                new Intent(Session.app(), ShareQRCodeActivity.class).putExtra("qrcode_url", "test")).setup().get();
        ImageView image = qr.findViewById(R.id.share_qrcode_iv);
        // The QR image loads asynchronously, so the drawable is polled for before saving.
        TestSupport.waitFor("the QR image", () -> image.getDrawable() != null);
        qr.findViewById(R.id.share_qrcode_save_btn).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Exactly one file must be in the ywq folder, and its path must be the one passed to
        // insertImage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "ywq").listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getAbsolutePath(), MediaStoreStandIn.inserted);
        // The last broadcast sent must be the media scanner request for the saved file.
        Intent scan = shadowOf(Session.app()).getBroadcastIntents().get(shadowOf(Session.app()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }
}
