/*
 * Robolectric tests of the home screen against the shared stub shop server. Each test builds
 * MainActivity through home(), waits for its Volley requests, then compares what is on screen with
 * the seeded data in srv.state. The server is one instance per JVM, so any test that edits its
 * state undoes the edit afterwards, either by restoring a snapshot or by removing what it added in
 * a finally block. Later tests read the same state. Login is decided by the token stored through
 * PerferenceUtil, so a test sets or saves that token before it calls home().
 */
package com.garrorio.www.goudiwapp;

import static com.garrorio.www.goudiwapp.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.activity.GoodDetailActivity;
import com.garrorio.www.goudiwapp.activity.LoginActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.ElectricActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.FoodsActivity;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchActivity;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchResultActivity;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.widget.BannerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.bingoogolapple.bgabanner.BGABanner;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import stubserver.ShopServer;

/** J3 home page; the screen is tall enough for the whole home list to be laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h9000dp")
public class HomeJobsTest {
    /**
     * The same instance JobTestSupport keeps, so edits made here are seen by every other test
     * class in the JVM.
     */
    private static ShopServer srv;

    @BeforeClass
    public static void server() {
        // Must run before any activity is built, because JobTestSupport.server() is what sets the
        // API property the app's requests use.
        srv = JobTestSupport.server();
    }

    private static MainActivity home() {
        // setup() runs the activity through create, start and resume, and visible() attaches its
        // window; without that window, isShown() is false for every view and texts() would collect
        // nothing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Waits until every queued request has been answered, so the banner, floors and guesses
        // are filled before any assertion.
        idle();
        return main;
    }

    /**
     * Depth-first walk that collects the text of shown TextViews in layout-tree order; id 0
     * accepts any id. Children of a hidden group are still visited, but isShown() is false for
     * them, so hidden subtrees add nothing.
     */
    private static List<String> texts(View v, int id, List<String> out) {
        if (v.isShown() && v instanceof TextView && (id == 0 || v.getId() == id)) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, out);
        return out;
    }

    private static JsonObject seed(String key) {
        // Returns the live object from the server state, not a copy, so changing it changes what
        // the server answers.
        return srv.state.getAsJsonObject(key);
    }

    private static List<String> names(String key, Iterable<JsonElement> ids) {
        List<String> out = new ArrayList<>();
        // Looks each id up in the server collection named key and keeps its name, preserving the
        // order of ids.
        for (JsonElement id : ids) out.add(srv.find(key, id.getAsLong()).get("name").getAsString());
        return out;
    }

    @Test
    public void loggedOutTheHomePageShowsTheServersContentAndRandomGuesses() {
        MainActivity main = home();
        View root = root(main);
        BGABanner banner = main.findViewById(R.id.banner);
        // The banner must have one item per entry in the ads array stored under that key.
        assertEquals(seed("ads").getAsJsonArray("m1hqrfuc-wmih-y579-p2ay-ltyzxnwm").size(), banner.getItemCount());
        // Category names in the order of home.index; the shortcuts are compared position by
        // position, so only the first SHORTCUTS.length names matter.
        List<String> cats = names("categories", seed("home").getAsJsonArray("index"));
        for (int i = 0; i < SHORTCUTS.length; i++) {
            assertEquals(cats.get(i), text(main, SHORTCUTS[i]));
        }
        List<String> shown = texts(root, 0, new ArrayList<>());
        // For every floor category, the first good under it and the child category at index 3 must
        // appear somewhere on screen. This needs at least four children per floor, and a screen
        // tall enough to lay out every floor.
        for (JsonElement cat : seed("home").getAsJsonObject("floors").asMap().values()) {
            assertTrue(shown.contains(srv.goodsUnder(cat.getAsLong()).get(0).get("name").getAsString()));
            assertTrue(shown.contains(srv.children(cat.getAsLong()).get(3).get("name").getAsString()));
        }
        // Logged out, the guesses are random, so only their count is checked: with 25 goods the
        // expected count is min(10, 25) = 10 rows.
        assertEquals(Math.min(10, srv.goods().size()), texts(root, R.id.layout_likeitem_title, new ArrayList<>()).size());
        assertFalse(main.findViewById(R.id.tv_tip_num).isShown());
        // dialog() fails unless the latest dialog is still showing after the home page loads.
        dialog();
        assertEquals(1, PerferenceUtil.getWuliu(main));
    }

    @Test
    public void loggedInTheGuessesComeFromLikeGoodsAndTheBadgeCountsUnreadMessages() throws Exception {
        // Saves the demo user's token; the user id is then resolved from that same token, so the
        // unread filter below counts messages for the user the app sees.
        JobTestSupport.login(RuntimeEnvironment.getApplication());
        long user = ShopServer.num(srv.userByToken(PerferenceUtil.getUserToken(RuntimeEnvironment.getApplication())), "id");
        MainActivity main = home();
        // Logged in, the guess titles must equal the names of home.guess in the same order.
        assertEquals(names("goods", seed("home").getAsJsonArray("guess")),
                texts(root(main), R.id.layout_likeitem_title, new ArrayList<>()));
        TextView badge = main.findViewById(R.id.tv_tip_num);
        assertTrue(badge.isShown());
        JsonArray messages = srv.state.getAsJsonArray("messages");
        long unread = ShopServer.list(messages).stream()
                .filter(x -> ShopServer.num(x, "user") == user && ShopServer.num(x, "read") == 0).count();
        assertEquals(String.valueOf(unread), badge.getText().toString());
        // a pull (the refresh handler) asks again: a new message shows in the badge
        JsonObject m = messages.get(0).getAsJsonObject().deepCopy();
        m.addProperty("id", 99999);
        m.addProperty("user", user);
        m.addProperty("read", 0);
        messages.add(m);
        try {
            PtrFrameLayout ptr = main.findViewById(R.id.refresh_layout);
            // The pull handler is a private field of PtrFrameLayout; reading it by reflection lets
            // the test start a refresh without simulating a drag gesture.
            Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
            handler.setAccessible(true);
            PtrHandler pull = (PtrHandler) handler.get(ptr);
            // The handler must allow a refresh even when it is given null content and header
            // views.
            assertTrue(pull.checkCanDoRefresh(ptr, null, null));
            pull.onRefreshBegin(ptr);
            idle();
            assertEquals(String.valueOf(unread + 1), badge.getText().toString());
        } finally {
            // Runs even when an assertion fails, so later tests see the original message list.
            messages.remove(m);
        }
    }

    @Test
    public void withAStaleTokenTheGuessesFallBackToRandomOnesAndTheBadgeHides() {
        // A token the server does not know: the app must fall back to random guesses, so again
        // only the count is compared.
        PerferenceUtil.saveUserToken("stale", RuntimeEnvironment.getApplication());
        MainActivity main = home();
        assertEquals(Math.min(10, srv.goods().size()),
                texts(root(main), R.id.layout_likeitem_title, new ArrayList<>()).size());
        assertFalse(main.findViewById(R.id.tv_tip_num).isShown());
    }

    @Test
    public void bannerShortcutsCarouselsThemesFloorsAndGuessesOpenTheirScreens() {
        MainActivity main = home();
        click(main, R.id.classify_ele);
        Intent it = next(main, ElectricActivity.class);
        // The electric shortcut passes its category as the string "3".
        assertEquals("3", it.getStringExtra("CATEGORY_ID"));
        it = clickStarts(main, ((BGABanner) main.findViewById(R.id.banner)).getItemView(0));
        // The first banner item must open a search whose SearchBean id is element 1 of the first
        // entry in the same ads array.
        assertEquals(seed("ads").getAsJsonArray("m1hqrfuc-wmih-y579-p2ay-ltyzxnwm").get(0).getAsJsonArray().get(1).getAsString(),
                ((SearchBean) it.getSerializableExtra("SEARCH_ITEM")).getId());
        Set<String> vip = new HashSet<>(), seedVip = new HashSet<>();
        seed("home").getAsJsonArray("vip").forEach(id -> seedVip.add(id.getAsString()));
        ViewGroup pager = main.findViewById(R.id.mybanner).findViewById(R.id.img_viewPager);
        // Collects the id extra started by each member-banner page; comparing sets ignores page
        // order and collapses duplicates.
        for (int i = 0; i < pager.getChildCount(); i++) vip.add(clickStarts(main, pager.getChildAt(i)).getStringExtra("id"));
        assertEquals(seedVip, vip);
        pager = main.findViewById(R.id.imgcycleview);
        click(pager.getChildAt(0));
        next(main, SearchResultActivity.class);
        click(main, R.id.iv3);
        next(main, FoodsActivity.class);
        click(main, R.id.tv_more);
        next(main, FoodsActivity.class);
        click(main, R.id.view_shop1);
        it = next(main, GoodDetailActivity.class);
        // The first shop view opens the first good listed under category 2.
        assertEquals(srv.goodsUnder(2).get(0).get("id").getAsString(), it.getStringExtra("id"));
        click(main, R.id.layout_likeitem_imgView);
        next(main, GoodDetailActivity.class);
        click(main, R.id.tv_search);
        next(main, SearchActivity.class);
        click(main, R.id.iv_msg);
        // While logged out, the message icon leads to LoginActivity instead of the messages.
        next(main, LoginActivity.class);
    }

    /** The member banner takes an empty list; once its cycle is started, it moves on a picture every 3 s until paused. */
    @Test
    public void memberBannerTakesAnEmptyListAndCyclesUntilPaused() {
        // The state is snapshotted before vip is emptied; the edit takes the same lock that
        // restore() takes.
        JsonObject saved = snapshot();
        synchronized (srv) {
            seed("home").add("vip", new JsonArray());
        }
        try {
            // An empty vip list must leave the member pager with an adapter holding zero pages
            // rather than failing.
            assertEquals(0, ((ViewPager) home().findViewById(R.id.mybanner).findViewById(R.id.img_viewPager)).getAdapter().getCount());
        } finally {
            // Restored before the second home(), which needs real member pages to cycle through.
            restore(saved);
        }
        BannerView banner = home().findViewById(R.id.mybanner);
        ViewPager pager = banner.findViewById(R.id.img_viewPager);
        // cyclesUntilPaused expects two moves, so the pager needs at least two pages after its
        // current one.
        cyclesUntilPaused(pager, banner::startImageCycle, banner::pushImageCycle);
    }

    /**
     * Index i must be the shortcut that shows the i-th category of home.index.
     */
    private static final int[] SHORTCUTS = {R.id.classify_foods, R.id.classify_ele, R.id.classify_house, R.id.classify_paly,
            R.id.classify_baby, R.id.classify_dress, R.id.classify_shoes, R.id.classify_car, R.id.classify_train, R.id.classify_phone};
}
