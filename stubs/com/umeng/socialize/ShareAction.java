// Stand-in for UMeng share (com.umeng.socialize): not the library's code, only what this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds and sends one share. The stand-in has no platform SDKs behind it: share() hands the text,
 * link or image to Android's ACTION_SEND - to WeChat's own share screen when WeChat is installed,
 * else to the system share sheet - and open() shows the board as a list dialog (platforms first,
 * then custom buttons). The listener hears onStart, then onResult once the hand-off succeeded (the
 * system does not report what the user did afterwards) or onError when nothing could take it.
 */
public class ShareAction {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<SnsPlatform> customButtons = new ArrayList<>();
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private String text;
    private UMImage image;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList.clear();
        displayList.addAll(Arrays.asList(list));
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction addButton(String showWord, String keyWord, String icon, String grayIcon) {
        customButtons.add(new SnsPlatform(showWord, keyWord, icon, grayIcon, null));
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void open() {
        open(null);
    }

    /**
     * Shows the board. A click goes to the board listener when one is set (custom buttons included),
     * else shares to the clicked platform.
     */
    public void open(ShareBoardConfig config) {
        final ShareBoardConfig look = config != null ? config : new ShareBoardConfig();
        final List<SnsPlatform> entries = new ArrayList<>();
        for (SHARE_MEDIA media : displayList) {
            entries.add(new SnsPlatform(media.getShowWord(), media.name(), null, null, media));
        }
        entries.addAll(customButtons);
        String[] labels = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = entries.get(i).mShowWord;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SnsPlatform entry = entries.get(which);
                        if (boardListener != null) {
                            boardListener.onclick(entry, entry.mPlatform);
                        } else if (entry.mPlatform != null) {
                            setPlatform(entry.mPlatform).share();
                        }
                    }
                });
        if (look.isTitleVisible()) {
            builder.setTitle("分享到");
        }
        if (look.isCancelButtonVisible()) {
            builder.setNegativeButton(look.getCancelButtonText(), null);
        }
        AlertDialog dialog = builder.create();
        if (look.getShareboardPostion() == ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        if (look.getShareboardBackgroundColor() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(look.getShareboardBackgroundColor()));
        }
        dialog.show();
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancel != null) {
            cancel.setTextColor(look.getCancelButtonTextColor());
        }
    }

    /** Sends the content straight to the platform set with setPlatform. */
    public void share() {
        final SHARE_MEDIA target = platform;
        if (callback != null) {
            callback.onStart(target);
        }
        Throwable error = null;
        try {
            Intent send = buildSendIntent();
            if (send == null) {
                error = new IllegalStateException("nothing to share");
            } else {
                Intent wechat = new Intent(send).setPackage(WECHAT_PACKAGE);
                if (wechat.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(wechat);
                } else {
                    activity.startActivity(Intent.createChooser(send, target != null ? target.getShowWord() : "分享到"));
                }
            }
        } catch (ActivityNotFoundException | IOException e) {
            error = e;
        }
        final Throwable failure = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (failure == null) {
                    callback.onResult(target);
                } else {
                    callback.onError(target, failure);
                }
            }
        });
    }

    /**
     * Image: an image stream (a bitmap) or its address as text. Link: subject = title, text = title,
     * description and address on separate lines. Text: as it is. Null when nothing was given.
     */
    private Intent buildSendIntent() throws IOException {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (image != null && image.asBitmap() != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, imageUri(image.asBitmap()));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (image != null && !TextUtils.isEmpty(image.asUrl())) {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, image.asUrl());
        } else if (web != null && !TextUtils.isEmpty(web.toUrl())) {
            send.setType("text/plain");
            if (!TextUtils.isEmpty(web.getTitle())) {
                send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            }
            StringBuilder body = new StringBuilder();
            for (String part : new String[]{web.getTitle(), web.getDescription(), web.toUrl()}) {
                if (!TextUtils.isEmpty(part)) {
                    if (body.length() > 0) {
                        body.append('\n');
                    }
                    body.append(part);
                }
            }
            send.putExtra(Intent.EXTRA_TEXT, body.toString());
        } else if (text != null) {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
        } else {
            return null;
        }
        return send;
    }

    /**
     * Other apps cannot read the app's files, so the image goes through the media store; a JPEG
     * under cache/umeng_share/ with a file Uri is the fallback where the media store takes nothing.
     */
    private Uri imageUri(Bitmap bitmap) throws IOException {
        try {
            String inserted = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    "share_" + System.currentTimeMillis(), null);
            if (inserted != null) {
                return Uri.parse(inserted);
            }
        } catch (RuntimeException e) {
            // fall through to the file Uri
        }
        File dir = new File(activity.getCacheDir(), "umeng_share");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
