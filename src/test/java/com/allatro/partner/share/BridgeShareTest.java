/*
 * Checks every way a page can share: the generic share, goods links and posters, single goods, the
 * shop's link, poster and QR code, and the shop preview. shared reads the real share intent out of
 * the system chooser. posters returns the class of the first model handed to PostCardActivity,
 * which shows the poster kind chosen. boardFor clears old dialogs, makes the call and waits for
 * the share board to appear. Each test builds its own Bridge, because the last one logs in with a
 * past-due account.
 */
package com.allatro.partner.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.allatro.partner.TestSupport;
import com.allatro.partner.app.Constants;
import com.allatro.partner.bean.ZOLShopInfoBean;
import com.allatro.partner.postCard.PostCardActivity;
import com.allatro.partner.postCard.PostCardModel;
import com.allatro.partner.postCard.PostCardProduct1Model;
import com.allatro.partner.postCard.PostCardShopVisitingModel;
import com.allatro.partner.ui.ShopPreviewWebActivity;
import com.allatro.partner.ui.ZOLShareQRCodeActivity;
import com.allatro.partner.utils.UserUtil;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C5: sharing from a page, each share behind the past-due check. */
@RunWith(RobolectricTestRunner.class)
public class BridgeShareTest {

    /**
     * Assigned inside each test because the account to log in with differs between tests.
     */
    private Bridge page;

    /** The share handed to the system share sheet. */
    private Intent shared() {
        Intent chooser = Bridge.started(page.home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Shares go through a chooser, and the intent that is actually shared is the one it wraps.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private String sharedText() {
        return shared().getStringExtra(Intent.EXTRA_TEXT);
    }

    @SuppressWarnings("unchecked")
    private Class<?> posters() {
        Intent start = Bridge.started(page.home);
        assertEquals(PostCardActivity.class.getName(), start.getComponent().getClassName());
        // The extra is deserialized as a raw List; the unchecked cast assumes every element is a
        // PostCardModel.
        List<PostCardModel> models = (List<PostCardModel>) start.getSerializableExtra(PostCardActivity.ModelsID);
        assertFalse(models.isEmpty());
        return models.get(0).getClass();
    }

    private void boardFor(String query) {
        // The reset stops the wait below from matching a dialog left over from an earlier call.
        ShadowDialog.reset();
        page.call(query);
        TestSupport.waitFor("the share board", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void shareGoesThroughOnekeyShareAndTypeTwoSharesOnlyTheImage() throws Exception {
        page = new Bridge("13800000001");
        String base = page.server.baseUrl();
        // The logo URL is encoded because it is sent as one query value of the bridge URL.
        String logo = URLEncoder.encode(base + "/static/logo_5001.png", "UTF-8");
        page.call("method=share&type=1&title=" + URLEncoder.encode("春茶", "UTF-8") + "&content=" + URLEncoder.encode("小店", "UTF-8")
                + "&picture=" + logo + "&url=" + URLEncoder.encode(base + "/h5/goods", "UTF-8"));
        Intent text = shared();
        assertEquals("春茶", text.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is a fixed line, a newline, then the page URL.
        assertEquals("精选商品，尽在小店\n" + base + "/h5/goods", text.getStringExtra(Intent.EXTRA_TEXT));

        page.call("method=share&type=2&picture=" + logo + "&callback=cbShare");
        // Type 2 answers with an empty string and shares an image, not text.
        assertEquals("", page.callback("cbShare"));
        assertEquals("image/*", shared().getType());
    }

    @Test
    public void goodsSharesLinkOrPoster() {
        page = new Bridge("13800000001");
        String shopUrl = UserUtil.getZOLShopInfo(page.app).ShopUrl;
        // In the url value, *++* stands for = and *--* for &; the assertion below expects
        // "#/goods/detail?proId*++*1001*--*from*++*app" to become the shop URL followed by
        // "goods/detail?proId=1001&from=app".
        boardFor("method=zolShareWebProduct&url=#/goods/detail?proId*++*1001*--*from*++*app&title=%E6%98%A5%E8%8C%B6"
                + "&desc=D&img=&havePostCard=1");
        Bridge.pick(0);
        assertTrue(sharedText().endsWith(shopUrl + "goods/detail?proId=1001&from=app"));
        boardFor("method=zolShareWebProduct&url=#/goods/detail&title=T&desc=D&img=&havePostCard=1");
        // With havePostCard=1, row 2 opens the shop-visiting poster.
        Bridge.pick(2);
        assertEquals(PostCardShopVisitingModel.class, posters());

        // single goods: the goods come from the stand-in
        boardFor("method=zolShareSingleGood&ProId=1001");
        // Row 1 shares text that starts with the goods name the backend returns for ProId 1001.
        Bridge.pick(1);
        assertTrue(sharedText().startsWith("有机高山绿茶 250g\n"));
        // onlyPostCard=1 skips the board and goes straight to a product poster.
        page.call("method=zolShareSingleGood&ProId=1002&onlyPostCard=1");
        assertEquals(PostCardProduct1Model.class, posters());
    }

    @Test
    public void shopSharesQRCodeAndPreview() {
        page = new Bridge("13800000001");
        ZOLShopInfoBean shop = UserUtil.getZOLShopInfo(page.app);
        boardFor("method=zolShareShop");
        // On the shop board, row 0 shares the link, row 2 opens the poster and row 3 opens the
        // QR-code screen; each pick uses a freshly opened board.
        Bridge.pick(0);
        assertTrue(sharedText().endsWith(shop.ShopUrl));
        boardFor("method=zolShareShop");
        Bridge.pick(2);
        assertEquals(PostCardShopVisitingModel.class, posters());
        boardFor("method=zolShareShop");
        Bridge.pick(3);
        assertEquals(ZOLShareQRCodeActivity.class.getName(), Bridge.started(page.home).getComponent().getClassName());

        page.call("method=zolShareShopQRCode");
        assertEquals(ZOLShareQRCodeActivity.class.getName(), Bridge.started(page.home).getComponent().getClassName());
        page.call("method=zolShopPreview");
        Intent preview = Bridge.started(page.home);
        assertEquals(ShopPreviewWebActivity.class.getName(), preview.getComponent().getClassName());
        // The preview URL is the shop URL with "&userName=" and the contact phone placed just
        // before "#/".
        assertEquals(shop.ShopUrl.replace("#/", "&userName=" + shop.ContactsPhone + "#/"), preview.getStringExtra("url"));
    }

    @Test
    public void pastDueAccountIsBlockedFromSharing() {
        page = new Bridge("13800000003");
        // The flag is set by home's check, and the calls wait for it so that they run against the
        // blocked state.
        TestSupport.waitFor("the home screen's past-due check", () -> Constants.isPastDue);
        // Each share entry point tested above is listed here, covering its bridge call with the
        // required parameters.
        for (String method : new String[]{"zolShareShop", "zolShareShopQRCode", "zolShopPreview",
                "zolShareSingleGood&ProId=1001", "zolShareWebProduct&url=#/goods&title=T&desc=D"}) {
            ShadowDialog.reset();
            page.call("method=" + method);
            // After 500 ms of looper time, neither a share board nor any started activity may
            // appear.
            Bridge.later(500);
            assertFalse(method, ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertNull(method, shadowOf(page.home).getNextStartedActivity());
        }
    }
}
