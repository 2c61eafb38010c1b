// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): not the library's code, only what this app calls.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * One-tap share. Instead of the library's platform grid, the content goes to Android's share sheet
 * (ACTION_SEND chooser):
 * - title/text/url set: a text share, subject = title, text = text followed by the url (or titleUrl);
 * - only an image (imageUrl, http(s) or a local path): the image is fetched on a background thread
 *   into cache/sharesdk/ and shared as an image stream.
 * The callback hears onComplete once the share sheet has been opened (the system does not report
 * what the user did there) and onError when there is nothing to share, the image cannot be fetched
 * or no app can take it. Callbacks run on the main thread.
 */
public class OnekeyShare {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private PlatformActionListener callback;

    /** No sign-in step exists in the stand-in. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The site name and link are only shown by QZone; the share sheet has no place for them. */
    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(final Context context) {
        final Platform platform = new Platform(Platform.SYSTEM);
        String link = !TextUtils.isEmpty(url) ? url : titleUrl;
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text) && TextUtils.isEmpty(link)) {
            if (TextUtils.isEmpty(imageUrl)) {
                postError(platform, new IllegalArgumentException("nothing to share"));
                return;
            }
            final Context app = context.getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File image = fetchImage(app, imageUrl);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent send = new Intent(Intent.ACTION_SEND);
                                send.setType("image/*");
                                send.putExtra(Intent.EXTRA_STREAM, shareUri(context, image));
                                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startChooser(context, send, platform);
                            }
                        });
                    } catch (IOException | RuntimeException e) {
                        postError(platform, e);
                    }
                }
            }, "OnekeyShare-image").start();
            return;
        }
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            body.append(text);
        }
        if (!TextUtils.isEmpty(link)) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.length() > 0 ? body.toString() : title);
        startChooser(context, send, platform);
    }

    private void startChooser(Context context, Intent send, Platform platform) {
        Intent chooser = Intent.createChooser(send, "分享到");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, Platform.ACTION_SHARE, e);
            }
            return;
        }
        if (callback != null) {
            callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    private void postError(final Platform platform, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(platform, Platform.ACTION_SHARE, error);
                }
            }
        });
    }

    /** The image as a local file: downloaded for http(s), used in place for a readable path. */
    private static File fetchImage(Context context, String location) throws IOException {
        if (!location.startsWith("http://") && !location.startsWith("https://")) {
            File local = new File(location.startsWith("file://") ? Uri.parse(location).getPath() : location);
            if (!local.isFile()) {
                throw new IOException("no image at " + location);
            }
            return local;
        }
        File dir = new File(context.getCacheDir(), "sharesdk");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + location);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }

    /**
     * Other apps cannot open the app's files directly, so the image goes through the media store;
     * the file Uri is the fallback where the media store takes nothing.
     */
    private static Uri shareUri(Context context, File image) {
        try {
            String inserted = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    image.getAbsolutePath(), image.getName(), null);
            if (inserted != null) {
                return Uri.parse(inserted);
            }
        } catch (Exception e) {
            // fall through to the file Uri
        }
        return Uri.fromFile(image);
    }
}
