/*
 * Tests the poster screen and the shop QR-code screen: drawing, picking, saving, sharing, and
 * blocking once the service has expired. ShadowMedia replaces MediaStore's insertImage so that
 * saving works under legacy graphics. shopPosters opens the posters the way a user does, from the
 * marketing-tools entry. shown reads the bitmap an ImageView displays, and pictures counts the
 * files in external storage's Pictures folder, giving 0 when that folder is missing or is not a
 * directory. The Bridge field logs in and caches the shop and poster data that both screens read.
 */
package com.allatro.partner.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.app.Constants;
import com.allatro.partner.event.FinishPageEvent;
import com.allatro.partner.postCard.PostCardActivity;
import com.allatro.partner.ui.MarketingToolActivity;
import com.allatro.partner.ui.ZOLShareQRCodeActivity;
import com.allatro.partner.utils.UserUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** D2 PostCardActivity and D3 ZOLShareQRCodeActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostersTest.ShadowMedia.class)
public class PostersTest {

    /** Legacy graphics cannot decode files through ImageDecoder, as insertImage(path) does. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            // A file that does not decode returns null, so a bad or missing file still counts as a
            // failed insert.
            return BitmapFactory.decodeFile(imagePath) == null ? null : "content://media/external/images/media/1";
        }
    }

    private final Bridge page = new Bridge("13800000001");

    private PostCardActivity shopPosters() {
        MarketingToolActivity tools = Robolectric.buildActivity(MarketingToolActivity.class).setup().get();
        tools.findViewById(R.id.marketing_tool_shop_post_card_ll).performClick();
        // PostCardActivity is built from the intent the tools screen started, with the models it
        // put in.
        return Robolectric.buildActivity(PostCardActivity.class, Bridge.started(tools)).setup().get();
    }

    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private static void sharesImage(android.app.Activity from) {
        Bridge.pick(0);
        Intent send = shadowOf(from).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static int pictures() {
        String[] names = new File(Environment.getExternalStorageDirectory(), "Pictures").list();
        return names == null ? 0 : names.length;
    }

    @Test
    public void postCardRendersPicksSavesAndShares() throws Exception {
        PostCardActivity posters = shopPosters();
        ImageView display = posters.findViewById(R.id.post_card_activity_display_iv);
        TestSupport.waitFor("the first card drawn", () -> shown(display) != null);
        Bitmap first = shown(display);
        RecyclerView strip = posters.findViewById(R.id.post_card_recycle_view);
        // The strip holds one item per cached poster.
        assertEquals(UserUtil.getPostCardProduct(page.app).ShopPosterList.size(), strip.getAdapter().getItemCount());
        // Position 2 needs at least three posters in the cached list.
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.post_card_item_ll).performClick();
        // share before the picked card is drawn opens no share board
        ShadowDialog.reset();
        posters.findViewById(R.id.post_card_share_image).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The bitmap is compared by reference, so the wait ends once the display holds a different
        // Bitmap object.
        TestSupport.waitFor("the picked card drawn", () -> shown(display) != first);

        // a file where the Pictures folder should be: the write fails and says so
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // createNewFile returns true only if nothing existed at that path, so the folder really is
        // blocked.
        assertTrue(folder.createNewFile());
        posters.findViewById(R.id.post_card_save_image_tv).performClick();
        assertEquals("保存出错", ShadowToast.getTextOfLatestToast());
        // The file is deleted so that the next save can create the folder.
        assertTrue(folder.delete());

        int saved = pictures();
        posters.findViewById(R.id.post_card_save_image_tv).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // One more file in Pictures proves that the save wrote to disk.
        assertEquals(saved + 1, pictures());
        posters.findViewById(R.id.post_card_share_image).performClick();
        sharesImage(posters);

        // a finish event from another screen (the past-due logout) closes the page
        EventBus.getDefault().post(new FinishPageEvent(true));
        // The event is posted on the default EventBus, and the screen finishes as soon as it is
        // received.
        assertTrue(posters.isFinishing());
    }

    @Test
    public void postCardSaveAndShareStopOnceTheServiceHasExpired() {
        // A service end 10 days in the past makes the account's past-due check turn true.
        page.server.state().account("13800000001").serviceEndOffsetDays = -10;
        PostCardActivity posters = shopPosters();
        TestSupport.waitFor("the past-due check", () -> Constants.isPastDue);
        TestSupport.waitFor("the first card drawn", () -> shown(posters.findViewById(R.id.post_card_activity_display_iv)) != null);
        int saved = pictures();
        ShadowDialog.reset();
        posters.findViewById(R.id.post_card_save_image_tv).performClick();
        posters.findViewById(R.id.post_card_share_image).performClick();
        TestSupport.waitFor("idle", () -> true);
        // Neither a new file nor a share board may appear while the account is past due.
        assertEquals(saved, pictures());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void shopQRCodeHoldsTheShopUrlWithLogoSaveAndShare() throws Exception {
        page.call("method=zolShareShopQRCode");
        ZOLShareQRCodeActivity screen = Robolectric.buildActivity(ZOLShareQRCodeActivity.class,
                Bridge.started(page.home)).setup().get();
        Bitmap qr = shown(screen.findViewById(R.id.zol_shanre_qr_image));
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // The pixels are copied as ARGB ints, which is the form RGBLuminanceSource takes.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // the image is the code alone: without PURE_BARCODE the reader misses some 125 px codes
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The code must hold the shop URL exactly.
        assertEquals(UserUtil.getZOLShopInfo(page.app).ShopUrl, content);
        // The progress bar is hidden once the logo load is over, and only then is the logo
        // checked.
        TestSupport.waitFor("the logo", () -> screen.findViewById(R.id.zol_shanre_qr_pb).getVisibility() == View.GONE);
        assertNotNull(((ImageView) screen.findViewById(R.id.zol_shanre_qr_shop_iv)).getDrawable());

        screen.findViewById(R.id.zol_shanre_qr_saveimage).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File dir = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The save goes to the app's own Pictures folder, which must hold exactly one file that
        // decodes.
        assertTrue(dir.list().length == 1 && BitmapFactory.decodeFile(dir.listFiles()[0].getPath()) != null);
        TestSupport.waitFor("idle", () -> true);
        screen.findViewById(R.id.zol_shanre_qr_shareimage).performClick();
        sharesImage(screen);
    }
}
