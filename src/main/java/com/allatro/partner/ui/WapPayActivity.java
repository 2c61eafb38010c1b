/*
 * Hosts a web payment page in a WebView and hands payment-app links off to other apps. initParms
 * reads the page URL from the launch bundle, and initViewsAndEvents configures the WebView, then
 * loads that URL with a fixed Referer header. The WebViewClient hides the loading view when a page
 * finishes and shows a tap-to-reload error layer on load errors. It also intercepts three URL
 * patterns and lets all other URLs load normally. Calling finish posts a WapPayEvent carrying "1"
 * on the default EventBus before the activity closes.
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
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 网页支付页面
 */

public class WapPayActivity extends ImmerseAppCompatActivity {

    private WebView mWebview;
    private String mUrl;
    private View loadingView;
    private RelativeLayout relativeLayout;

    @Override
    public void initParms(Bundle parms) {
        // An absent url key yields an empty string rather than null.
        mUrl = parms.getString("url", "");
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_wap_pay;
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
        // JavaScript is enabled for the payment page; on Lollipop and later, compatibility mode
        // lets a secure page load some insecure resources.
        mWebview.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebview.getSettings().setDomStorageEnabled(true); // 开启 DOM storage API 功能
        mWebview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String cachePath = getCacheDir().getAbsolutePath();
        mWebview.getSettings().setAppCachePath(cachePath);
        mWebview.getSettings().setAllowFileAccess(false); // 不允许访问本地文件
        mWebview.getSettings().setAppCacheEnabled(true); // 开启 Application Caches 功能
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存，始终从网络加载

        // Extra headers passed to loadUrl apply to this initial load only.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "https://cashier.hczhifu.com");

        mWebview.loadUrl(mUrl, extraHeaders);
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any reported load error brings up the error layer over the page.
            showErrorView();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            finishLoadWebView();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("WapPayActivity --------------------------- " + url);
            // A link with this scheme prefix is opened with ACTION_VIEW in whichever app handles
            // it, and the WebView steps back off the page that issued it when it has history.
            // Returning true keeps the WebView from loading the scheme itself.
            if (url.startsWith("weixin://wap/pay?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    Logger.d("WapPayActivity ---------------------------1 ");
                    if (mWebview.canGoBack()) {
                        Logger.d("WapPayActivity ---------------------------2 ");
                        mWebview.goBack();
                    }
                } catch (ActivityNotFoundException e) {

                }
                return true;
            } else if (url.contains("alipays://platformapi")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                mWebview.goBack();
                return true;
            } else if (url.contains("wvjb://?method=getToken")) {
                finish();
                mWebview.goBack();
                return true;
            }
            // Any other URL falls to the default handling, and the WebView loads it itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * 网页加载完毕
     */
    protected void finishLoadWebView() {
            // Hiding is one-way, and this class never shows the loading view again, so it stays
            // hidden after the first finished page.
            loadingView.setVisibility(View.GONE);
    }

    /**
     * Looks up the error layer on every call and replaces its click listener. A tap hides the
     * layer and reloads the current page, which raises the layer again if the load still fails.
     */
    public void showErrorView() {
        relativeLayout = findViewById(R.id.web_error_rLayout);
            relativeLayout.setVisibility(View.VISIBLE);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    relativeLayout.setVisibility(View.GONE);
                    mWebview.reload();
                }
            });
    }

    @Override
    public void finish() {
        // The event is posted before super.finish on every call, including the one triggered by
        // the callback URL.
        EventBus.getDefault().post(new WapPayEvent("1"));
        super.finish();
    }
}
