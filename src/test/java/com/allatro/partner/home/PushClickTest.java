/*
 * Simulates a tap on a UMeng notification whose extra carries webUrl. It builds a UMessage and
 * hands it to the click handler the app registered on PushAgent. Two paths are covered. If the
 * task list shows the app running, the handler starts HomeBuyerActivity directly. Otherwise it
 * launches SplashActivity in a new task, which goes on to home. Both end in
 * assertMoreTabShowsTheUrl, which expects the tab tagged with that title selected and its web view
 * to have loaded webUrl with app=1 and the current token appended.
 */
package com.allatro.partner.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.ui.HomeBuyerActivity;
import com.allatro.partner.ui.SplashActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import backend.BackendServer;

/** B4: a UMeng notification click with webUrl, handed to the handler the app registered with PushAgent. */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    private Application app;
    private String webUrl;

    @Before
    public void setUp() {
        HomeFlow.reset();
        app = RuntimeEnvironment.getApplication();
        // The URL points at the shared backend and already has a query, which is why the expected
        // loaded URL continues it with "&app=1".
        webUrl = BackendServer.shared().baseUrl() + "/h5/partner/notice?id=7";
    }

    @After
    public void tearDown() {
        HomeFlow.closeAll();
    }

    private void clickNotification() throws Exception {
        UMessage msg = new UMessage(new JSONObject().put("msg_id", "m7").put("display_type", "notification")
                .put("body", new JSONObject().put("title", "通知").put("text", "新订单").put("after_open", "go_app"))
                .put("extra", new JSONObject().put("webUrl", webUrl)));
        msg.clickOrDismiss = true;
        // The handler is fetched from PushAgent, so the one the app registered at startup runs,
        // not one built here.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
    }

    private void assertMoreTabShowsTheUrl(HomeBuyerActivity home) {
        // HomeFlow.pass lets delayed work run before the selected tab and the loaded URL are read.
        HomeFlow.pass(300);
        assertEquals("更多", HomeBuyerActivityTest.tabs(home).getCurrentTabTag());
        assertEquals(webUrl + "&app=1&token=" + JdhShopApplication.getInstance().getToken(),
                shadowOf(HomeBuyerActivityTest.moreTab(home)).getLastLoadedUrl());
    }

    @Test
    public void clickWhileTheAppRunsOpensTheUrlInHome() throws Exception {
        HomeBuyerActivity home = HomeFlow.login("13800000001");
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, SplashActivity.class);
        // A single task whose base activity is SplashActivity makes the handler see the app as
        // already running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        clickNotification();
        assertEquals(HomeBuyerActivity.class.getName(), HomeFlow.nextStarted().getComponent().getClassName());
        assertMoreTabShowsTheUrl(home);
    }

    @Test
    public void clickWhenNotRunningLaunchesTheAppAndHomeOpensTheUrl() throws Exception {
        // With credentials saved, the splash screen is expected to start home next, as the
        // assertions below check.
        JdhShopApplication.getInstance().saveUserName("13800000001");
        JdhShopApplication.getInstance().saveUserPassword("a123456");
        clickNotification();
        Intent launch = HomeFlow.nextStarted();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // The handler starts the activity from a non-activity context, so Android requires
        // FLAG_ACTIVITY_NEW_TASK on the intent.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        HomeFlow.open(SplashActivity.class, launch);
        Intent home = HomeFlow.nextStarted();
        assertEquals(HomeBuyerActivity.class.getName(), home.getComponent().getClassName());
        assertMoreTabShowsTheUrl(HomeFlow.open(HomeBuyerActivity.class, home));
    }
}
