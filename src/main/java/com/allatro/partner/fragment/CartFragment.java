/*
 * Shows the buyer cart page in a web view. initView binds the web view and its progress overlay,
 * then loads the cart hash route with the app's current token appended, and finishLoadWebView
 * hides the overlay once the page has loaded.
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
 * 购物车 fragment
 */
public class CartFragment extends BaseWebFragment {
    private View cart_progress_layout;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mWebView = view.findViewById(R.id.webview_cart);
        cart_progress_layout = view.findViewById(R.id.cart_progress_layout);
        initWebView();
        // The token is read each time the view is created, so a re-created view uses whatever
        // token is current then.
        webViewLoadUrl("#/buyer/cart?app=1" + "&token=" + JdhShopApplication.getInstance().getToken() );

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    @Override
    protected void finishLoadWebView(WebView view, String url) {
        Log.w("FINISH", "onPageFinished :: " + url);
        super.finishLoadWebView(view ,url);
        // The overlay is hidden after the base class has handled the finish, and this fragment
        // never shows it again.
        cart_progress_layout.setVisibility(View.GONE);
    }

}
