/*
 * Robolectric tests for the category tab and the category screens built on ClassifyBaseActivity,
 * run against the stub ShopServer. Expected data is read from srv itself (children, goodsUnder,
 * state), so the assertions follow whatever the server holds. The helpers find views by text,
 * start screens from the intents that taps produce, and check each screen against the SHOWS table
 * while recording which screens were reached. Tests that edit srv.state take a snapshot first and
 * restore it in finally, because the server is shared by all tests.
 */
package com.garrorio.www.goudiwapp;

import static com.garrorio.www.goudiwapp.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.garrorio.www.goudiwapp.activity.GoodDetailActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.AccessoriesActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.BabyActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.BabyToysActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.ClassifyBaseActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.DiamondActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.DressActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.ElectricActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.FoodsActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.GiftActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.HouseActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.ManActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.MyCarActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.PlayActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.ShoesBagsActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.WomanActivity;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchActivity;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchResultActivity;
import com.garrorio.www.goudiwapp.bean.GuessYouBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.widget.BannerView;
import com.garrorio.www.goudiwapp.widget.ShadowBanner;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ShopServer;

/** J7 the category tab and J8 to J23 the category screens (ClassifyBaseActivity and its 15 screens). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h12000dp")
public class CategoryJobsTest {
    /** Per screen: a text from the stub server's answers, and whether its goods grid fills. */
    private static final String[][] SHOWS = {
            {"FoodsActivity", "营养保健", "grid"}, {"ElectricActivity", "飞利浦吹风机", "grid"}, {"HouseActivity", "卫浴", "grid"},
            {"PlayActivity", "运动鞋服，为运动加分", "grid"}, {"BabyToysActivity", "儿童绘本套装", "grid"},
            {"DressActivity", "钟表珠宝", "grid"}, {"ShoesBagsActivity", "女士罗马凉鞋", ""}, {"MyCarActivity", "汽车座垫四季通用", "grid"},
            {"WomanActivity", "毛衣", "grid"}, {"ManActivity", "商务之选", "grid"}, {"UnderwearActivity", "家居服", ""},
            {"BabyActivity", "婴儿纯棉连体衣", "grid"}, {"GiftActivity", "节日送礼指南", ""}, {"DiamondActivity", "周大福钻石戒指", "grid"},
            {"AccessoriesActivity", "眼镜", "grid"}};
    /**
     * Shared stub server; tests read it for expected values and some edit its state, always
     * restoring a snapshot afterwards.
     */
    private static ShopServer srv;

    @BeforeClass
    public static void startServer() {
        srv = JobTestSupport.server();
    }

    @Test
    public void j7_categoryTab() {
        Activity m = open(MainActivity.class);
        // Selects the category tab, and idle() lets its lists load from the server.
        m.findViewById(R.id.rb_devide).performClick();
        idle();
        ListView left = m.findViewById(R.id.category_right_lv);
        ViewGroup right = m.findViewById(R.id.category_right_ly);
        assertEquals(9, left.getAdapter().getCount());
        // Before any tap, the right side holds one section per child of category 2.
        assertEquals(srv.children(2).size(), right.getChildCount());
        // Tapping left item 1 refills the right side with that category's sections; the first
        // section's grid must then match category 301's children.
        left.performItemClick(left.getAdapter().getView(1, null, left), 1, 1);
        assertEquals(Arrays.asList("大家电", "厨房电器", "生活电器", "个护健康"), titles(right));
        GridView tiles = right.getChildAt(0).findViewById(R.id.category_gv);
        assertEquals(srv.children(301).size(), tiles.getAdapter().getCount());
        // A grid tile opens SearchResultActivity with a SearchBean naming the tile and its id.
        tiles.performItemClick(tiles.getAdapter().getView(1, null, tiles), 1, 1);
        Intent search = next(m, SearchResultActivity.class);
        SearchBean item = (SearchBean) search.getSerializableExtra("SEARCH_ITEM");
        assertEquals("冰箱 30102", item.getApp_name() + " " + item.getId());
    }

    /** Foods as home opens it; its bottom strip opens the other seven, Dress's grid the apparel screens. */
    @Test
    public void j8to23_eachScreenOpensFromItsEntryAndShowsServerData() throws Exception {
        List<String> seen = new ArrayList<>();
        // Foods is started from an explicit intent by class name, as the home screen does, so
        // show() checks it like the screens reached by taps.
        ClassifyBaseActivity foods = show(new Intent().setClassName("com.garrorio.www.goudiwapp", FoodsActivity.class.getName()), seen);
        // Each bottom tag must start a screen and finish Foods; the screen is then checked and
        // recorded.
        for (View tag : children(foods.findViewById(R.id.ll_bottom_tag))) {
            ClassifyBaseActivity a = show(clickStarts(foods, tag), seen);
            assertTrue(foods.isFinishing());
            if (a instanceof DressActivity) {
                // The tile labelled 钟表珠宝 sits two levels below the grid: its clickable view is in
                // a row, and the row is in the grid.
                ViewGroup grid = (ViewGroup) clickable(find(root(a), "钟表珠宝")).getParent().getParent();
                for (View row : children(grid)) for (View cell : children((ViewGroup) row)) {
                    // Only cells with click listeners start screens; the others are skipped.
                    if (cell.hasOnClickListeners()) show(clickStarts(a, cell), seen);
                }
            }
        }
        // Sixteen screens are recorded in all (duplicates count), and every name in SHOWS must be
        // among them.
        assertEquals(16, seen.size());
        for (String[] s : SHOWS) assertTrue(s[0], seen.contains(s[0]));
    }

    @Test
    public void tagsLoadTheirGoodsGridAndATileOpensTheGood() {
        FoodsActivity foods = open(FoodsActivity.class);
        // The Foods grid first shows category 2's goods, filtered to best ones; the 生鲜水果 tag
        // reloads it with category 202's best goods.
        assertEquals(goods(2, true), names(foods.datas));
        click(clickable(find(foods.findViewById(R.id.ll_tags), "生鲜水果")));
        assertEquals(goods(202, true), names(foods.datas));
        // The first goods tile comes after the adapter's header views; tapping its image opens the
        // detail with that good's id.
        foods.recyclerView.findViewHolderForAdapterPosition(foods.adapter.getHeaderViewCount()).itemView
                .findViewById(R.id.layout_likeitem_imgView).performClick();
        Intent detail = next(foods, GoodDetailActivity.class);
        assertEquals(String.valueOf(foods.datas.get(0).getId()), detail.getStringExtra("id"));

        ElectricActivity ele = open(ElectricActivity.class);
        // Electric lists all goods of its category, without the best filter, and a radio button
        // switches the category.
        assertEquals(goods(30101, false), names(ele.datas));
        find(ele.findViewById(R.id.flow_rg), "冰箱").performClick();
        idle();
        assertEquals(goods(30102, false), names(ele.datas));
    }

    @Test
    public void carCategoryIconsOpenTheirSearch() {
        MyCarActivity car = open(MyCarActivity.class);
        ViewGroup icons = car.findViewById(R.id.scrollView);
        // One icon per child of category 9; the first icon's search carries that child's id.
        assertEquals(srv.children(9).size(), icons.getChildCount());
        SearchBean item = (SearchBean) clickStarts(car, icons.getChildAt(0)).getSerializableExtra("SEARCH_ITEM");
        assertEquals(srv.children(9).get(0).get("id").getAsString(), item.getId());
    }

    @Test
    public void babySearchBarOpensTheSearch() {
        BabyActivity baby = open(BabyActivity.class);
        click(baby, R.id.ll_search);
        next(baby, SearchActivity.class);
    }

    @Test
    public void bottomBarSwitchesScreens() {
        WomanActivity woman = open(WomanActivity.class);
        click(woman, R.id.tv_man);
        next(woman, ManActivity.class);
        assertTrue(woman.isFinishing());
        woman = open(WomanActivity.class);
        Intent shoes = clickStarts(woman, woman.findViewById(R.id.tv_shoes_bag));
        // The shoes button passes CATEGORY_ID as the string "8".
        assertEquals(ShoesBagsActivity.class.getName() + " 8", shoes.getComponent().getClassName() + " " + shoes.getStringExtra("CATEGORY_ID"));
        Activity main = open(MainActivity.class);
        woman = open(WomanActivity.class);
        // Home finishes the category screen but leaves the already open MainActivity running.
        woman.findViewById(R.id.tv_home).performClick();
        assertTrue(woman.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void backToTopScrollsUp() {
        FoodsActivity foods = open(FoodsActivity.class);
        View top = foods.findViewById(R.id.iv_back_top);
        assertEquals(View.GONE, top.getVisibility());
        foods.recyclerView.scrollBy(0, 3000);
        idle();
        // After scrolling 3000 pixels the back-to-top button shows.
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        // Five seconds of looper time let the scroll back to the top finish before checking that
        // item 0 is fully visible and the button is hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, ((LinearLayoutManager) foods.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        assertEquals(View.GONE, top.getVisibility());
    }

    /** With no network nothing is requested, so each screen hides its loading dialog itself. */
    @Test
    public void offlineScreensDoNotStayLoading() {
        offline();
        // Each of these screens is opened offline and must not be left loading.
        for (Class<? extends ClassifyBaseActivity> c : Arrays.asList(AccessoriesActivity.class, DiamondActivity.class,
                DressActivity.class, ElectricActivity.class, FoodsActivity.class, GiftActivity.class, HouseActivity.class,
                ManActivity.class, MyCarActivity.class, PlayActivity.class, ShoesBagsActivity.class, WomanActivity.class)) {
            open(c);
            assertFalse(c.getSimpleName(), loading());
        }
    }

    /** The server lists no tags, brands or ad entries: each screen still opens and stops loading. */
    @Test
    public void screensOpenWhenTheServerListsNothing() {
        JsonObject saved = snapshot();
        try {
            // Removing "best" from every category, emptying brands, and emptying every ad list
            // gives the screens empty sections to handle.
            for (JsonElement c : srv.state.getAsJsonArray("categories")) c.getAsJsonObject().remove("best");
            srv.state.add("brands", new JsonArray());
            JsonObject ads = srv.state.getAsJsonObject("ads");
            // The keys are copied first, so the loop does not walk the live key set while
            // replacing its values.
            for (String id : new ArrayList<>(ads.keySet())) ads.add(id, new JsonArray());
            for (Class<? extends ClassifyBaseActivity> c : Arrays.asList(BabyActivity.class, BabyToysActivity.class,
                    DiamondActivity.class, GiftActivity.class, ManActivity.class, PlayActivity.class, WomanActivity.class)) {
                open(c);
                assertFalse(c.getSimpleName(), loading());
            }
        } finally {
            restore(saved);
        }
    }

    /** Back from the background (the UI-hidden trim), a bottom tag still opens its screen. */
    @Test
    public void bottomTagsWorkAfterTheAppReturnsFromTheBackground() {
        // The activity is stopped, trimmed with TRIM_MEMORY_UI_HIDDEN, and restarted before the
        // first bottom tag is tapped; the tap must still start ElectricActivity.
        ActivityController<FoodsActivity> c = Robolectric.buildActivity(FoodsActivity.class).setup();
        idle();
        c.pause().stop();
        c.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        c.restart().resume();
        ViewGroup tags = c.get().findViewById(R.id.ll_bottom_tag);
        assertEquals(ElectricActivity.class.getName(), clickStarts(c.get(), tags.getChildAt(0)).getComponent().getClassName());
    }

    /** The shoes banner takes an empty ad list, and a shorter list after a later picture was shown. */
    @Test
    public void shoesBannerTakesEmptyAndShorterLists() {
        JsonObject saved = snapshot();
        // The server's state is edited while holding the server's lock.
        synchronized (srv) {
            srv.state.getAsJsonObject("ads").add("slyfohbl-i5dq-2kq8-x4hw-zj17bk7r", new JsonArray());
        }
        try {
            // An empty ad list gives the banner's pager an adapter with 0 pages.
            assertEquals(0, ((ViewPager) open(ShoesBagsActivity.class).findViewById(R.id.banner).findViewById(R.id.img_viewPager)).getAdapter().getCount());
        } finally {
            restore(saved);
        }
        ShoesBagsActivity a = open(ShoesBagsActivity.class);
        ShadowBanner banner = a.findViewById(R.id.banner);
        ViewPager pager = banner.findViewById(R.id.img_viewPager);
        // The pager is moved two pages on, and then a one-picture list is set; after the shorter
        // list the pager must be at item 10.
        pager.setCurrentItem(pager.getCurrentItem() + 2);
        banner.setImageResources(Arrays.asList("/img/a.png"), new BannerView.BannerViewListener<String>() {
            @Override
            public void displayImage(String url, ImageView imageView) {
            }

            @Override
            public void onImageClick(int position, View imageView) {
            }
        });
        assertEquals(10, pager.getCurrentItem());
    }

    /** Builds the screen an intent names, checks it shows its server data, and notes its name. */
    @SuppressWarnings("unchecked")
    private static ClassifyBaseActivity show(Intent intent, List<String> seen) throws Exception {
        // The screen's class comes from the intent's component name; the cast is unchecked because
        // only category screens are passed in.
        Class<ClassifyBaseActivity> c = (Class<ClassifyBaseActivity>) Class.forName(intent.getComponent().getClassName());
        ClassifyBaseActivity a = open(c, intent);
        for (String[] s : SHOWS) {
            // Only the SHOWS row for this class is checked: its text must be on screen, and the
            // goods list must be empty exactly when the third column is empty.
            if (!s[0].equals(c.getSimpleName())) continue;
            assertTrue(s[0], find(root(a), s[1]) != null);
            assertEquals(s[0], s[2].isEmpty(), a.datas.isEmpty());
        }
        // Every screen is recorded, including repeats and screens with no SHOWS row.
        seen.add(c.getSimpleName());
        return a;
    }

    /** The view or its nearest ancestor that listens for clicks. */
    private static View clickable(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Requires some ancestor that listens for clicks, since the walk up only stops at one.
        return v;
    }

    /**
     * Copies the current children into a list so callers can loop over them with for-each.
     */
    private static List<View> children(ViewGroup g) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) out.add(g.getChildAt(i));
        return out;
    }

    /**
     * One title per right-side section, in on-screen order.
     */
    private static List<String> titles(ViewGroup right) {
        List<String> out = new ArrayList<>();
        for (View v : children(right)) out.add(text(v, R.id.category_title));
        return out;
    }

    /** Names of the goods the server lists under a category (best ones only for the tag grid). */
    private static List<String> goods(long cat, boolean best) {
        List<String> out = new ArrayList<>();
        // With best set, a good is left out only when it has a "best" field equal to 0: best 0 is
        // dropped, best 1 or no field is kept.
        for (JsonObject g : srv.goodsUnder(cat)) if (!best || !g.has("best") || ShopServer.num(g, "best") != 0) out.add(g.get("name").getAsString());
        return out;
    }

    /**
     * Names in list order, to compare with goods() by equality.
     */
    private static List<String> names(List<GuessYouBean> goods) {
        List<String> out = new ArrayList<>();
        for (GuessYouBean g : goods) out.add(g.getName());
        return out;
    }
}
