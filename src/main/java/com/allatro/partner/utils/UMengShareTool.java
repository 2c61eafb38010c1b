/*
 * Opens a UMeng share board, or shares straight to one platform, with web, image or text content.
 * The two content-sharing methods build a ShareAction with a result listener, then pick withMedia
 * or withText by the runtime type of obj. The overload that takes a platform sends with share().
 * The other one shows the board with open(). The custom-button method shows a styled board instead
 * and hands board clicks to the caller's listener, without sending any content itself.
 */
package com.allatro.partner.utils;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Toast;

import com.allatro.partner.bean.UMengCustomShareModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;

public class UMengShareTool {

    /**
     * 分享到微信和微信朋友圈
     */
    public static void ShareWeiXinAndWXCircle(final Activity activity, Object obj) {
        // The board is limited to the WEIXIN and WEIXIN_CIRCLE platforms. Success and cancel show
        // a long toast, while errors and start are ignored.
        ShareAction shareAction = new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA arg0) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(SHARE_MEDIA arg0, Throwable arg1) {
            }

            @Override
            public void onCancel(SHARE_MEDIA arg0) {
                Toast.makeText(activity, "分享取消", Toast.LENGTH_LONG).show();
            }
        });
        // Only UMWeb, UMImage and String are handled. Any other type, or null, matches no branch,
        // so nothing is shown.
        if (obj instanceof UMWeb) {
            // open() shows the board and lets the user pick the platform, unlike share() in the
            // overload below.
            shareAction.withMedia((UMWeb) obj).open();
        } else if (obj instanceof UMImage) {
            shareAction.withMedia((UMImage) obj).open();
        } else if (obj instanceof String) {
            shareAction.withText((String) obj).open();
        }
    }


    /**
     * 分享到微信和微信朋友圈#友盟自定义字段
     *
     * @param recordList 自定义按钮，通过ShareAction的addButton()添加
     * @param listener   自定义分享面板的监听
     */
    public static void ShareWeiXinAndWXCircleAndCustom(Activity activity, ArrayList<UMengCustomShareModel> recordList, ShareBoardlistener listener) {
        ShareAction shareAction = new ShareAction(activity);
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        // recordList must not be null because the loop reads it. An empty list leaves only the two
        // built-in platforms on the board.
        for (UMengCustomShareModel bean : recordList) {
            shareAction.addButton(bean.showWord, bean.keyWord, bean.drawableIconName, bean.thumbIconName);
        }
        // No UMShareListener is set here, so this method shows no result toast. Board clicks go
        // only to the caller's listener.
        shareAction.setShareboardclickCallback(listener);
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleVisibility(false);
        config.setIndicatorVisibility(false);
        config.setCancelButtonVisibility(true);
        config.setCancelButtonText("取消");
        config.setCancelButtonTextColor(Color.parseColor("#333333"));
        // An ARGB value with full alpha, giving an opaque white background.
        config.setShareboardBackgroundColor(0xFFFFFFFF);
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        shareAction.open(config);
    }


    /**
     * 分享到微信和微信朋友圈
     *
     * @param platform 分享平台
     */
    public static void ShareWeiXinAndWXCircle(final Activity activity, Object obj, SHARE_MEDIA platform) {
        // setPlatform sends to whichever SHARE_MEDIA is passed in, which need not be one of the
        // two named platforms.
        ShareAction shareAction = new ShareAction(activity).setPlatform(platform).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA arg0) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(SHARE_MEDIA arg0, Throwable arg1) {
            }

            @Override
            public void onCancel(SHARE_MEDIA arg0) {
                Toast.makeText(activity, "分享取消", Toast.LENGTH_LONG).show();
            }
        });
        if (obj instanceof UMWeb) {
            // share() sends to the set platform at once, without showing the board.
            shareAction.withMedia((UMWeb) obj).share();
        } else if (obj instanceof UMImage) {
            shareAction.withMedia((UMImage) obj).share();
        } else if (obj instanceof String) {
            shareAction.withText((String) obj).share();
        }
    }
}
