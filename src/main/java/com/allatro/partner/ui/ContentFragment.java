/*
 * Web page fragment whose URL travels in its arguments Bundle, so the URL is still there when the
 * system recreates the fragment.
 */
package com.allatro.partner.ui;

import android.os.Bundle;
import android.view.View;

import com.allatro.partner.R;
import com.allatro.partner.base.BaseWebFragment;

/**
 * 加载一个 url 的网页 Fragment
 */
public class ContentFragment extends BaseWebFragment {

    private static final String ARG_URL = "url";

    public static ContentFragment newInstance(String url) {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_web_content;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // mWebView is set before initWebView and refWebView run.
        mWebView = view.findViewById(R.id.web_content_webview);
        initWebView();
        refWebView(url());
    }

    protected String url() {
        // Needs the arguments set by newInstance; without them getArguments() returns null.
        return getArguments().getString(ARG_URL);
    }
}
