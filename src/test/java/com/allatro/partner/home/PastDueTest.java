/*
 * Checks the home screen's service-expiry check for three accounts whose backend state differs. In
 * one, a reminder dialog leaves sharing open. In another, the account is past due and sharing is
 * blocked. In the third, closing the dialog logs out. awaitDialog polls HomeFlow.shown until a
 * PastDueDialog appears, and endDate reads the service end the shared backend computes, so the
 * hint is compared with the same date. Constants.isPastDue is a static flag the tests read after
 * the dialog shows.
 */
package com.allatro.partner.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.app.Constants;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.dialog.PastDueDialog;
import com.allatro.partner.ui.HomeBuyerActivity;
import com.allatro.partner.ui.LoginActivity;
import com.allatro.partner.ui.MarketingToolActivity;
import com.allatro.partner.utilcode.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.BackendState;

/** A7 the service-expiry check (Constants.getPastDue + PastDueDialog) as home runs it, by status. */
@RunWith(RobolectricTestRunner.class)
public class PastDueTest {

    @Before
    public void setUp() {
        HomeFlow.reset();
    }

    @After
    public void tearDown() {
        HomeFlow.closeAll();
    }

    private static PastDueDialog awaitDialog() {
        // The check runs after asynchronous requests, so the dialog is polled for; the second
        // shown call then returns the one found.
        TestSupport.waitFor("the past-due dialog", () -> HomeFlow.shown(PastDueDialog.class, null) != null);
        return (PastDueDialog) HomeFlow.shown(PastDueDialog.class, null);
    }

    private static String endDate(String phone) {
        BackendState state = BackendServer.shared().state();
        // serviceEnd takes the account record looked up by phone; its toString is the date form
        // embedded in the hint text.
        return state.serviceEnd(state.accounts.get(phone)).toString();
    }

    @Test
    public void reminderShowsTheEndDateAndLeavesSharingOpen() {
        HomeBuyerActivity home = HomeFlow.login("13800000002");
        Dialog dialog = awaitDialog();
        String hint = ((TextView) dialog.findViewById(R.id.tv_service_hint)).getText().toString();
        assertEquals("您账号于：" + endDate("13800000002") + "到期，请及时续费", hint);
        // The dialog shows here without the past-due flag being set.
        assertFalse(Constants.isPastDue);
        // the bound openid is kept and no binding prompt comes
        TestSupport.waitFor("the stored openid", () -> SharedPreferencesUtils.getString(home, "openid", "").startsWith("oBound"));
        assertFalse(HomeFlow.alertShown("钱包设置"));

        home.findViewById(R.id.image_action_share).performClick();
        // With the flag clear, share still shows the poster alert.
        assertTrue(HomeFlow.alertShown("海报"));
    }

    @Test
    public void pastDueShowsTheDialogAndBlocksShopAndPosterSharing() {
        HomeBuyerActivity home = HomeFlow.login("13800000003");
        PastDueDialog first = awaitDialog();
        // landRequests lets both pending checks answer before the showing dialogs are counted.
        TestSupport.landRequests();
        // the workdesk asks on resume and on loading: one dialog shows
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof PastDueDialog && d.isShowing()).count());
        assertTrue(Constants.isPastDue);
        first.dismiss();
        home.findViewById(R.id.image_action_share).performClick();
        TestSupport.landRequests();
        // While the flag is set, share shows no poster alert.
        assertFalse(HomeFlow.alertShown("海报"));
        // once the first is closed, the next check shows the dialog again
        assertNotSame(first, awaitDialog());

        MarketingToolActivity tools = MarketingToolTest.openFromWorkdesk(home);
        tools.findViewById(R.id.marketing_tool_shop_post_card_ll).performClick();
        TestSupport.waitFor("idle", () -> true);
        // Tapping the shop poster entry starts no activity while past due; the condition that is
        // always true only lets queued work run once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(Constants.isPastDue);
    }

    @Test
    public void closingTheClosedAccountsDialogLogsOutToLogin() {
        HomeBuyerActivity home = HomeFlow.login("13800000004");
        String token = JdhShopApplication.getInstance().getToken();
        PastDueDialog dialog = awaitDialog();
        // For this account the dialog's online button carries this literal text, which tells it
        // apart from the other states.
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.tv_service_onLine)).getText().toString());
        dialog.findViewById(R.id.iv_close).performClick();
        Intent next = HomeFlow.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Closing the dialog ends the token on the backend as well as clearing the local token,
        // and home finishes.
        assertFalse(BackendServer.shared().state().isTokenValid(token));
        assertEquals("", JdhShopApplication.getInstance().getToken());
        assertTrue(home.isFinishing());
    }
}
