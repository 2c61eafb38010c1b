/*
 * Shows one of two bundled HTML pages from the app's assets in a WebView, chosen by an int extra,
 * under a title taken from a string extra. The base class asks for the layout id and calls
 * initViewsAndEvents. loadUrl runs after super.onCreate, so webView must already be bound by then.
 */
package com.allatro.partner.ui;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.allatro.partner.R;
import com.allatro.partner.base.ImmerseAppCompatActivity;

public class ServiceAgreementActivity extends ImmerseAppCompatActivity {



    @BindView(R.id.webview)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to 1, so only 1 selects s.htm; any other value, 2 or 0 alike,
        // loads y.htm.
        int type = getIntent().getIntExtra("type",1);

        String url = "";

        if(type == 1){
             url = "file:///android_asset/web/s.htm";
        }else {
            url = "file:///android_asset/web/y.htm";
        }
       webView.loadUrl(url);
    }

    @Override
    protected void initViewsAndEvents() {
        // Caching is off, so the page is read from the assets every time; zoom is allowed but
        // without on-screen controls.
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The version check just below always replaces this value, so the final algorithm is
        // TEXT_AUTOSIZING on API 19 and up and NORMAL before that.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // A wide viewport with overview mode scales the page so its width fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

    }

    @Override
    public int getContentLayoutId() {
        // The title is set as a side effect of supplying the layout id; a missing Title extra
        // gives a null title.
        setTitle(getIntent().getStringExtra("Title"));
        return R.layout.activity_service_agreement_layout;
    }



    @Override
    protected boolean isShowTile() {
        return true;
    }

}
