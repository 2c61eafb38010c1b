package com.allatro.partner;

import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * As on a device, getUrl() is the page's address: running "javascript:" in the page (the bridge's
 * callbacks) does not change it. Robolectric's own shadow reports the last loadUrl argument.
 */
@Implements(WebView.class)
public class PageUrlWebViewShadow extends ShadowWebView {

    private String pageUrl;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (!url.startsWith("javascript:")) {
            pageUrl = url;
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Implementation
    @Override
    protected String getUrl() {
        return pageUrl;
    }
}
