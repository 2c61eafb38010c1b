package com.garvira.pay.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garvira.pay.R;
import com.garvira.pay.util.PayToastUtil;

/**
 * Once ProtocolActivity is built: links of the agreement open in the same view, and a page that
 * fails to load says so.
 */
class ProtocolLoadCallback implements BaseActivity.PageCallback {

    private final ProtocolActivity page;

    ProtocolLoadCallback(ProtocolActivity page) {
        this.page = page;
    }

    @Override
    public void onPageReady() {
        WebView webView = page.findViewById(R.id.wv_protocol);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                PayToastUtil.show(page, "协议加载失败", Toast.LENGTH_SHORT);
            }
        });
    }
}
