/*
 * Static help page: the base activity builds the titled layout, and this class only supplies the
 * title and the layout id.
 */
package com.allatro.partner.ui;

import android.os.Bundle;

import com.allatro.partner.R;
import com.allatro.partner.base.BaseActivity;

/**
 * 新手必读：开店、上架商品、分享店铺、处理订单的说明，纯文字页，带返回的标题栏。
 */
public class BeginnersMustReadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 标题栏取 getTitle()，在基类建标题栏之前设好
        setTitle(R.string.beginners_must_read_title);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_beginners_must_read;
    }

    /**
     * Left empty: the page binds no views or events of its own.
     */
    @Override
    protected void initViewsAndEvents() {
    }
}
