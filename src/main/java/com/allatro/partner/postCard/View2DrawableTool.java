/*
 * Renders a card model into a layout and turns the laid-out view into a bitmap. The model fills
 * the container, its completion callback schedules the capture, and View2DrawableTool draws the
 * view onto a new bitmap for the delegate.
 */
package com.allatro.partner.postCard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 把名片视图画成 Bitmap
 */
public class View2DrawableTool {

    public interface MachiningCompleteDelegete {
        void machiningViewComplete(Bitmap bitmap);
    }

    /**
     * 在 container 里画出 model，内容加载完成后截图交给 delegete
     */
    public static void machiningView(final RelativeLayout container, PostCardModel model, final MachiningCompleteDelegete delegete) {
        model.updateView(container, new PostCardModel.CompleteDelegate() {
            @Override
            public void loadViewCompleted() {
                // Posting moves the capture out of loadViewCompleted and runs it on the UI thread
                // after the messages already queued.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        delegete.machiningViewComplete(View2DrawableTool(container));
                    }
                });
            }
        });
    }

    /**
     * 视图截图；还没布局过的视图按屏幕大小先测量布局
     */
    public static Bitmap View2DrawableTool(View view) {
        // For example, on a 1080-pixel-wide screen an unlaid view is measured exactly 1080 wide
        // and no taller than the screen.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Bitmap.createBitmap rejects a zero size, so a view that still measures 0 yields a 1 by 1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
