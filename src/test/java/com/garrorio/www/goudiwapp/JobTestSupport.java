/*
 * Static helpers shared by the Robolectric job tests. They start one stub ShopServer per JVM and
 * pass its base URL to the app through the "goudiwapp.api" system property. idle() and waitFor()
 * drive the main looper until App's Volley queue is empty, so that answers from the server are
 * applied before a test asserts. Server state and routes are shared across tests, so
 * snapshot/restore, withRoutes and withApi put back whatever a test changed. Most UI helpers call
 * idle() after acting, which means a test can click and then read the screen directly.
 */
package com.garrorio.www.goudiwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrorio.www.goudiwapp.util.PerferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ShopServer;

/** Shared by the Robolectric job tests: one stub shop server per JVM, waiting for Volley's answers, demo login, UI steps. */
public final class JobTestSupport {
    /**
     * The phone number the server issues a token for in login().
     */
    public static final String DEMO_PHONE = "13800000000";
    /**
     * Created lazily in server(); every later call returns the same instance.
     */
    private static ShopServer server;

    private JobTestSupport() {
    }

    /** Starts the server once and points the app at it; call it from @BeforeClass, before App is created. */
    public static synchronized ShopServer server() {
        if (server == null) {
            // Port 0 lets the system choose a free port; baseUrl() carries the chosen port into
            // the property.
            server = ShopServer.start(0);
            System.setProperty("goudiwapp.api", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until cond holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        // Uses a wall-clock deadline because idling the looper does not advance real time. The 10
        // ms sleep gives Volley's network threads time to answer between rounds.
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
            // The filter is used only to count requests: pending[0]++ < 0 is always false because
            // the count starts at 0, so nothing is cancelled. For example, two requests in the
            // queue leave pending at 2, and the wait goes on.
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
            // sCache is a private static field, so reflection is the only way to empty it.
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A copy of the server's state; restore(copy) puts it back, so a test that changes it leaves it as it was. */
    public static com.google.gson.JsonObject snapshot() {
        // deepCopy keeps later edits to the live state from reaching the copy.
        return server().state.deepCopy();
    }

    public static void restore(com.google.gson.JsonObject saved) {
        synchronized (server) {
            // Only top-level keys are put back, each replaced as a whole; a key that was added
            // after the snapshot stays. This takes the same lock tests hold while editing the
            // state.
            saved.entrySet().forEach(e -> server.state.add(e.getKey(), e.getValue()));
        }
    }

    /** Logs the demo user in as LoginActivity does: the token under GARRORIO/TOKEN. */
    public static void login(Context context) {
        // Asks the server for the demo phone's token, then stores it through PerferenceUtil.
        PerferenceUtil.saveUserToken(server().tokenFor(DEMO_PHONE), context);
    }

    /** No network from here on: App.isConnect() answers false (Robolectric resets it for the next test). */
    public static void offline() {
        Context c = RuntimeEnvironment.getApplication();
        // A null active network is how the app is made to see no connection.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Whether any dialog is still up, as the loading dialog of BaseActivity and BaseFragment is while it spins. */
    public static boolean loading() {
        // Counts any dialog that is still showing, not only the loading one.
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    /** Started, a banner moves on a picture every 3 s; stopped, it stays where it is. */
    public static void cyclesUntilPaused(ViewPager pager, Runnable start, Runnable stop) {
        // Two 3 s idles should move the pager exactly two pictures, for example from 0 to 2. After
        // stop, another 3 s must leave it on 2. The pager therefore needs at least two pictures
        // after the first one.
        int first = pager.getCurrentItem();
        start.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(first + 2, pager.getCurrentItem());
        stop.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(first + 2, pager.getCurrentItem());
    }

    /** Runs body, in which server().route may replace answers, then puts the server's own routes back. */
    @SuppressWarnings("unchecked")
    public static void withRoutes(Runnable body) {
        Map<String, Object> routes;
        try {
            java.lang.reflect.Field f = ShopServer.class.getDeclaredField("routes");
            f.setAccessible(true);
            // The live routes map of the server, not a copy.
            routes = (Map<String, Object>) f.get(server());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // putAll in the finally block puts back every route that body replaced. A route added
        // under a new key stays in the map.
        Map<String, Object> was = new HashMap<>(routes);
        try {
            body.run();
        } finally {
            routes.putAll(was);
        }
    }

    /** Runs body with the app's requests sent to base instead of the stub server. */
    public static void withApi(String base, Runnable body) {
        String api = System.getProperty("goudiwapp.api");
        // The previous value is put back even if body throws, so later tests talk to the stub
        // server again.
        System.setProperty("goudiwapp.api", base);
        try {
            body.run();
        } finally {
            System.setProperty("goudiwapp.api", api);
        }
    }

    /** Builds and sets up the screen, then waits for its requests. */
    public static <T extends Activity> T open(Class<T> c, Intent i) {
        // The intent may be null, which is what open(c) passes.
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    public static <T extends Activity> T open(Class<T> c) {
        return open(c, null);
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(root(a), id);
    }

    /** Clicks a view that listens for clicks (or a check box / radio button) and waits for the requests it makes. */
    public static void click(View v) {
        // performClick() returns false when the view has no click listener. Check boxes and radio
        // buttons are accepted anyway because clicking them still toggles them.
        assertTrue(v.performClick() || v instanceof CompoundButton);
        idle();
    }

    public static void click(View root, int id) {
        click(root.findViewById(id));
    }

    public static void click(Activity a, int id) {
        click(root(a), id);
    }

    /** Clicks v and returns the activity that a then starts. */
    public static Intent clickStarts(Activity a, View v) {
        click(v);
        // Reading the started activity removes it from the queue; the result is null when nothing
        // was started.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Sets the text of an EditText, or of the edit field inside a TextEditView. */
    public static void type(View root, int id, String s) {
        // When the id names a TextEditView rather than a TextView, the edit field inside it,
        // R.id.edit, is used instead.
        View f = root.findViewById(id);
        ((TextView) (f instanceof TextView ? f : f.findViewById(R.id.edit))).setText(s);
    }

    public static void type(Activity a, int id, String s) {
        type(root(a), id, s);
    }

    /** Types key by key, as a user does (code buttons watch single-key edits). */
    public static void typeKeys(TextView t, String s) {
        // Appends one character at a time, so each TextWatcher sees a series of single-character
        // edits rather than one paste.
        for (char c : s.toCharArray()) t.append(String.valueOf(c));
    }

    /** Types text into the box and presses Enter on it. */
    public static void enter(Activity a, int id, String text) {
        EditText et = a.findViewById(id);
        et.setText(text);
        // Focus is set first so the Enter key goes to this field; only the key-down event is sent.
        shadowOf(a).setCurrentFocus(et);
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Text of the latest toast (ToastUtil's own view or a plain one), null when none. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // ToastUtil's custom view keeps its text in an R.id.content TextView; any other toast
        // falls back to the text Robolectric recorded.
        View v = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.content);
        return v instanceof TextView ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    public static void waitToast(String s) {
        waitFor(() -> s.equals(toast()));
    }

    /** Waits for the next activity a starts and checks its class. */
    public static Intent next(Activity a, Class<?> c) {
        // Peeking does not remove the activity; get then removes it, so the next call to next()
        // sees the activity started after this one.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The latest dialog, which must be showing. */
    public static View dialog() {
        // Fails with a NullPointerException when no dialog has been created at all.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** The view showing exactly this text in the latest dialog (sheet items, picker and confirm buttons). */
    public static View inDialog(String text) {
        // The assertion message is the text that was looked for, so a failure names it.
        View v = find(dialog(), text);
        assertNotNull(text, v);
        return v;
    }

    public static void dialogClick(String text) {
        click(inDialog(text));
    }

    /** v and all views inside it. */
    public static List<View> views(View v) {
        List<View> all = new ArrayList<>();
        all.add(v);
        // Pre-order list, so find() returns the first match met in a depth-first walk.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all.addAll(views(((ViewGroup) v).getChildAt(i)));
        return all;
    }

    /** The first TextView in v with exactly this text, or null. */
    public static TextView find(View v, String text) {
        // contentEquals compares characters only, so a styled label still matches its plain text.
        for (View f : views(v)) if (f instanceof TextView && text.contentEquals(((TextView) f).getText())) return (TextView) f;
        return null;
    }

    /** A list's adapter without its headers and footers. */
    public static ListAdapter rows(ListView lv) {
        // Unwraps a header adapter so that index 0 is the first data row, not a header.
        return lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
    }

    public static View row(ListView lv, int i) {
        // Builds a fresh row with no convertView; the row is not attached to the list.
        return rows(lv).getView(i, null, lv);
    }
}
