/*
 * Shows the purchasing-center shopping page in a web view. initView binds the web view and
 * progress overlay, loads the shopping route with the current token and sets the host window's
 * soft-input mode. The overlay disappears once the page finishes loading.
 */
package com.allatro.partner.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.allatro.partner.R;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.base.BaseWebFragment;

/**
 * 采购中心
 */
public class PurchasingCenterFragment extends BaseWebFragment {

    private View loadLayout;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_purchasing_center;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mWebView = view.findViewById(R.id.webview_home);
        loadLayout = view.findViewById(R.id.progress_layout);
        initWebView();

        webViewLoadUrl("#/buyer/shopping?app=1"+"&token="+ JdhShopApplication.getInstance().getToken() );
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void finishLoadWebView(WebView view, String url) {
        Log.w("FINISH", "onPageFinished :: " + url);
        super.finishLoadWebView(view ,url);
        // The overlay is hidden after the base class has handled the finish callback, and nothing
        // here shows it again, so later navigation inside the page shows no overlay.
        loadLayout.setVisibility(View.GONE);
    }

}
