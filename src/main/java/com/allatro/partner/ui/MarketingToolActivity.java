/*
 * Shows the marketing tools page and routes taps on its three entries. The shop post card entry
 * shares a post card unless Constants reports past due. The single-product and topic entries open
 * the matching H5 page in BaseWebActivity. The activity also finishes itself when a
 * FinishPageEvent with isFinish set is delivered.
 */
package com.allatro.partner.ui;

import android.view.View;

import butterknife.OnClick;

import com.allatro.partner.R;
import com.allatro.partner.app.Constants;
import com.allatro.partner.base.ImmerseAppCompatActivity;
import com.allatro.partner.event.FinishPageEvent;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.utils.SystemUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarketingToolActivity extends ImmerseAppCompatActivity implements View.OnClickListener {
    @Override
    protected boolean isShowTile() {
        return true;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_marketing_tool;
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    @OnClick({R.id.marketing_tool_shop_post_card_ll, R.id.marketing_tool_single_product_ll, R.id.marketing_tool_topic_ll})
    public void onClick(View v) {
        String url = "";
        switch (v.getId()) {
            case R.id.marketing_tool_shop_post_card_ll:
                // This branch returns early, so it never reaches BaseWebActivity. The share
                // happens only when isPastDue is false after getPastDue has run.
                Constants.getPastDue(this);
                if (!Constants.isPastDue) {
                    SystemUtil.sharePostCardShop(this);
                }
                return;
            case R.id.marketing_tool_single_product_ll:
                // The initial empty url is replaced only in this case and the topic case before
                // the shared actionStart call below.
                url = ApiConfig.getH5Url(ApiConfig.ZOLItemPoster);
                break;
            case R.id.marketing_tool_topic_ll:
                url = ApiConfig.getH5Url(ApiConfig.ZOLMyTheme);
                break;
        }
        BaseWebActivity.actionStart(this, url);
    }


    /**
     * POSTING delivers the event on the thread that posted it, so finish runs on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void finishPage(FinishPageEvent event) {
        if (event.isFinish) {
            finish();
        }

    }
}
