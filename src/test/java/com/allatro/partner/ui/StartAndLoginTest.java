/*
 * Robolectric tests of the app's start path, where SplashActivity either sends the user to
 * LoginActivity or, when a phone and password are already saved, straight to HomeBuyerActivity.
 * Each test builds the splash screen and waits for the intent it starts through nextStarted. It
 * then builds the next activity from that same intent, following the hand-off the app makes. Login
 * is driven by filling the phone and password fields and clicking the login button. Results are
 * checked against the backend's recorded login requests and token state, the application's saved
 * password, and the latest toast.
 */
package com.allatro.partner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.app.JdhShopApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        // The backend comes from TestSupport; its state() exposes the login requests and token
        // checks these tests compare against.
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // Granting both permissions up front lets SplashActivity move on without waiting for a
        // permission result; only the refused-permissions test takes them back.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Waits because the next screen can be started after asynchronous work, not within the click
     * itself.
     */
    private Intent nextStarted() {
        // A one-cell array carries the intent out of the lambda, since getNextStartedActivity
        // removes it from Robolectric's queue and a second call would not return it.
        Intent[] next = new Intent[1];
        TestSupport.waitFor("a started activity", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private LoginActivity loginScreenFromSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Builds LoginActivity from the exact intent the splash screen sent, so any extras it set
        // reach the login screen.
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static void typeAndLogin(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
        // Clicking runs the activity's own input checks and, if they pass, its login request.
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void splashWithoutStoredLoginOpensLoginAndSeededAccountReachesHome() {
        LoginActivity login = loginScreenFromSplash();
        // The seeded account's phone and password, the same pair Session.home uses.
        typeAndLogin(login, "13800000001", "a123456");
        Intent next = nextStarted();
        assertEquals(HomeBuyerActivity.class.getName(), next.getComponent().getClassName());
        // The token kept by the application must be one the backend issued and still accepts.
        assertTrue(server.state().isTokenValid(JdhShopApplication.getInstance().getToken()));
        assertEquals("a123456", JdhShopApplication.getInstance().getUserPassword());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() {
        LoginActivity login = loginScreenFromSplash();
        // Counting before the click makes the later assertion measure only this attempt, whatever
        // earlier requests the shared state holds.
        int before = server.state().loginRequests.size();
        typeAndLogin(login, "13800000001", "wrong-pass");
        // Polls because the message is only shown after the backend's reply arrives.
        TestSupport.waitFor("the server's message", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, server.state().loginRequests.size());
        // Null means nothing was started, so the user stays on the login screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordShowsItsPromptAndSendsNothing() throws Exception {
        LoginActivity login = loginScreenFromSplash();
        int before = server.state().loginRequests.size();
        typeAndLogin(login, "13800000001", "");
        // Checked before any waiting: the prompt is shown synchronously by the click, so the check
        // on the empty password runs before any request could be sent.
        assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
        // The pause gives a stray request time to reach the backend before the count is compared.
        Thread.sleep(300);
        TestSupport.waitFor("idle", () -> true);
        assertEquals(before, server.state().loginRequests.size());
    }

    @Test
    public void refusedPermissionsStillLeadFromSplashToLogin() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The permission request itself is queued as a started activity, so clearing it leaves
        // only what the splash screen starts after the result.
        shadowOf(app).clearNextStartedActivities(); // the system's permission screen
        // One PERMISSION_DENIED for each of the two requested permissions, in the order they were
        // asked.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedLoginGoesFromSplashStraightHome() {
        // With a phone and password already saved, the splash screen skips the login screen.
        JdhShopApplication.getInstance().saveUserName("13800000001");
        JdhShopApplication.getInstance().saveUserPassword("a123456");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(HomeBuyerActivity.class.getName(), next.getComponent().getClassName());
    }
}
