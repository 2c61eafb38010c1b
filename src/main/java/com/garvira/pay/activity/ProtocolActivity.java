/*
 * Displays an agreement page in a WebView with JavaScript enabled. It loads the URL from the
 * "agreement_url" extra, or otherwise a default page chosen by whether the order's pay product is
 * a VP type, passed through PayCache.getStaticUrl.
 */
package com.garvira.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.garvira.pay.R;
import com.garvira.pay.config.PayCache;
import com.garvira.pay.model.OrderInfo;
import com.garvira.pay.util.PayTypeUtil;
import com.garvira.pay.util.session.AccountHelper;

/**
 * 协议界面 Agreement Activity
 * 
 */
public class ProtocolActivity extends BaseActivity {

	private WebView webView;

	private void initWebView() {
		this.webView = findViewById(R.id.wv_protocol);
		this.webView.getSettings().setJavaScriptEnabled(true);
	}

	private void setupLoadCallback() {
		this.setPageCallback(new ProtocolLoadCallback(this));
	}

	private void loadUrlFromIntent() {
		// A missing intent, missing extras or an empty extra all fall back to the default page.
		if (getIntent() == null || getIntent().getExtras() == null) {
			loadDefaultUrl();
			return;
		}

		String url = getIntent().getStringExtra("agreement_url");
		if (!TextUtils.isEmpty(url)) {
			this.webView.loadUrl(url);
		} else {
			loadDefaultUrl();
		}
	}

	private void loadDefaultUrl() {
		String url;
		OrderInfo order = AccountHelper.getOrderInfo(this);
		// A missing order or pay product selects the general agreement, as does any non-VP pay
		// type.
		if (order == null || OrderInfo.payProduct == null
				|| !PayTypeUtil.isVpPayType(OrderInfo.payProduct)) {
			url = PayCache.getStaticUrl("https://static.lianlianpay.com/agreement/agreement.html");
		} else {
			url = PayCache.getStaticUrl("https://static.lianlianpay.com/agreement/agreement_vp.html");
		}

		this.webView.loadUrl(url);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.agg_activity_protocol);
        this.setTitle(R.string.agg_protocol_title);

        this.initWebView();

        this.setupLoadCallback();

        this.loadUrlFromIntent();
    }
}
