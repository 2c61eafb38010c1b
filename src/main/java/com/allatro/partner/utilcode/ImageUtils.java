/*
 * Image display helpers. One decodes inline Base64 text straight into an ImageView. The other
 * loads a URL through Glide with a transform that rounds the corners.
 */
package com.allatro.partner.utilcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ImageUtils {

    /**
     * 显示 Base64 图片（可带 "data:image/...;base64," 前缀）
     */
    public static void showBase64(Context context, String base64, ImageView imageView) {
        // Only the text after the first comma is decoded, so a data URI such as
        // "data:image/png;base64,<data>" and a bare Base64 string both work.
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        // Base64.decode throws IllegalArgumentException on text that is not valid Base64.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // decodeByteArray returns null for bytes that are not an image, and the view then shows
        // nothing.
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /**
     * 加载网络图片并裁成 radiusDp 的圆角
     */
    public static void showRound(Context context, String url, ImageView imageView, int radiusDp) {
        Glide.with(context).load(url).transform(new RoundTransform(context, radiusDp)).into(imageView);
    }

    private static class RoundTransform extends BitmapTransformation {
        private final float radius;

        RoundTransform(Context context, int radiusDp) {
            super(context);
            // Radius in pixels: 8 dp at density 2.0 gives 16.
            radius = radiusDp * context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // CLAMP paints each source pixel at its own coordinates; outside the round rect the
            // ARGB_8888 result stays transparent.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Putting the radius in the key keeps transforms with different radii from sharing one
            // cached result.
            return "round" + radius;
        }
    }
}
