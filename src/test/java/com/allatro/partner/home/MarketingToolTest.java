/*
 * Drives the marketing tools screen from a logged-in home screen. HomeFlow.reset runs before each
 * test and HomeFlow.closeAll after it, so activities and recorded intents from one test don't
 * reach the next. openFromWorkdesk waits for the cached poster product, taps a workdesk grid cell
 * and opens the intent that tap started; PastDueTest reuses it. The test then taps the shop
 * poster, single product and topic entries and checks each intent these taps start.
 */
package com.allatro.partner.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.postCard.PostCardActivity;
import com.allatro.partner.ui.BaseWebActivity;
import com.allatro.partner.ui.HomeBuyerActivity;
import com.allatro.partner.ui.MarketingToolActivity;
import com.allatro.partner.utils.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** D1 MarketingToolActivity, opened from the workdesk grid. */
@RunWith(RobolectricTestRunner.class)
public class MarketingToolTest {

    @Before
    public void setUp() {
        HomeFlow.reset();
    }

    @After
    public void tearDown() {
        HomeFlow.closeAll();
    }

    /** Opens the marketing tools from the workdesk, once the poster data is cached. */
    static MarketingToolActivity openFromWorkdesk(HomeBuyerActivity home) {
        // The poster cache is filled asynchronously after login; waiting first keeps the later
        // size check on UserUtil.getPostCardProduct from reading null.
        TestSupport.waitFor("the poster cache", () -> UserUtil.getPostCardProduct(home) != null);
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        // Adapter position 3 is the marketing tools cell, the same mapping
        // WorkdeskTest.eachGridItemOpensItsScreen checks for all five cells.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent next = HomeFlow.nextStarted();
        assertEquals(MarketingToolActivity.class.getName(), next.getComponent().getClassName());
        // Opening from the captured intent runs the activity with the extras home actually sent.
        return HomeFlow.open(MarketingToolActivity.class, next);
    }

    @Test
    public void opensTheShopPosterAndTheTwoH5Pages() {
        MarketingToolActivity tools = openFromWorkdesk(HomeFlow.login("13800000001"));
        tools.findViewById(R.id.marketing_tool_shop_post_card_ll).performClick();
        Intent poster = HomeFlow.nextStarted();
        assertEquals(PostCardActivity.class.getName(), poster.getComponent().getClassName());
        // The models extra is read as a raw list, so only its length is compared with the cached
        // shop posters.
        List<?> models = (List<?>) poster.getSerializableExtra(PostCardActivity.ModelsID);
        assertEquals(UserUtil.getPostCardProduct(tools).ShopPosterList.size(), models.size());

        tools.findViewById(R.id.marketing_tool_single_product_ll).performClick();
        Intent single = HomeFlow.nextStarted();
        assertEquals(BaseWebActivity.class.getName(), single.getComponent().getClassName());
        // Each web entry opens BaseWebActivity with its H5 URL in the "url" extra.
        assertEquals(ApiConfig.getH5Url(ApiConfig.ZOLItemPoster), single.getStringExtra("url"));

        tools.findViewById(R.id.marketing_tool_topic_ll).performClick();
        Intent topics = HomeFlow.nextStarted();
        assertEquals(ApiConfig.getH5Url(ApiConfig.ZOLMyTheme), topics.getStringExtra("url"));
        // Opening the captured poster intent last checks that PostCardActivity starts from the
        // extras it was handed.
        assertNotNull(HomeFlow.open(PostCardActivity.class, poster));
    }
}
