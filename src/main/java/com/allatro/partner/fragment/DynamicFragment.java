/*
 * Shows a news list page in a web view, with the same flow as the other web fragments here.
 * initView binds the web view and progress overlay from the classification layout, then loads the
 * news-list route with tab 1 and the current token. finishLoadWebView hides the overlay.
 */
package com.allatro.partner.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.allatro.partner.R;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.base.BaseWebFragment;

/**
 * 动态
 */
public class DynamicFragment extends BaseWebFragment {
    private static WebView webView;
    private View procurement_progress_layout;
    Activity activity;


    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_classification;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Each initView sets it to the current host activity.
        activity = getActivity();
        mWebView = view.findViewById(R.id.webview_procurement);
        procurement_progress_layout = view.findViewById(R.id.procurement_progress_layout);
        initWebView();
        webViewLoadUrl("#/buyer/newslist?tab=1&app=1"+"&token="+ JdhShopApplication.getInstance().getToken() );
        // The soft-input mode (state hidden, adjust resize) is set on the host activity's window,
        // so it applies to the whole activity and not only this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void finishLoadWebView(WebView view, String url) {
        Log.w("FINISH", "onPageFinished :: " + url);
        super.finishLoadWebView(view ,url);
        // The overlay is hidden only after the base class has processed the finished page.
        procurement_progress_layout.setVisibility(View.GONE);
    }

}
