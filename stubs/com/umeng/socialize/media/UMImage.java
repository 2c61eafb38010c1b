// Stand-in for UMeng share (com.umeng.socialize): not the library's code, only what this app calls.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to share: a bitmap, or the address of a picture on the web. */
public class UMImage {

    private final Bitmap bitmap;
    private final String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.bitmap = null;
        this.url = url;
    }

    /** Null for an image given by address. */
    public Bitmap asBitmap() {
        return bitmap;
    }

    /** Null for an image given as a bitmap. */
    public String asUrl() {
        return url;
    }
}
