/*
 * Loads a given URL in a WebView, shows a loading overlay until a page finishes, and shows a
 * tap-to-retry panel on load errors. A link containing the mqqwpa scheme is passed to the system
 * and the screen closes. initParms must store mUrl before initViewsAndEvents loads it. Every
 * finish posts a WapPayEvent, so listeners learn the page has closed however it was left.
 */
package com.allatro.partner.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.allatro.partner.R;
import com.allatro.partner.base.ImmerseAppCompatActivity;
import com.allatro.partner.event.WapPayEvent;

import org.greenrobot.eventbus.EventBus;

public class OpenQQActivity extends ImmerseAppCompatActivity {
    @Override
    public void initParms(Bundle parms) {
        // A missing "url" extra gives an empty string, and that empty URL is what gets loaded.
        mUrl = parms.getString("url", "");
    }

    @Override
    protected boolean isShowTile() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        loadingView = findViewById(R.id.progress_layout);
        mWebview = findViewById(R.id.wap_pay_web);
        mWebview.setWebViewClient(webViewClient);
        mWebview.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, http resources are blocked inside https pages; older versions
            // keep the WebView default.
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebview.getSettings().setDomStorageEnabled(true);
        // Allows an 8 MiB app cache in the app's cache directory.
        mWebview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCacheDir = this.getCacheDir().getAbsolutePath();
        mWebview.getSettings().setAppCachePath(appCacheDir);
        mWebview.getSettings().setAllowFileAccess(true);
        mWebview.getSettings().setAppCacheEnabled(true);
        // Pages are always fetched from the network, never served from the HTTP cache.
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebview.loadUrl(mUrl);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_wap_pay;
    }

    private String mUrl;
    private View loadingView;
    private WebView mWebview;
    private RelativeLayout relativeLayout;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This older callback signature shows the retry panel for every error it reports.
            showErrorView();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, error pages included, so the overlay never comes back
            // once hidden.
            finishLoadWebView();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // contains, not startsWith, so any url mentioning this scheme is intercepted.
            // Without an app that handles it, the page just closes.
            if (url.contains("mqqwpa://")) {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(in);
                } catch (ActivityNotFoundException e) {
                }
                // The screen closes whether or not an app opened the link, which also sends the
                // WapPayEvent.
                finish();
                return true;
            } else {
                // Other URLs keep the default handling, so the WebView loads them itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    };

    protected void finishLoadWebView() {
        loadingView.setVisibility(View.GONE);
    }

    public void showErrorView() {
        // Looked up on each error. Tapping the panel hides it and reloads the current page.
        relativeLayout = findViewById(R.id.web_error_rLayout);
        relativeLayout.setVisibility(View.VISIBLE);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayout.setVisibility(View.GONE);
                mWebview.reload();
            }
        });
    }

    @Override
    public void finish() {
        // Posted on every finish, including the back key and the scheme intercept, always with
        // "1".
        EventBus.getDefault().post(new WapPayEvent("1"));
        super.finish();
    }


}
