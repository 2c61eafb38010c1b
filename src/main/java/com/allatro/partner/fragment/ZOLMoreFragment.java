package com.allatro.partner.fragment;

import android.os.Bundle;
import android.view.View;

import com.allatro.partner.R;
import com.allatro.partner.base.BaseWebFragment;
import com.allatro.partner.http.api.ApiConfig;

/**
 * 首页“更多” tab：H5 页面
 */
public class ZOLMoreFragment extends BaseWebFragment {

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_web_content;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mWebView = view.findViewById(R.id.web_content_webview);
        initWebView();
        refWebView(ApiConfig.getH5Url(ApiConfig.ZOLMore));
    }
}
