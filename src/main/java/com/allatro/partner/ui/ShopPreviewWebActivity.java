/*
 * Web page screen with the title bar shown, started through actionStart, which passes the page
 * address under the "url" extra.
 */
package com.allatro.partner.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * 预览商城 WebActivity
 */

public class ShopPreviewWebActivity extends BaseWebActivity {


    @Override
    protected boolean isShowTile() {
        return true;
    }

    /**
     * Starts from an existing activity, putting the address in the intent under the "url" key.
     */
    public static void actionStart(Activity activity, String url) {
        Intent intent = new Intent(activity, ShopPreviewWebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
