// Stand-in for GalleryFinal (cn.finalteam.galleryfinal): not the library's code. Helper screen of the stand-in.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Transparent screen (declare it with a translucent theme) that starts the system camera or picker
 * for {@link GalleryFinal}, turns the answer into local JPEG files under the cache dir
 * (cache/galleryfinal/) and hands their paths to the waiting callback.
 *
 * Camera answers are read, in this order, from the MediaStore row passed as EXTRA_OUTPUT, from the
 * result's data Uri, or from the thumbnail bitmap in the "data" extra. Picker answers are the data Uri
 * or, for several images, the ClipData; file: Uris are used in place, content: Uris are copied.
 */
public class GalleryFinalActivity extends Activity {

    static final String EXTRA_MODE = "cn.finalteam.galleryfinal.MODE";
    static final int MODE_CAMERA = 1;
    static final int MODE_GALLERY = 2;

    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_GALLERY = 1002;
    private static final String STATE_OUTPUT = "output";
    private static final int MAX_SIDE = 2048;

    /** MediaStore row the camera writes into; null when none could be made. */
    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the camera or picker is showing: its answer still comes here.
            outputUri = savedInstanceState.getParcelable(STATE_OUTPUT);
            return;
        }
        if (getIntent().getIntExtra(EXTRA_MODE, MODE_GALLERY) == MODE_CAMERA) {
            startCamera();
        } else {
            startGallery();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_OUTPUT, outputUri);
    }

    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            outputUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            outputUri = null;
        }
        if (outputUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException | SecurityException e) {
            dropOutputRow();
            fail("相机不可用");
        }
    }

    private void startGallery() {
        boolean multiple = GalleryFinal.getConfig().getMutiSelectMaxSize() > 1;
        if (!multiple) {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            try {
                startActivityForResult(pick, REQUEST_GALLERY);
                return;
            } catch (ActivityNotFoundException e) {
                // no gallery app: fall back to the document picker below
            }
        }
        Intent get = new Intent(Intent.ACTION_GET_CONTENT);
        get.setType("image/*");
        get.addCategory(Intent.CATEGORY_OPENABLE);
        if (multiple) {
            get.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(get, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            fail("没有可用的相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != RESULT_OK) {
            dropOutputRow();
            fail("已取消");
            return;
        }
        List<PhotoInfo> photos = new ArrayList<>();
        try {
            if (requestCode == REQUEST_CAMERA) {
                File file = readCameraAnswer(data);
                if (file != null) {
                    photos.add(new PhotoInfo(file.getAbsolutePath()));
                }
            } else {
                int max = GalleryFinal.getConfig().getMutiSelectMaxSize();
                for (Uri uri : pickedUris(data)) {
                    // The select limit is applied here by dropping any images past it after the
                    // system picker returns, which lets the user choose any number. GalleryFinal's
                    // own album grid instead stops the user from selecting more than the limit.
                    if (photos.size() >= max) {
                        break;
                    }
                    File file = toLocalFile(uri);
                    if (file != null) {
                        photos.add(new PhotoInfo(file.getAbsolutePath()));
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            photos.clear();
        } finally {
            dropOutputRow();
        }
        if (photos.isEmpty()) {
            fail("获取图片失败");
            return;
        }
        // The square crop is made without asking and always around the image centre. In
        // GalleryFinal the user places the crop on its edit screen.
        if (GalleryFinal.getConfig().isCropSquare()) {
            for (int i = 0; i < photos.size(); i++) {
                String cropped = cropSquare(photos.get(i).getPhotoPath());
                if (cropped != null) {
                    photos.set(i, new PhotoInfo(cropped));
                }
            }
        }
        finish();
        GalleryFinal.deliverSuccess(photos);
    }

    private File readCameraAnswer(Intent data) throws IOException {
        if (outputUri != null) {
            try {
                File file = copyToCache(outputUri);
                if (file != null && file.length() > 0) {
                    return file;
                }
            } catch (IOException | RuntimeException e) {
                // the camera wrote nothing there: try the other answers
            }
        }
        if (data != null && data.getData() != null) {
            return toLocalFile(data.getData());
        }
        if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            Bitmap thumb = (Bitmap) data.getExtras().get("data");
            File file = newCacheFile();
            writeJpeg(thumb, file);
            return file;
        }
        return null;
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private File toLocalFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            return file.isFile() ? file : null;
        }
        return copyToCache(uri);
    }

    private File copyToCache(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        File file = newCacheFile();
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
            throw e;
        }
        return file;
    }

    /** Centre square of the image, written as a new JPEG; null when the image cannot be read. */
    private String cropSquare(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        try {
            File file = newCacheFile();
            writeJpeg(square, file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private File newCacheFile() throws IOException {
        File dir = new File(getCacheDir(), "galleryfinal");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", dir);
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The MediaStore row only carried the camera's output; the copy under cache/ is what is used. */
    private void dropOutputRow() {
        if (outputUri != null) {
            try {
                getContentResolver().delete(outputUri, null, null);
            } catch (RuntimeException ignored) {
                // the row may already be gone
            }
            outputUri = null;
        }
    }

    private void fail(String message) {
        finish();
        GalleryFinal.deliverFailure(message);
    }
}
