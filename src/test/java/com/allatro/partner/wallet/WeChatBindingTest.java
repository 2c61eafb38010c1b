/*
 * Drives the workdesk's WeChat binding flow under Robolectric. A home session shows the "钱包设置"
 * prompt, and its positive button is pressed. weChatAnswers then hands WXEntryActivity a
 * SendAuth.Resp through the SDK channel, as the WeChat app would. Assertions read BackendServer's
 * account state and the app's shared preferences. They check that a good code binds an openid and
 * stops later prompts, and that a cancelled or already used code binds nothing. Each test ends
 * with Session.idle.
 */
package com.allatro.partner.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;

import com.allatro.partner.TestSupport;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.ui.HomeBuyerActivity;
import com.allatro.partner.utilcode.SharedPreferencesUtils;
import com.allatro.partner.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.BackendState;

/** E5: the workdesk's binding prompt, SendAuth, WeChat's answer to WXEntryActivity, OAuth, BindingPartnerOpenid. */
@RunWith(RobolectricTestRunner.class)
public class WeChatBindingTest {

    /**
     * Shared BackendServer from TestSupport; tests read its accounts and add to its used WeChat
     * codes, both to set up a case and to check the binding it leads to.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @After
    public void idle() {
        Session.idle();
    }

    /**
     * Polls through TestSupport.waitFor until the latest AlertDialog carries the binding title, so
     * an unrelated latest dialog keeps it waiting; String.valueOf turns a missing title into
     * "null", so that compare just fails instead of throwing.
     */
    private static AlertDialog waitForPrompt() {
        TestSupport.waitFor("the binding prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "钱包设置".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Counts every shown AlertDialog with the binding title, so a test can prove that a later
     * start of the workdesk added no second prompt.
     */
    private static int prompts() {
        int n = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof AlertDialog && "钱包设置".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())) ? 1 : 0;
        }
        return n;
    }

    /** What WeChat does after the user agrees: it sends the app's WXEntryActivity a SendAuth.Resp through the SDK channel. */
    private static void weChatAnswers(String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        resp.state = "wechat_sdk_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The same token string goes into the bundle and into args.token below, so both halves of
        // the channel message agree.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // A context wrapper that reports the WeChat package name, so the message is sent as coming
        // from "com.tencent.mm" and not from the app itself.
        Context weChat = new ContextWrapper(Session.app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = Session.app().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        // The content is a sendresp URI naming the app's WeChat appid, and the message is
        // addressed to WXEntryActivity in the app's own package.
        args.content = "weixin://sendresp?appid=" + ApiConfig.WECHAT_APPID;
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        MMessageActV2.send(weChat, args);
    }

    @Test
    public void promptAuthorisesWithWeChatBindsTheOpenidAndStopsPrompting() {
        BackendState.Account account = server.state().accounts.get("13800000001");
        Session.home("13800000001");
        Session.drainStarted();
        // The prompt appears after asynchronous work, so it is awaited rather than looked up at
        // once.
        AlertDialog prompt = waitForPrompt();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // ERR_OK with code "wx-auth-code-1": BackendServer turns this code into openid
        // "oNewOpenid00000000000000001" and the wxname asserted below.
        weChatAnswers("wx-auth-code-1", SendAuth.Resp.ErrCode.ERR_OK);
        WXEntryActivity entry = Session.open(WXEntryActivity.class);
        // WXEntryActivity finishes itself once the binding answer arrives, so isFinishing marks
        // the end of the round trip.
        TestSupport.waitFor("the binding", () -> entry.isFinishing());
        assertEquals("微信授权成功", ShadowToast.getTextOfLatestToast());
        assertEquals("oNewOpenid00000000000000001", account.wechat.openid);
        assertEquals("张合伙的微信", account.wechat.wxname);
        assertEquals(account.wechat.openid, SharedPreferencesUtils.getString(Session.app(), "openid", ""));

        // the workdesk asks again on its next start, finds the openid bound and stores it without a prompt
        SharedPreferencesUtils.putString(Session.app(), "openid", "");
        Robolectric.buildActivity(HomeBuyerActivity.class).setup();
        TestSupport.waitFor("the bound openid", () -> !SharedPreferencesUtils.getString(Session.app(), "openid", "").isEmpty());
        // Still one prompt in ShadowDialog's shown list, so the second start stored the bound
        // openid without prompting.
        assertEquals(1, prompts());
    }

    @Test
    public void aCancelledOrUnredeemableAuthorisationBindsNothing() {
        BackendState.Account account = server.state().accounts.get("13800000001");
        Session.home("13800000001");
        Session.drainStarted();
        waitForPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A cancel carries no code, and the screen is checked right after opening without any
        // waitFor, since this case finishes at once.
        weChatAnswers(null, SendAuth.Resp.ErrCode.ERR_USER_CANCEL);
        WXEntryActivity entry = Session.open(WXEntryActivity.class);
        assertTrue(entry.isFinishing());
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertNull(account.wechat);

        // a code WeChat's OAuth refuses (already redeemed): the screen says so and closes
        server.state().wechatCodesUsed.add("wx-auth-code-2");
        weChatAnswers("wx-auth-code-2", SendAuth.Resp.ErrCode.ERR_OK);
        WXEntryActivity refused = Session.open(WXEntryActivity.class);
        TestSupport.waitFor("the refusal", () -> refused.isFinishing());
        // The refusal shows up as the generic failure toast, and the account stays unbound.
        assertEquals("请求失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertNull(account.wechat);
    }
}
