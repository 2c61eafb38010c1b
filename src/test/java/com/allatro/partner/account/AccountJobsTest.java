/*
 * Exercises account flows end to end against the shared backend server. These cover resetting a
 * password with the SMS code sent to the phone, refused or failing reset requests, the login
 * screen's links and agreement spans, and logging out from a web page, from the store screen and
 * when a past-due dialog closes. Each test starts from the server's seed state and drives real
 * activities under Robolectric. Helpers type, click and then run the main looper until a toast or
 * a started activity appears, so the assertions see the app's reply and not a pending request.
 */
package com.allatro.partner.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.http.api.UserApi;
import com.allatro.partner.http.api.UserService;
import com.allatro.partner.ui.BaseWebActivity;
import com.allatro.partner.ui.HomeBuyerActivity;
import com.allatro.partner.ui.LoginActivity;
import com.allatro.partner.ui.RetrievePasswordActivity;
import com.allatro.partner.ui.ServiceAgreementActivity;
import com.allatro.partner.ui.StoreManagementActivity;
import com.allatro.partner.ui.SysSettingsActivity;
import com.allatro.partner.bean.UserData;
import com.allatro.partner.dialog.PastDueDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import backend.BackendServer;
import backend.BackendState;

/** Issue 3: reset password (A5), register / forgot links (A4), agreements (A3), log out (A6). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The seed account used by most tests; its seed password is a123456, which the refused-login
     * and unchanged-password checks rely on.
     */
    private static final String PHONE = "13800000001";

    private BackendServer server;
    private Application app;

    /**
     * Puts the server back to its seed and clears the past-due flags, then grants the phone-state
     * and storage permissions before any activity is built.
     */
    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs remaining main-looper work so a test's posted callbacks finish before the next test's
     * setUp.
     */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // The one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // removes each intent it returns, so polling again would lose it.
        Intent[] next = new Intent[1];
        TestSupport.waitFor("a started activity", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String toastAfter(Runnable click) {
        // Resetting first means the wait ends only on a toast raised by this click, not on one
        // left over from earlier.
        ShadowToast.reset();
        click.run();
        TestSupport.waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in on the login screen; returns the next screen started, or null after a toast. */
    public static Intent login(Application app, String phone, String password) {
        // A new LoginActivity is built on every call, so one test can log in several times.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_login_phone, phone);
        type(login, R.id.edit_login_password, password);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        // The wait ends on whichever comes first: a started screen on success or a toast on
        // refusal; in the refused case next[0] stays null, and the caller checks for that.
        TestSupport.waitFor("the login reply", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                || ShadowToast.getTextOfLatestToast() != null);
        // Runs work the reply posted before control returns to the caller.
        shadowOf(Looper.getMainLooper()).idle();
        return next[0];
    }

    /**
     * Opens the reset screen and requests an SMS code for PHONE, checking the confirmation toast
     * and that the code button is disabled while it counts down; the server records the code for
     * the test to read.
     */
    private RetrievePasswordActivity resetScreenWithCode() {
        RetrievePasswordActivity screen = Robolectric.buildActivity(RetrievePasswordActivity.class,
                new Intent(app, RetrievePasswordActivity.class)).setup().get();
        type(screen, R.id.edit_retrieve_password_phone, PHONE);
        String sent = toastAfter(() -> screen.findViewById(R.id.btn_retrieve_password_verifyCode).performClick());
        assertEquals("验证码已发送", sent);
        assertFalse("TimeButton counts down", screen.findViewById(R.id.btn_retrieve_password_verifyCode).isEnabled());
        return screen;
    }

    /**
     * Fills in the code and both password fields, submits, and returns the toast the submit
     * raised.
     */
    private String submit(RetrievePasswordActivity screen, String code, String pwd, String again) {
        type(screen, R.id.edit_retrieve_password_verifyCode, code);
        type(screen, R.id.edit_retrieve_password_newPsw, pwd);
        type(screen, R.id.edit_retrieve_password_confirmPsw, again);
        return toastAfter(() -> screen.findViewById(R.id.btn_retrieve_password_submit).performClick());
    }

    @Test
    public void resetWithTheSmsCodeThenOnlyTheNewPasswordLogsIn() {
        RetrievePasswordActivity screen = resetScreenWithCode();
        // Reads the last code the server recorded for PHONE under "2", which is the code the
        // screen just requested.
        String code = server.state().lastSmsCode(PHONE, "2");
        assertEquals("密码修改成功", submit(screen, code, "b654321", "b654321"));
        assertTrue(screen.isFinishing());

        // The old password is now refused, with a toast and no started screen, and only the new
        // one reaches HomeBuyerActivity.
        Intent refused = login(app, PHONE, "a123456");
        assertNull(refused);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        Intent home = login(app, PHONE, "b654321");
        assertEquals(HomeBuyerActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aFailedCodeRequestShowsItsError() throws Exception {
        // Replaces UserService's static api with one whose base URL is a /gone/ path on the same
        // server, so the code request gets a 404; the finally block restores the real api for
        // later tests.
        Field api = UserService.class.getDeclaredField("api");
        api.setAccessible(true);
        Object real = api.get(null);
        api.set(null, new Retrofit.Builder().baseUrl(server.baseUrl() + "/gone/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(UserApi.class));
        try {
            RetrievePasswordActivity screen = Robolectric.buildActivity(RetrievePasswordActivity.class,
                    new Intent(app, RetrievePasswordActivity.class)).setup().get();
            type(screen, R.id.edit_retrieve_password_phone, PHONE);
            assertEquals("请求失败(404)", toastAfter(() -> screen.findViewById(R.id.btn_retrieve_password_verifyCode).performClick()));
        } finally {
            api.set(null, real);
        }
    }

    @Test
    public void wrongCodeAndMismatchedPasswordsAreRefusedAndThePasswordStays() {
        RetrievePasswordActivity screen = resetScreenWithCode();
        String code = server.state().lastSmsCode(PHONE, "2");
        // Picks a code that certainly differs from the one sent: if the real code happens to be
        // 000000, the wrong code becomes 111111.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", submit(screen, wrong, "b654321", "b654321"));
        // The right code with two unequal passwords is refused too.
        assertEquals("两次输入的密码不一致", submit(screen, code, "b654321", "b654322"));
        assertFalse(screen.isFinishing());
        // Neither refusal changed the stored password, which is still the MD5 of the seed
        // password.
        assertEquals(BackendState.md5("a123456"), server.state().account(PHONE).password);
    }

    @Test
    public void loginLinksOpenRegisterAndFindPasswordPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_a_new_member_text).performClick();
        Intent register = nextStarted();
        // Runs pending main-looper work before the second link is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.tv_login_retrievePassword).performClick();
        Intent find = nextStarted();
        assertEquals(BaseWebActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(ApiConfig.ZOLRegist, register.getStringExtra("url"));
        assertEquals(ApiConfig.ZOLFindPW, find.getStringExtra("url"));
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, find).setup().get();
        WebView web = page.findViewById(R.id.web_content_webview);
        // Only the prefix up to token= is checked; BaseWebActivity appends app=1 and a token to
        // the page URL it loads.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ApiConfig.ZOLFindPW + "?app=1&token="));
    }

    @Test
    public void agreementSpansOnTheLoginScreenShowTheirAssetPages() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView text = login.findViewById(R.id.text_service_agreement);
        // Exactly two clickable spans are expected, and the loop matches them by index against
        // pages and titles, so it relies on their order.
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        String[] pages = {"file:///android_asset/web/s.htm", "file:///android_asset/web/y.htm"};
        String[] titles = {"用户服务协议", "隐私协议"};
        for (int i = 0; i < 2; i++) {
            // Clicking a span starts ServiceAgreementActivity, which the test builds from that
            // intent to check the loaded asset page and the top title.
            spans[i].onClick(text);
            Intent intent = nextStarted();
            ServiceAgreementActivity agreement = Robolectric.buildActivity(ServiceAgreementActivity.class, intent).setup().get();
            WebView web = agreement.findViewById(R.id.webview);
            assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());
            assertEquals(titles[i], ((TextView) agreement.findViewById(R.id.tv_base_TopTile)).getText().toString());
            try (InputStream in = app.getAssets().open(pages[i].substring("file:///android_asset/".length()))) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(html.contains("<title>" + titles[i] + "</title>"));
            }
        }
    }

    /**
     * Starts BaseWebActivity for the URL through actionStart from a throwaway activity, then
     * builds the activity that was started from that intent.
     */
    private BaseWebActivity page(String url) {
        BaseWebActivity.actionStart(Robolectric.buildActivity(Activity.class).setup().get(), url);
        return Robolectric.buildActivity(BaseWebActivity.class, nextStarted()).setup().get();
    }

    private static void pageCalls(BaseWebActivity page, String url) {
        WebView web = page.findViewById(R.id.web_content_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutFromThePageEndsTheTokenAndReturnsToLogin() {
        login(app, PHONE, "a123456");
        // Drops any intents left over from the login, so nextStarted returns only what the logout
        // starts.
        shadowOf(app).clearNextStartedActivities();
        String token = JdhShopApplication.getInstance().getToken();
        BaseWebActivity page = page("partner/more");
        pageCalls(page, "wvjb://?method=logout");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertFalse(server.state().isTokenValid(token));
        // After logout the app's stored token is empty and the server no longer accepts the old
        // one.
        assertTrue(JdhShopApplication.getInstance().getToken().isEmpty());
    }

    @Test
    public void storeScreenLogoutClosesTheOtherScreensThroughTheLoginScreen() {
        login(app, PHONE, "a123456");
        shadowOf(app).clearNextStartedActivities();
        String token = JdhShopApplication.getInstance().getToken();
        Activity settings = Robolectric.buildActivity(SysSettingsActivity.class).setup().get();
        // The store screen gets an empty UserData as its data extra.
        Intent intent = new Intent(app, StoreManagementActivity.class).putExtra("data", new UserData());
        StoreManagementActivity store = Robolectric.buildActivity(StoreManagementActivity.class, intent).setup().get();
        store.findViewById(R.id.log_out_btn).performClick();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(server.state().isTokenValid(token));
        // Logging out alone leaves SysSettingsActivity open; it and the store screen finish only
        // once the started LoginActivity is created.
        assertFalse(settings.isFinishing());
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertTrue(settings.isFinishing());
        assertTrue(store.isFinishing());
    }

    @Test
    public void pastDueStatusThreeLogsOutWhenItsDialogCloses() {
        // The past-due state of this account makes the page's share call raise a PastDueDialog,
        // and closing that dialog logs out.
        login(app, "13800000004", "a123456");
        shadowOf(app).clearNextStartedActivities();
        String token = JdhShopApplication.getInstance().getToken();
        BaseWebActivity page = page("partner/more");
        pageCalls(page, "wvjb://?method=zolShareShop");
        // The dialog appears only after the past-due check's network reply, so the test waits for
        // it.
        TestSupport.waitFor("the past-due dialog", () -> ShadowDialog.getLatestDialog() instanceof PastDueDialog);
        PastDueDialog dialog = (PastDueDialog) ShadowDialog.getLatestDialog();
        // In this state the dialog's tv_service_onLine button reads 取消, and clicking it leads to
        // the login screen.
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.tv_service_onLine)).getText().toString());
        dialog.findViewById(R.id.tv_service_onLine).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(server.state().isTokenValid(token));
        assertTrue("FinishPageEvent closes the page", page.isFinishing());
    }
}
