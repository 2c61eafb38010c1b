/*
 * Robolectric tests of WalletActivity, reached by logging in through Session.home and clicking the
 * fifth item of the workdesk grid. openWallet is shared with WalletListsTest. sum computes the
 * expected estimate (statuses 2 to 5) and settled amount (status 6) from the backend's orders in
 * exact decimals. The tests compare the screen's WeChat name, avatar, sums and tips dialog against
 * the backend. They also check which activity and extras each link starts.
 */
package com.allatro.partner.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.ui.HomeBuyerActivity;
import com.allatro.partner.ui.WalletActivity;
import com.allatro.partner.ui.WalletDealListActivity;
import com.allatro.partner.ui.WalletExpensesListActivity;
import com.allatro.partner.ui.WalletExplainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import backend.BackendServer;
import backend.BackendState;

/** E1: the wallet, opened from the workdesk grid's wallet item. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /** Opens the wallet the way the app does: log in, home, workdesk grid item "我的钱包". */
    static WalletActivity openWallet(String phone) {
        HomeBuyerActivity home = Session.home(phone);
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        // The grid is ready once it has five children; the wallet is the last, index 4.
        TestSupport.waitFor("the workdesk grid", () -> grid.getChildCount() == 5);
        // Drops activities started so far, so Session.open sees only the wallet.
        Session.drainStarted();
        grid.getChildAt(4).performClick();
        return Session.open(WalletActivity.class);
    }

    /** The account's commission sum over orders in the given statuses, as the screen shows it. */
    static String sum(BackendState.Account account, int from, int to) {
        BigDecimal sum = BigDecimal.ZERO;
        for (BackendState.DistributionOrder o : account.distributionOrders) {
            if (o.OrderStatus >= from && o.OrderStatus <= to) {
                // BigDecimal.valueOf uses the double's shortest decimal form, so adding 0.1 and
                // 0.2 gives 0.3 where doubles give 0.30000000000000004.
                sum = sum.add(BigDecimal.valueOf(o.PartnerCommision));
            }
        }
        // setScale(2) without a rounding mode throws ArithmeticException if a sum has more than
        // two decimal places; 0.3 becomes 0.30, and toPlainString never uses an exponent.
        return sum.setScale(2).toPlainString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void sumsAreShownToTheCent() {
        // the settled sums of 13800000001's clubs add up to 254.67000000000002 as doubles
        BackendState.Account account = server.state().accounts.get("13800000001");
        WalletActivity wallet = openWallet("13800000001");
        // The sums must equal the exact decimal totals, not the double totals described above.
        TestSupport.waitFor("both sums", () -> text(wallet, R.id.txt01).equals(sum(account, 2, 5))
                && text(wallet, R.id.txt02).equals(sum(account, 6, 6)));
    }

    @Test
    public void walletShowsWeChatAndSumsAndLinksToItsScreens() {
        BackendState.Account account = server.state().accounts.get("13800000002");
        WalletActivity wallet = openWallet("13800000002");
        // The name must match the account's WeChat name once the wallet has loaded.
        TestSupport.waitFor("the WeChat name", () -> text(wallet, R.id.txtName).equals(account.wechat.wxname));
        String estimated = sum(account, 2, 5);
        String settled = sum(account, 6, 6);
        TestSupport.waitFor("both sums", () -> text(wallet, R.id.txt01).equals(estimated)
                && text(wallet, R.id.txt02).equals(settled));

        android.widget.ImageView head = wallet.findViewById(R.id.imgHead);
        TestSupport.waitFor("the WeChat avatar", () -> head.getDrawable() != null);

        wallet.findViewById(R.id.imgTips).performClick();
        // The tips click shows an alert dialog, which is taken as the latest one Robolectric
        // created.
        ShadowAlertDialog tips = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("预估收益说明", tips.getTitle().toString());
        assertTrue(tips.getMessage().toString().contains("订单状态变为已完成"));

        wallet.findViewById(R.id.txtExplain).performClick();
        WalletExplainActivity explain = Session.open(WalletExplainActivity.class);
        assertFalse(text(explain, R.id.txtExplainContent).isEmpty());

        wallet.findViewById(R.id.txtEstimate).performClick();
        Intent estimate = Session.next(WalletDealListActivity.class);
        // The estimate link passes the estimated sum as income and sets isShowTab2, the flag under
        // which the deal list opens on its unsettled tab.
        assertEquals(estimated, estimate.getStringExtra("income"));
        assertTrue(estimate.getBooleanExtra("isShowTab2", false));

        wallet.findViewById(R.id.txtList02).performClick();
        Intent deals = Session.next(WalletDealListActivity.class);
        assertEquals(estimated, deals.getStringExtra("income"));
        // The deal-list link passes the same income but no tab flag.
        assertFalse(deals.hasExtra("isShowTab2"));

        wallet.findViewById(R.id.txtList01).performClick();
        // The payout-history link starts WalletExpensesListActivity.
        assertNotNull(Session.next(WalletExpensesListActivity.class));
    }
}
