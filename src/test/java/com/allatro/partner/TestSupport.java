package com.allatro.partner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allatro.partner.app.Constants;
import com.allatro.partner.utilcode.HttpUtils;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import backend.BackendServer;

/**
 * Starts the backend stand-in once per sandbox and points the app at it; waits for network callbacks.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The shared stand-in, with its state back at the seed, and the app's past-due flags as at a fresh start. */
    public static BackendServer server() {
        BackendServer server = BackendServer.shared();
        landRequests();
        server.resetState();
        Constants.isPastDue = false;
        Constants.isShowPastDueDialog = false;
        return server;
    }

    /**
     * Waits until the app's xUtils and OkHttp requests in flight have answered and runs their
     * callbacks, so that answers to an earlier test or screen (past-due checks, the WeChat check)
     * land now and not in the middle of what follows.
     */
    public static void landRequests() {
        try {
            Field field = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
            field.setAccessible(true);
            ThreadPoolExecutor pool = ((PriorityExecutor) field.get(null)).getThreadPoolExecutor();
            Field client = HttpUtils.class.getDeclaredField("client");
            client.setAccessible(true);
            waitFor("requests in flight", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && okHttpIdle(client));
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean okHttpIdle(Field client) {
        try {
            OkHttpClient ok = (OkHttpClient) client.get(null);
            return ok == null || ok.dispatcher().runningCallsCount() == 0;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The user pulls the list down: the layout's refresh listener runs. */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
