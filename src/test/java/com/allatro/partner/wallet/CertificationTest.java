/*
 * Robolectric tests of CertificationActivity, the ID card photo screen, run after Session logs in
 * as 13800000001. On opening, the screen writes the account's earlier card images under MyImg and
 * shows them, which waitForHistory waits for. takePhoto taps a view, builds the
 * IDCardCameraActivity it started and passes that activity's result back. This lets a retaken
 * photo replace the earlier image. Next uploads the images to the backend, whose uploads map and
 * the account's idCard paths are inspected, then opens BaseWebActivity on the real-name page.
 */
package com.allatro.partner.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.ui.BaseWebActivity;
import com.allatro.partner.ui.CertificationActivity;
import com.wildma.idcardcamera.camera.IDCardCameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.BackendState;

/** F1: real-name certification, opened by its intent as the bridge's zolModifyAuthInfo does. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    private BackendServer server;
    private BackendState.Account account;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Accounts are keyed by phone; this is the same account Session.home logs in as.
        account = server.state().accounts.get("13800000001");
        // Reports external storage as mounted, so code that checks the storage state sees it
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Session.home("13800000001");
        // Drops the activities started during login, so later checks see only what this screen
        // starts.
        Session.drainStarted();
    }

    @After
    public void idle() {
        // Runs the main looper's pending tasks after each test, so work the screen queued is not
        // left unrun.
        Session.idle();
    }

    private static CertificationActivity open() {
        return Robolectric.buildActivity(CertificationActivity.class,
                new Intent(Session.app(), CertificationActivity.class)).setup().get();
    }

    /** Taps the view, lets the IDCardCamera screen take its photo and hands the result back. */
    private static void takePhoto(CertificationActivity screen, int view) {
        screen.findViewById(view).performClick();
        Session.idle();
        // The camera is started for a result, so it is taken from Robolectric's for-result queue,
        // which also keeps the original intent.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(IDCardCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // Only create() is run; the camera activity's result code and data are read right after
        // it.
        Activity taken = Robolectric.buildActivity(IDCardCameraActivity.class, camera.intent).create().get();
        // Delivers that result to the certification screen as the reply to the intent it started.
        shadowOf(screen).receiveResult(camera.intent, shadowOf(taken).getResultCode(), shadowOf(taken).getResultIntent());
        Session.drainStarted();
    }

    private static void waitForHistory(CertificationActivity screen) {
        // The earlier images are saved in MyImg under the app's internal files folder, one file
        // per side.
        File dir = new File(screen.getFilesDir(), "MyImg");
        // All four conditions must hold, so both files are written and both ImageViews show an
        // image before the test goes on.
        TestSupport.waitFor("the earlier images", () -> new File(dir, "frontIDCardImg.jpeg").exists()
                && new File(dir, "backIDCardImg.jpeg").exists()
                && ((ImageView) screen.findViewById(R.id.iv_idcard_front)).getDrawable() != null
                && ((ImageView) screen.findViewById(R.id.iv_idcard_back)).getDrawable() != null);
    }

    @Test
    public void earlierImagesThenRetakenPhotosAreUploadedAndRealNamePageOpens() {
        CertificationActivity screen = open();
        waitForHistory(screen);
        // The operation rows with their retake and clear links show once earlier images exist.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_front_operation).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_back_operation).getVisibility());

        takePhoto(screen, R.id.tv_retake_frontIDCard);
        Session.idle();
        takePhoto(screen, R.id.tv_retake_backIDCard);
        Session.idle();
        screen.findViewById(R.id.btn_next).performClick();
        // Session.next checks that the started activity is BaseWebActivity and hands back its
        // intent.
        String url = Session.next(BaseWebActivity.class).getStringExtra("url");
        assertEquals(ApiConfig.getH5Url(ApiConfig.REAL_NAME_PAGE), url);
        // The stored front path starts with /uploads/; the rest is the key into the backend's
        // uploads map.
        assertTrue(account.idCard.front.startsWith("/uploads/"));
        byte[] front = server.state().uploads.get(account.idCard.front.substring("/uploads/".length()));
        // The bytes 0xFF 0xD8 are the JPEG start-of-image marker, so the uploaded front is a JPEG.
        assertEquals(0xFF, front[0] & 0xff);
        assertEquals(0xD8, front[1] & 0xff);
    }

    @Test
    public void aPhotoTakenWhileTheEarlierImagesLoadIsTheOneUploaded() {
        CertificationActivity screen = open();
        // Waits only for the operation row, not the images, so the photo is taken while the
        // earlier images are still loading.
        TestSupport.waitFor("the earlier images asked for",
                () -> screen.findViewById(R.id.ll_front_operation).getVisibility() == View.VISIBLE);
        takePhoto(screen, R.id.tv_retake_frontIDCard);
        // Lets the earlier images finish loading after the photo, so the check below shows the
        // photo still wins.
        waitForHistory(screen);
        screen.findViewById(R.id.btn_next).performClick();
        Session.next(BaseWebActivity.class);
        BitmapFactory.Options front = new BitmapFactory.Options();
        front.inJustDecodeBounds = true;
        byte[] sent = server.state().uploads.get(account.idCard.front.substring("/uploads/".length()));
        BitmapFactory.decodeByteArray(sent, 0, sent.length, front);
        assertEquals(856, front.outWidth); // the photo, not the earlier 320 px image
        assertTrue(((ImageView) screen.findViewById(R.id.iv_idcard_front)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aFrontPhotoThatFailsToCompressIsUploadedAsTaken() throws Exception {
        CertificationActivity screen = open();
        waitForHistory(screen);
        takePhoto(screen, R.id.tv_retake_frontIDCard);
        // the photo is over Luban's 2 MB pass-through, and its target folder cannot be made
        BufferedImage noise = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
        // Seed 1 makes the pixels, and so the file, the same on every run.
        Random random = new Random(1);
        for (int i = 0; i < 1000 * 1000; i++) {
            // i % 1000 is the column and i / 1000 the row; for example i = 1001 sets pixel (1, 1).
            noise.setRGB(i % 1000, i / 1000, random.nextInt());
        }
        // Overwrites the first file in the camera's cache folder, the photo just taken, with the
        // noise PNG; random pixels barely compress, so at three bytes for each of a million pixels
        // it ends up around 3 MB.
        ImageIO.write(noise, "png", new File(screen.getCacheDir(), "idcardcamera").listFiles()[0]);
        File target = new File(screen.getFilesDir(), "jdh_partner/temp/updateimg");
        // A plain file now sits where the target folder would go, so a folder of that name cannot
        // be made; && requires both the parent folders and the file to be created.
        assertTrue(target.getParentFile().mkdirs() && target.createNewFile());
        screen.findViewById(R.id.btn_next).performClick();
        // The real-name page still opens, so the photo is uploaded uncompressed instead of
        // failing.
        assertEquals(ApiConfig.getH5Url(ApiConfig.REAL_NAME_PAGE), Session.next(BaseWebActivity.class).getStringExtra("url"));
    }

    @Test
    public void nextWithAClearedPhotoIsBlockedUntilItIsRetaken() {
        // The object held before the test, compared by identity at the end to show the account's
        // card images were never replaced.
        BackendState.IdCard before = account.idCard;
        CertificationActivity screen = open();
        waitForHistory(screen);
        screen.findViewById(R.id.tv_clear_frontIDCard).performClick();
        Session.idle();
        // Clearing leaves a BitmapDrawable whose bitmap is null, rather than removing the
        // drawable.
        assertNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_idcard_front)).getDrawable()).getBitmap());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_front_operation).getVisibility());
        screen.findViewById(R.id.btn_next).performClick();
        Session.idle();
        assertEquals("请选择身份证正面", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.tv_clear_backIDCard).performClick();
        Session.idle();
        // With the front's operation row hidden, the front is retaken by tapping the image itself.
        takePhoto(screen, R.id.iv_take_idcard_front);
        Session.idle();
        screen.findViewById(R.id.btn_next).performClick();
        Session.idle();
        assertEquals("请选择身份证反面", ShadowToast.getTextOfLatestToast());
        // Nothing was started and the account's card images are the same object, so no upload went
        // through.
        assertNull(shadowOf(Session.app()).getNextStartedActivity());
        assertSame(before, account.idCard);
    }
}
