// Stand-in for GalleryFinal (cn.finalteam.galleryfinal): not the library's code, only what this app calls.
package cn.finalteam.galleryfinal;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Camera and album entry points. Instead of the library's own screens, the request is handed to the
 * system camera (MediaStore.ACTION_IMAGE_CAPTURE) or picker (ACTION_PICK, then ACTION_GET_CONTENT)
 * through the transparent {@link GalleryFinalActivity}, which must be declared in the manifest.
 * The callback gets local file paths on the main thread.
 */
public class GalleryFinal {

    private static int sRequestCode;
    private static FunctionConfig sConfig;
    private static OnHanlderResultCallback sCallback;

    private GalleryFinal() {
    }

    /** Takes one photo with the system camera. */
    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(GalleryFinalActivity.MODE_CAMERA, requestCode, config, callback);
    }

    /** Picks up to config's select limit of images from the system picker. */
    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(GalleryFinalActivity.MODE_GALLERY, requestCode, config, callback);
    }

    private static void open(int mode, int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        sRequestCode = requestCode;
        sConfig = config != null ? config : new FunctionConfig.Builder().build();
        sCallback = callback;
        Context context = currentApplication();
        if (context == null) {
            deliverFailure("GalleryFinal: no application context");
            return;
        }
        Intent intent = new Intent(context, GalleryFinalActivity.class);
        intent.putExtra(GalleryFinalActivity.EXTRA_MODE, mode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            deliverFailure("GalleryFinal: " + e.getMessage());
        }
    }

    /**
     * The library is normally set up with a context first; this app never does, so the running
     * application is looked up the way the framework itself keeps it.
     */
    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Exception e) {
            return null;
        }
    }

    static FunctionConfig getConfig() {
        return sConfig != null ? sConfig : new FunctionConfig.Builder().build();
    }

    static void deliverSuccess(List<PhotoInfo> photos) {
        OnHanlderResultCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onHanlderSuccess(sRequestCode, photos);
        }
    }

    static void deliverFailure(String errorMsg) {
        OnHanlderResultCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onHanlderFailure(sRequestCode, errorMsg);
        }
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
