/*
 * Shows a share dialog for a shop. The method first checks that the activity is alive and the user
 * data is present. It then builds a title from the shop name and three fixed items, and forwards
 * the tapped item to the caller's callback by its position.
 */
package com.allatro.partner.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.allatro.partner.R;
import com.allatro.partner.bean.UserData;

/**
 * 分享店铺：弹出选择框（短信 / 复制链接 / 二维码），选中后交给调用方的回调去做。
 */
public class ShareUtils {

    /**
     * 分享渠道回调：联系人（短信）、链接、二维码
     */
    public interface SharePlatformCallback {
        void lianxiren();

        void lianjie();

        void erweima();
    }

    /**
     * 店铺信息还没拿到时（userData 为空）只提示，不弹选择框，回调里用得到店铺 id。
     */
    public static void share(Activity activity, UserData userData, final SharePlatformCallback callback) {
        // Returns silently for a null or finishing activity, with no toast either.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (userData == null) {
            Toast.makeText(activity, R.string.share_shop_not_ready, Toast.LENGTH_SHORT).show();
            return;
        }
        // A null or empty shop name falls back to the generic title; otherwise the name is
        // formatted into the title string.
        String title = TextUtils.isEmpty(userData.getShop_name())
                ? activity.getString(R.string.share_shop_title)
                : activity.getString(R.string.share_shop_title_with_name, userData.getShop_name());
        String[] items = {
                activity.getString(R.string.share_by_sms),
                activity.getString(R.string.share_by_link),
                activity.getString(R.string.share_by_qrcode)
        };
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the callback runs, and a null callback
                        // makes a tap only close the dialog.
                        dialog.dismiss();
                        if (callback == null) {
                            return;
                        }
                        // The cases depend on the order of items: position 0 is the SMS entry, 1
                        // the link entry and 2 the QR code entry, so reordering items means
                        // reordering these cases.
                        switch (which) {
                            case 0:
                                callback.lianxiren();
                                break;
                            case 1:
                                callback.lianjie();
                                break;
                            case 2:
                                callback.erweima();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.share_cancel, null)
                .show();
    }
}
