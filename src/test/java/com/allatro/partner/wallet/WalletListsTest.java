/*
 * Robolectric tests of the deal list, its search screen and the payout history, comparing rows
 * with the backend account's records. rows reads the data size of whichever adapter a list uses,
 * and waitRows polls it until it reaches an expected count. loadMore scrolls to the last item and
 * reports an idle scroll state, so XRecyclerView loads the next page; pagingOn reads its private
 * flag. count and payouts count backend records by status to give the expected totals, with pages
 * of 20 rows.
 */
package com.allatro.partner.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.adapter.WalletDealAdapter;
import com.allatro.partner.adapter.WalletExpensesAdapter;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.bean.WalletDealData;
import com.allatro.partner.ui.BaseWebActivity;
import com.allatro.partner.ui.WalletActivity;
import com.allatro.partner.ui.WalletDealListActivity;
import com.allatro.partner.ui.WalletDealSearchListActivity;
import com.allatro.partner.ui.WalletExpensesListActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;

/** E2 to E4: the deal list, its search and the payout history, with their paging and status rules. */
@RunWith(RobolectricTestRunner.class)
public class WalletListsTest {

    private BackendServer server;
    private BackendState.Account account;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // The account whose orders and payouts the lists are expected to show.
        account = server.state().accounts.get("13800000001");
    }

    @After
    public void idle() {
        Session.idle();
    }

    private static int rows(RecyclerView list) {
        RecyclerView.Adapter<?> a = list.getAdapter();
        // Deal lists use WalletDealAdapter and payout lists WalletExpensesAdapter; any other
        // adapter fails the cast.
        return a instanceof WalletDealAdapter ? ((WalletDealAdapter) a).getDatas().size()
                : ((WalletExpensesAdapter) a).getDatas().size();
    }

    private static void waitRows(RecyclerView list, int n) {
        TestSupport.waitFor(n + " rows", () -> rows(list) == n);
    }

    /** Scrolls to the end and stops, as a finger would; returns once the list has n rows. */
    private static void loadMore(XRecyclerView list, int n) {
        // Targets the last adapter position, the point where XRecyclerView loads more once
        // scrolling stops.
        scrollTo(list, list.getAdapter().getItemCount() - 1);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitRows(list, n);
    }

    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Measures and lays out at the list's current size, so its children reflect the position
        // just scrolled to before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /**
     * True for an empty list too, so waiting on it alone does not prove any settled rows arrived.
     */
    private static boolean settledOnly(RecyclerView list) {
        for (WalletDealData d : ((WalletDealAdapter) list.getAdapter()).getDatas()) {
            if (d.getOrderStatus() != 6) {
                return false;
            }
        }
        return true;
    }

    /** Whether the list still loads more (XRecyclerView has no getter for it). */
    private static boolean pagingOn(XRecyclerView list) {
        try {
            Field f = XRecyclerView.class.getDeclaredField("loadingMoreEnabled");
            f.setAccessible(true);
            // Throws AssertionError if the field cannot be read, so a test fails instead of
            // guessing the paging state.
            return f.getBoolean(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts orders whose status lies in the inclusive range; count(2, 5) counts statuses 2, 3, 4
     * and 5.
     */
    private int count(int from, int to) {
        int n = 0;
        for (BackendState.DistributionOrder o : account.distributionOrders) {
            n += o.OrderStatus >= from && o.OrderStatus <= to ? 1 : 0;
        }
        return n;
    }

    private int payouts(int status) {
        int n = 0;
        for (BackendState.Payout p : account.payouts) {
            n += p.status == status ? 1 : 0;
        }
        return n;
    }

    @Test
    public void dealListTabsPageRefreshAndARowOpensItsOrder() throws Exception {
        WalletActivity wallet = WalletTest.openWallet("13800000001");
        // The estimate no longer showing 0.00 means the wallet's data has loaded.
        TestSupport.waitFor("the estimate", () -> !((TextView) wallet.findViewById(R.id.txt01)).getText().toString().equals("0.00"));
        wallet.findViewById(R.id.txtEstimate).performClick();
        WalletDealListActivity deals = Session.open(WalletDealListActivity.class);
        XRecyclerView list = deals.findViewById(R.id.recyclerView);

        // opened on the second tab: unsettled orders (2..5), with the estimated income shown
        waitRows(list, 20);
        // After the first 20 rows, loading more brings the list to every unsettled order.
        loadMore(list, count(2, 5));
        assertEquals(View.VISIBLE, deals.findViewById(R.id.layoutIncome).getVisibility());
        // The expected text uses WalletTest.sum, the commissions of statuses 2 to 5 at two
        // decimals.
        assertEquals("预估收益合计：" + WalletTest.sum(account, 2, 5) + "元",
                ((TextView) deals.findViewById(R.id.txtIncome)).getText().toString());

        // all: 47 orders, 20 a page; the page after the last short one is empty and stops paging
        deals.findViewById(R.id.txt01).performClick();
        waitRows(list, 20);
        assertEquals(View.GONE, deals.findViewById(R.id.layoutIncome).getVisibility());
        // 47 rows arrive as 20, 20 and 7, with the page counter then at 4, the next page to ask
        // for.
        loadMore(list, 40);
        loadMore(list, 47);
        assertEquals(4, ((WalletDealAdapter) list.getAdapter()).getPage());
        // Page 4 comes back empty, so the rows stay at 47, paging is switched off and the counter
        // stays at 4.
        loadMore(list, 47);
        TestSupport.waitFor("paging to stop", () -> !pagingOn(list));
        assertEquals(4, ((WalletDealAdapter) list.getAdapter()).getPage());

        TestSupport.pullToRefresh(deals.findViewById(R.id.swipeRefreshLayout));
        // A pull to refresh starts again from one page of 20 rows.
        waitRows(list, 20);

        // settled: only status 6, each row labelled as settled
        deals.findViewById(R.id.txt03).performClick();
        // Waits until the rows left from the previous tab are replaced by settled ones.
        TestSupport.waitFor("the settled tab", () -> settledOnly(list));
        loadMore(list, count(6, 6));
        assertTrue(settledOnly(list));
        // Scrolls back to the top, so child 0 is the first row of the data.
        scrollTo(list, 0);
        View row = list.getChildAt(0);
        assertEquals("已结算", ((TextView) row.findViewById(R.id.txt02)).getText().toString());
        String code = ((WalletDealAdapter) list.getAdapter()).getDatas().get(0).getOrderCode();
        row.findViewById(R.id.layoutBg).performClick();
        String url = Session.next(BaseWebActivity.class).getStringExtra("url");
        // The detail URL must carry the current token and end with the tapped row's order code.
        assertTrue(url, url.contains("token=" + JdhShopApplication.getInstance().getToken()));
        assertTrue(url, url.endsWith("orderDetail?orderCode=" + code + "&orderType=1&isApp=1"));
    }

    @Test
    public void searchFindsTheOrderByCodeAndEmptySearchesSendNothing() {
        // Builds the deal list directly with an income extra, not through the wallet screen.
        Intent intent = new Intent(Session.app(), WalletDealListActivity.class).putExtra("income", "1.0");
        Session.home("13800000001");
        WalletDealListActivity deals = Robolectric.buildActivity(WalletDealListActivity.class, intent).setup().get();
        waitRows(deals.findViewById(R.id.recyclerView), 20);
        // Drops activities started by login and home, so the null check below sees only the
        // search.
        Session.drainStarted();

        // an empty search stays on the list
        deals.findViewById(R.id.txtSearch).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Session.app()).getNextStartedActivity());

        ((EditText) deals.findViewById(R.id.editText)).setText(" D111445 ");
        deals.findViewById(R.id.txtSearch).performClick();
        Intent next = Session.next(WalletDealSearchListActivity.class);
        assertEquals("D111445", next.getStringExtra("strSearchKey"));
        Activity search = Robolectric.buildActivity(WalletDealSearchListActivity.class, next).setup().get();
        RecyclerView found = search.findViewById(R.id.recyclerView);
        waitRows(found, 1);
        List<WalletDealData> hits = ((WalletDealAdapter) found.getAdapter()).getDatas();
        assertEquals("D111445", hits.get(0).getOrderCode());
        assertEquals(-4, hits.get(0).getOrderStatus());

        // an unknown code shows the empty hint; an empty box keeps the last results
        ((EditText) search.findViewById(R.id.editText)).setText("X999");
        search.findViewById(R.id.txtSearch).performClick();
        waitRows(found, 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.layoutNoLogTips).getVisibility());
        ((EditText) search.findViewById(R.id.editText)).setText("");
        search.findViewById(R.id.txtSearch).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payoutHistoryByTabWithPaging() {
        WalletActivity wallet = WalletTest.openWallet("13800000001");
        wallet.findViewById(R.id.txtList01).performClick();
        WalletExpensesListActivity history = Session.open(WalletExpensesListActivity.class);
        XRecyclerView list = history.findViewById(R.id.recyclerView);

        // all payouts, whatever their state
        waitRows(list, 20);
        // Loads every payout, whatever its state, through as many pages as that takes.
        loadMore(list, account.payouts.size());
        scrollTo(list, 0);
        TextView amount = list.getChildAt(0).findViewById(R.id.txt03);
        // The first row shows the first payout's amount with a leading plus sign.
        assertEquals("+" + account.payouts.get(0).amountyuan, amount.getText().toString());

        history.findViewById(R.id.txt02).performClick();
        // Expecting the full count at once means this tab's payouts fit on one page.
        waitRows(list, payouts(2));
        history.findViewById(R.id.txt03).performClick();
        // The first page holds at most 20; for example, 27 payouts show 20 first and reach 27
        // after loading more.
        waitRows(list, Math.min(20, payouts(4)));
        loadMore(list, payouts(4));
    }
}
