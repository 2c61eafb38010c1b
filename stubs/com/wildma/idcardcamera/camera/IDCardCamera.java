// Stand-in for IDCardCamera (com.wildma.idcardcamera): not the library's code, only what this app calls.
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;

/**
 * ID-card photo entry point: create(activity).openCamera(type) starts {@link IDCardCameraActivity}
 * (declare it in the manifest) for a result with the card type as the request code. The answer
 * comes back with result code {@link #RESULT_CODE}; {@link #getImagePath(Intent)} reads the JPEG's
 * path from it.
 */
public class IDCardCamera {

    public static final int TYPE_IDCARD_FRONT = 1;
    public static final int TYPE_IDCARD_BACK = 2;
    /** Result code of a taken photo (a cancel answers RESULT_CANCELED). */
    public static final int RESULT_CODE = 0x14;

    static final String TAKE_TYPE = "take_type";
    static final String IMAGE_PATH = "image_path";

    private final Activity activity;

    private IDCardCamera(Activity activity) {
        this.activity = activity;
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity);
    }

    public void openCamera(int type) {
        Intent intent = new Intent(activity, IDCardCameraActivity.class);
        intent.putExtra(TAKE_TYPE, type);
        activity.startActivityForResult(intent, type);
    }

    /** Path of the taken photo, or null when data carries none. */
    public static String getImagePath(Intent data) {
        return data == null ? null : data.getStringExtra(IMAGE_PATH);
    }
}
