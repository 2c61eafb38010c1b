/*
 * Tests the first home tab after login against the shared backend's account data. The shown
 * figures are recomputed from the shop's orders, and the poster cache is compared with the backend
 * seed. Pull-to-refresh must pick up orders added to the backend, leaving during a reload must
 * crash nothing, and each of the five grid cells must open its screen. The shop helper returns the
 * live Shop object, so adding to its orders changes what the backend serves next.
 */
package com.allatro.partner.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.bean.ZOLShopPostCardBGBean;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.ui.BaseWebActivity;
import com.allatro.partner.ui.HomeBuyerActivity;
import com.allatro.partner.ui.MarketingToolActivity;
import com.allatro.partner.ui.WalletActivity;
import com.allatro.partner.utils.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.RoundingMode;

import backend.BackendServer;
import backend.BackendState;

/** B2 NewWorkdeskFragment, the first tab after login. */
@RunWith(RobolectricTestRunner.class)
public class WorkdeskTest {

    @Before
    public void setUp() {
        HomeFlow.reset();
    }

    @After
    public void tearDown() {
        HomeFlow.closeAll();
    }

    private static BackendState.Shop shop(String phone) {
        return BackendServer.shared().state().accounts.get(phone).shop;
    }

    /** Shows what the stand-in's orders give: sales of paid and completed orders, counts by status. */
    private static void assertFiguresMatchTheOrders(HomeBuyerActivity home, BackendState.Shop shop) {
        // Orders in waitPurchase, waitDeliver or delivered count as paid, and sales add the
        // amounts of paid and completed orders. For example, waitPay 50, waitDeliver 20.5 and
        // completed 10 give sales 30.50, one to pay, one paid and one completed.
        double sales = 0;
        int waitPay = 0;
        int paid = 0;
        int completed = 0;
        for (BackendState.ShopOrder o : shop.orders) {
            boolean isPaid = o.status.equals("waitPurchase") || o.status.equals("waitDeliver") || o.status.equals("delivered");
            waitPay += o.status.equals("waitPay") ? 1 : 0;
            paid += isPaid ? 1 : 0;
            completed += o.status.equals("completed") ? 1 : 0;
            sales += isPaid || o.status.equals("completed") ? o.amount : 0;
        }
        assertEquals(shop.shopName, HomeFlow.text(home, R.id.text_store_name));
        // Sales are compared as a two-decimal string rounded half-up, so a sum of 30.5 is expected
        // as "30.50".
        assertEquals(BigDecimal.valueOf(sales).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                HomeFlow.text(home, R.id.text_total_saleroom));
        // Each count label is the number, a newline, then its fixed caption.
        assertEquals(waitPay + "\n待付款订单", HomeFlow.text(home, R.id.text_order_obligation));
        assertEquals(paid + "\n已付款订单", HomeFlow.text(home, R.id.text_order_paid));
        assertEquals(completed + "\n已完成订单数", HomeFlow.text(home, R.id.text_completed_order));
    }

    @Test
    public void showsTheShopFiguresCachesPostersAndAsksToBindWeChat() {
        HomeBuyerActivity home = HomeFlow.login("13800000001");
        assertFiguresMatchTheOrders(home, shop("13800000001"));
        TestSupport.waitFor("the poster cache", () -> UserUtil.getPostCardProduct(home) != null);
        ZOLShopPostCardBGBean posters = UserUtil.getPostCardProduct(home);
        assertEquals(BackendServer.shared().state().seed.shopPosters.size(), posters.ShopPosterList.size());
        assertEquals(shop("13800000001").shopName, posters.ShopName);
        // The binding prompt comes asynchronously after login, so it is polled for.
        TestSupport.waitFor("the WeChat binding prompt", () -> HomeFlow.alertShown("钱包设置"));
    }

    @Test
    public void pullToRefreshReloadsTheFigures() {
        HomeBuyerActivity home = HomeFlow.login("13800000001");
        BackendState.Shop shop = shop("13800000001");
        // At 100.25 each, these add 2 to pay, 1 paid and 1 completed, and 200.50 to sales; the
        // cancelled order adds to nothing.
        String[] added = {"waitPay", "waitPay", "waitDeliver", "completed", "cancelled"};
        for (String status : added) {
            BackendState.ShopOrder o = new BackendState.ShopOrder();
            o.code = "T-" + status;
            o.status = status;
            o.amount = 100.25;
            shop.orders.add(o);
        }
        // The old to-pay label is kept so the wait ends only once the reload has changed it.
        String before = HomeFlow.text(home, R.id.text_order_obligation);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh_layout);
        // Refreshing is switched on first, so the final check proves the reload switched it off.
        swipe.setRefreshing(true);
        TestSupport.pullToRefresh(swipe);
        TestSupport.waitFor("the reloaded figures", () -> !HomeFlow.text(home, R.id.text_order_obligation).equals(before));
        assertFiguresMatchTheOrders(home, shop);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void leavingWhileTheFiguresReloadCrashesNothing() {
        HomeBuyerActivity home = HomeFlow.login("13800000001");
        TestSupport.pullToRefresh(home.findViewById(R.id.swipe_refresh_layout));
        HomeFlow.closeAll();
        // Letting replies land after every activity closed is the whole check: the test passes if
        // nothing throws.
        TestSupport.landRequests();
    }

    @Test
    public void eachGridItemOpensItsScreen() {
        HomeBuyerActivity home = HomeFlow.login("13800000001");
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        // Five cells: positions 0 to 2 open web pages in order, 3 the marketing tools and 4 the
        // wallet.
        assertEquals(5, grid.getAdapter().getItemCount());
        String[] pages = {ApiConfig.ZOLShopManage, ApiConfig.ZOLOrderList, ApiConfig.ZOLGoodsManage};
        for (int i = 0; i < 5; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent next = HomeFlow.nextStarted();
            if (i < 3) {
                assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(ApiConfig.getH5Url(pages[i]), next.getStringExtra("url"));
            } else {
                assertEquals((i == 3 ? MarketingToolActivity.class : WalletActivity.class).getName(),
                        next.getComponent().getClassName());
            }
        }
    }
}
