/*
 * Holds the steps shared by the home tests. reset restores the server and app statics, and login
 * drives LoginActivity with the seed password and opens the HomeBuyerActivity it starts. closeAll
 * destroys every activity built through open(), which keeps their controllers in a static list, so
 * reset should run before each test and closeAll after it. The dialog lookups search Robolectric's
 * list of shown dialogs.
 */
package com.allatro.partner.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.app.Constants;
import com.allatro.partner.ui.HomeBuyerActivity;
import com.allatro.partner.ui.LoginActivity;
import com.umeng.message.PushAgent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** Logs in through LoginActivity and opens the HomeBuyerActivity it starts; closes what it opened. */
final class HomeFlow {

    static final String DEVICE_TOKEN = "umeng-device-token-1";
    /**
     * Controllers of the activities built by open(), in the order built; closeAll empties the
     * list.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Fresh stand-in and app statics; UMeng's cloud answers the app's push registration. */
    static void reset() {
        // Besides restoring the server, clears the past-due and home statics a previous test may
        // have set.
        TestSupport.server();
        Constants.status = 0;
        Constants.endTime = null;
        Constants.showDesc = null;
        HomeBuyerActivity.loadUrlStr = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calls the push agent's register callback with a success for DEVICE_TOKEN, which is the
        // token the tests later expect in the client-id and device-token calls.
        PushAgent.getInstance(app).getRegisterCallback().onSuccess(DEVICE_TOKEN);
    }

    /** Destroys the activities opened here, so they leave EventBus. */
    static void closeAll() {
        // Lets queued main-looper work run before the activities are torn down.
        TestSupport.waitFor("idle", () -> true);
        for (ActivityController<?> c : OPENED) {
            try {
                // A lifecycle step can throw for an activity that has already finished; the
                // exception is dropped so the loop still closes the remaining controllers.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        OPENED.clear();
    }

    /**
     * Builds and sets up the activity and records its controller for closeAll.
     */
    static <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(c);
        return c.get();
    }

    static Intent nextStarted() {
        Intent[] next = new Intent[1];
        TestSupport.waitFor("a started activity",
                () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in with the seed password; returns the started HomeBuyerActivity with its shop loaded. */
    static HomeBuyerActivity login(String phone) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("a123456");
        login.findViewById(R.id.btn_login).performClick();
        // A refused login starts no activity, so the wait here times out after ten seconds.
        Intent next = nextStarted();
        assertEquals(HomeBuyerActivity.class.getName(), next.getComponent().getClassName());
        HomeBuyerActivity home = open(HomeBuyerActivity.class, next);
        String shopName = BackendServer.shared().state().accounts.get(phone).shop.shopName;
        // The home screen counts as ready once its store name shows the shop name the server holds
        // for this phone.
        TestSupport.waitFor("the shop info", () -> text(home, R.id.text_store_name).equals(shopName));
        return home;
    }

    /** Lets the main looper's clock run on, for delayed posts. */
    static void pass(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The showing dialog of that class (AlertDialogs also by title or an item), or null. */
    static Dialog shown(Class<? extends Dialog> cls, String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A null text matches any showing dialog of the class; with a text, the dialog is read
            // as an AlertDialog and must contain that text.
            if (d.isShowing() && cls.isInstance(d) && (text == null || has((AlertDialog) d, text))) {
                return d;
            }
        }
        return null;
    }

    private static boolean has(AlertDialog d, String text) {
        ShadowAlertDialog shadow = Shadow.extract(d);
        List<CharSequence> texts = new ArrayList<>();
        texts.add(shadow.getTitle());
        // Items are read only when the dialog has a list view.
        if (d.getListView() != null) {
            texts.addAll(Arrays.asList(shadow.getItems()));
        }
        // Searches the joined text of the title and items, so a text that is part of either one
        // matches: "ab" matches a title "abc".
        return texts.toString().contains(text);
    }

    /**
     * True when some showing AlertDialog has the text in its title or items.
     */
    static boolean alertShown(String text) {
        return shown(AlertDialog.class, text) != null;
    }
}
