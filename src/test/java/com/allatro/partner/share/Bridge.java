/*
 * Builds a logged-in test harness around the home screen's web page and lets tests act as that
 * page. The constructor fills in and submits the login form, then builds home from the intent
 * login started. It waits until the poster data is cached, switches to tab 1 and takes the WebView
 * from the fragment tagged with the zolmore string. After that, call feeds a bridge URL to the
 * page's WebViewClient and callback polls the URL the app loads back into the page. The static
 * helpers read started activities, pick share-board rows and advance the main looper's clock.
 */
package com.allatro.partner.share;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.ui.HomeBuyerActivity;
import com.allatro.partner.ui.LoginActivity;
import com.allatro.partner.utils.UserUtil;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Logs in, opens home (its workdesk caches shop info and posters) and plays the More tab's page. */
final class Bridge {

    final Application app = RuntimeEnvironment.getApplication();
    final BackendServer server = TestSupport.server();
    final HomeBuyerActivity home;
    final WebView web;

    Bridge(String phone) {
        // Both runtime permissions are granted before any screen is built, so permission checks in
        // login and home pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("a123456");
        login.findViewById(R.id.btn_login).performClick();
        // Home is built from the exact intent login started, so it receives whatever extras login
        // put in it; started blocks until that intent exists.
        home = Robolectric.buildActivity(HomeBuyerActivity.class, started(login)).setup().get();
        TestSupport.waitFor("shop info and posters cached", () -> UserUtil.getPostCardProduct(app) != null);
        TestSupport.landRequests();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        TestSupport.waitFor("idle", () -> true);
        // The lookup comes after the tab switch and the wait, since the fragment and its view are
        // looked up by tag only once tab 1 is current.
        web = home.getSupportFragmentManager().findFragmentByTag(home.getString(R.string.zolmore))
                .getView().findViewById(R.id.web_content_webview);
    }

    /** The page calls the bridge: wvjb://?method=... */
    void call(String query) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wvjb://?" + query);
        TestSupport.waitFor("idle", () -> true);
    }

    /** Waits for the page's function cb to be called back and returns its argument. */
    String callback(String cb) {
        String prefix = "javascript:" + cb + "('";
        // String.valueOf turns a null last URL into "null", so the condition stays false instead
        // of throwing before anything has loaded.
        TestSupport.waitFor("callback " + cb, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix));
        String url = shadowOf(web).getLastLoadedUrl();
        // The prefix and the closing "')" are cut off: "javascript:cbW('1')" has a 16-character
        // prefix and length 19, so substring(16, 17) gives "1".
        return url.substring(prefix.length(), url.length() - 2);
    }

    static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        // The lambda stores what it polled into the array, because getNextStartedActivity removes
        // the intent from the queue and a second call would not return it.
        TestSupport.waitFor("a started activity", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Picks row i of the share board (0 WeChat, 1 Moments, then the custom buttons). */
    static void pick(int i) {
        // The latest dialog must be an AlertDialog with a list; i counts rows from 0.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(i);
        TestSupport.waitFor("idle", () -> true);
    }

    static void later(long millis) {
        // Moves the main looper's clock forward, running tasks posted with a delay that falls
        // within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
