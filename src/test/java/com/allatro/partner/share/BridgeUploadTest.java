/*
 * Drives the bridge's image-upload methods from the pick through to the page's callback. A bridge
 * call opens the image-select dialog, and press clicks one of its buttons. helper builds the
 * GalleryFinal screen from the intent the app started and returns its shadow, so a test can answer
 * its camera or album request. takeIdPhoto runs the ID-card camera path, and stored finds the
 * bytes the backend kept for a URL handed back to the page.
 */
package com.allatro.partner.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.idcamrea.IDCamreaActivity;
import com.wildma.idcardcamera.camera.IDCardCameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.finalteam.galleryfinal.GalleryFinalActivity;

/** C4: image upload from a page: the dialogs, camera/album, compression, upload and the callback. */
@RunWith(RobolectricTestRunner.class)
public class BridgeUploadTest {

    private final Bridge page = new Bridge("13800000001");

    private void press(int button) {
        // The button is looked up in the latest dialog, which is the image-select dialog opened by
        // the previous bridge call.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        TestSupport.waitFor("idle", () -> true);
    }

    /** The GalleryFinal helper screen started for the camera or album. */
    private ShadowActivity helper() {
        Activity helper = Robolectric.buildActivity(GalleryFinalActivity.class,
                shadowOf(page.app).getNextStartedActivity()).setup().get();
        return shadowOf(helper);
    }

    /** Camera button of ImageSelectDialog: IDCamreaActivity with the ID-card camera stand-in. */
    private void takeIdPhoto(String side) {
        press(R.id.dialog_image_select_camera_btn);
        Intent start = Bridge.started(page.home);
        // isAbove is passed through from the bridge call; a plain upload passes none, hence the
        // null check.
        assertEquals(side, start.getStringExtra("isAbove"));
        IDCamreaActivity camera = Robolectric.buildActivity(IDCamreaActivity.class, start).setup().get();
        ShadowActivity.IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
        ShadowActivity card = shadowOf(Robolectric.buildActivity(IDCardCameraActivity.class, shot.intent).setup().get());
        // The ID-card camera's result code and intent are fed back to IDCamreaActivity, as the
        // system would deliver them.
        shadowOf(camera).receiveResult(shot.intent, card.getResultCode(), card.getResultIntent());
    }

    private byte[] stored(String url) {
        // The key is the last path segment, so ".../abc.jpg" is looked up as "abc.jpg".
        String name = url.substring(url.lastIndexOf('/') + 1);
        return page.server.state().uploads.get(name);
    }

    @Test
    public void uploadFromTheAlbumCallsBackWithTheStoredImage() throws Exception {
        File photo = new File(page.app.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 640x480 JPEG is written so the album pick points at a file that can be
            // decoded and compressed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        page.call("method=upload&path=goods&ratio=1&callback=cbUp");
        press(R.id.dialog_image_select_album_btn);
        ShadowActivity album = helper();
        Intent pick = album.getNextStartedActivityForResult().intent;
        album.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // the callback gets the address the stand-in serves the uploaded file under
        String url = page.callback("cbUp");
        byte[] uploaded = stored(url);
        // The stored bytes must decode as an image, which shows that compression produced a valid
        // file.
        assertTrue(uploaded != null && BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length) != null);
        // Fetching the callback URL must return exactly the bytes the server stored.
        try (InputStream in = new URL(url).openStream()) { assertArrayEquals(uploaded, in.readAllBytes()); }
    }

    @Test
    public void addBannerTakesAPhotoThroughGalleryFinal() {
        page.call("method=addBanner&callback=cbBan");
        press(R.id.dialog_image_select_camera_btn);
        ShadowActivity camera = helper();
        Intent capture = camera.getNextStartedActivityForResult().intent;
        // A capture result carries its small bitmap under the "data" extra, which is where this
        // answer puts it.
        Intent answer = new Intent().putExtra("data", Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888));
        camera.receiveResult(capture, Activity.RESULT_OK, answer);
        assertTrue(stored(page.callback("cbBan")) != null);
    }

    @Test
    public void cameraOfZolUploadIDPhotoAndUploadGoesThroughIDCamreaActivity() {
        page.call("method=zolUploadIDPhoto&isAbove=0&callback=cbId");
        takeIdPhoto("0");
        String url = page.callback("cbId");
        // isAbove=0 yields a file name containing idcard_back_.
        assertTrue(url.contains("idcard_back_") && stored(url) != null);
        page.call("method=upload&path=goods&callback=cbCam");
        takeIdPhoto(null);
        assertTrue(stored(page.callback("cbCam")) != null);
    }

    @Test
    public void fileChooserHandsThePickedImageToThePage() {
        Uri[][] chosen = new Uri[1][];
        // The chrome client is invoked directly; the lambda records the URIs delivered to the
        // page, and the parameters the test does not need are null.
        shadowOf(page.web).getWebChromeClient().onShowFileChooser(page.web, value -> chosen[0] = value, null);
        ShadowActivity.IntentForResult chooser = shadowOf(page.home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(page.home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked image reaches the page as a one-element array.
        assertArrayEquals(new Uri[]{picked}, chosen[0]);
    }
}
