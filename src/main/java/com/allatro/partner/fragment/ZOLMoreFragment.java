/*
 * Gives ContentFragment the H5 "more" page, which getH5Url completes with app=1 and the current
 * user's token.
 */
package com.allatro.partner.fragment;

import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.ui.ContentFragment;

/**
 * 首页“更多” tab：H5 页面
 */
public class ZOLMoreFragment extends ContentFragment {

    @Override
    protected String url() {
        return ApiConfig.getH5Url(ApiConfig.ZOLMore);
    }
}
