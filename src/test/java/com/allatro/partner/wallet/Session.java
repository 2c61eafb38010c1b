/*
 * Helpers shared by the wallet tests: they log in through the real LoginActivity and then follow
 * the activities the app starts by taking them from Robolectric's started-activity queue. home
 * grants permissions, fills in the phone and the fixed password, clicks login and runs the main
 * looper. It then builds HomeBuyerActivity from the intent login started and calls
 * TestSupport.landRequests. next waits for the next started intent and checks its class, while
 * open builds an activity from it. drainStarted empties the queue, so later checks see only new
 * starts.
 */
package com.allatro.partner.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;
import com.allatro.partner.ui.HomeBuyerActivity;
import com.allatro.partner.ui.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Logs in through LoginActivity and follows the screens the app starts. */
public final class Session {

    private Session() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as phone (password a123456) and returns the home screen login opened. */
    public static HomeBuyerActivity home(String phone) {
        // Grants every permission that the home and wallet screens may ask for, so no permission
        // prompt interrupts the flow.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("a123456");
        login.findViewById(R.id.btn_login).performClick();
        // Runs the work posted by the login click before waiting for the started home screen.
        idle();
        HomeBuyerActivity home = open(HomeBuyerActivity.class);
        TestSupport.landRequests();
        return home;
    }

    /** The next activity the app starts, checked to be cls. */
    public static Intent next(Class<? extends Activity> cls) {
        // A one-cell array carries the intent out of the lambda; each getNextStartedActivity call
        // removes the intent it returns.
        Intent[] next = new Intent[1];
        TestSupport.waitFor("a started " + cls.getSimpleName(),
                () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        // Fails, naming both classes, if the app started some other activity first.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Builds the next started activity, checked to be cls. */
    public static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, next(cls)).setup().get();
    }

    public static void drainStarted() {
        // Runs the looper first so starts still queued on it happen now and are dropped too.
        idle();
        // Each call removes one intent, so the loop stops once the queue is empty.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // drop
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
