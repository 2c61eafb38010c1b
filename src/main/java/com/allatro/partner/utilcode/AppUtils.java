/*
 * Two small helpers: reading the device serial with a fallback, and showing a one-button dialog on
 * a white rounded background.
 */
package com.allatro.partner.utilcode;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;

public class AppUtils {

    public interface ActionCallBack {
        void callBack();
    }

    /**
     * 设备序列号，取不到时为 "unknown"
     */
    @SuppressWarnings("deprecation")
    public static String getSerial() {
        String serial;
        try {
            // From Android O, Build.getSerial needs the phone-state permission and throws
            // SecurityException without it; the catch falls back to Build.SERIAL.
            serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            serial = Build.SERIAL;
        }
        return serial == null ? Build.UNKNOWN : serial;
    }

    /**
     * 白色圆角对话框：标题、HTML 内容和一个按钮；按钮先关闭对话框再回调（callBack 可为 null）
     */
    public void showDialogBgWhiteRound(Context context, String title, String htmlMessage, String buttonText,
                                       final ActionCallBack callBack, boolean cancelable) {
        // Html.fromHtml parses htmlMessage, so tags such as <b> or <br> format the text, and plain
        // text shows as is.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(Html.fromHtml(htmlMessage))
                .setCancelable(cancelable)
                .setPositiveButton(buttonText, (d, which) -> {
                    d.dismiss();
                    if (callBack != null) {
                        callBack.callBack();
                    }
                })
                .create();
        dialog.show();
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // 12 dp converted to pixels: at density 3.0 the corners get a 36-pixel radius.
        background.setCornerRadius(12 * context.getResources().getDisplayMetrics().density);
        dialog.getWindow().setBackgroundDrawable(background);
    }
}
