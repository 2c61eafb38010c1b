package com.garvira.pay.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The Alipay web cashier: web pages load in the view; app links (alipays://, intent://...) go to
 * the app that takes them. When the user comes back, PayListActivity queries the result.
 */
class AlipayWebViewClient extends WebViewClient {

    private final PayListActivity payList;

    AlipayWebViewClient(PayListActivity activity) {
        this.payList = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = url.startsWith("intent://")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            payList.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app for the link: stay on the cashier page
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
