// Stand-in for IDCardCamera (com.wildma.idcardcamera): not the library's code. Stand-in capture screen.
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stands in for the library's camera screen (a camera is a device): it "takes" the photo at once by
 * writing a card-sized placeholder JPEG in one solid colour (light blue for the front, light grey for
 * the back) to cache/idcardcamera/ and answers {@link IDCardCamera#RESULT_CODE} with its path, or
 * RESULT_CANCELED when the file cannot be written.
 */
public class IDCardCameraActivity extends Activity {

    private static final int WIDTH = 856;
    private static final int HEIGHT = 540;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(IDCardCamera.TAKE_TYPE, IDCardCamera.TYPE_IDCARD_FRONT);
        boolean front = type == IDCardCamera.TYPE_IDCARD_FRONT;
        try {
            File dir = new File(getCacheDir(), "idcardcamera");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = new File(dir, (front ? "idcard_front_" : "idcard_back_") + System.currentTimeMillis() + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(front ? Color.rgb(0xCF, 0xE3, 0xF5) : Color.rgb(0xE6, 0xE6, 0xE6));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            bitmap.recycle();
            setResult(IDCardCamera.RESULT_CODE, new Intent().putExtra(IDCardCamera.IMAGE_PATH, file.getAbsolutePath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
