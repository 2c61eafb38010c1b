/*
 * Walks the app from its splash screen through at most five screens under Robolectric and prints
 * each screen's class, title and visible texts. After each screen it polls for up to five seconds
 * for a started activity and builds the next screen from that intent. The walk stops early when
 * nothing is started or the intent names no component.
 */
package com.allatro.partner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allatro.partner.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The README's start command: starts the backend stand-in, launches SplashActivity under
 * Robolectric against it and prints each screen reached. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.shared();
        System.out.println("backend stand-in: " + server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A null screen ends the walk before five screens are printed.
        for (int i = 0; i < 5 && screen != null; i++) {
            print(screen);
            Intent next = null;
            long end = System.currentTimeMillis() + 5000;
            while (next == null && System.currentTimeMillis() < end) {
                // A waitFor whose condition is always true just runs the main looper once, so
                // posted work such as network replies can start the next activity.
                TestSupport.waitFor("idle", () -> true);
                next = shadowOf(app).getNextStartedActivity();
                Thread.sleep(50);
            }
            // The next activity is built with the started intent itself, so it receives the extras
            // the previous screen put in.
            screen = next == null || next.getComponent() == null ? null
                    : (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + activity.getClass().getName() + " | title: " + activity.getTitle()
                + " | texts: " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped together with all of its children, because the
        // recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out of the printed list.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
