package com.garrorio.www.goudiwapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garrorio.www.goudiwapp.util.PerferenceUtil;

import java.util.function.BooleanSupplier;

import stubserver.ShopServer;

/** Shared by the Robolectric job tests: one stub shop server per JVM, waiting for Volley's answers, demo login. */
public final class JobTestSupport {
    public static final String DEMO_PHONE = "13800000000";
    private static ShopServer server;

    private JobTestSupport() {
    }

    /** Starts the server once and points the app at it; call it from @BeforeClass, before App is created. */
    public static synchronized ShopServer server() {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("goudiwapp.api", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until cond holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every request in App's Volley queue has been answered and delivered. */
    public static void idle() {
        waitFor(() -> {
            int[] pending = {0};
            App.getmQueue().cancelAll(r -> pending[0]++ < 0);
            return pending[0] == 0;
        });
    }

    /**
     * FileProvider keeps the roots it read (under the first test's data folder) in a static cache; each Robolectric
     * test has a data folder of its own, so tests that share files through it clear the cache first.
     */
    public static void clearFileProviderCache() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A copy of the server's state; restore(copy) puts it back, so a test that changes it leaves it as it was. */
    public static com.google.gson.JsonObject snapshot() {
        return server().state.deepCopy();
    }

    public static void restore(com.google.gson.JsonObject saved) {
        synchronized (server) {
            saved.entrySet().forEach(e -> server.state.add(e.getKey(), e.getValue()));
        }
    }

    /** Logs the demo user in as LoginActivity does: the token under GARRORIO/TOKEN. */
    public static void login(Context context) {
        PerferenceUtil.saveUserToken(server().tokenFor(DEMO_PHONE), context);
    }
}
