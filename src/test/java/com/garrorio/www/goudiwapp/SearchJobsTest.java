/*
 * Drives the search screen and the search-result screen against the stub shop server and checks
 * several behaviours: search history in the records table, hot-word suggestions, sorting, paging,
 * the price and brand filter, and the brand and category entry modes. Each test opens real
 * activities through the JobTestSupport helpers. Each test reads its answers back from list views,
 * radio groups or the database, so the expected names and counts come from the server's seeded
 * state. The server is started once for the class, and the history table is emptied before every
 * test. The private helpers at the end type, press search and collect texts or goods.
 */
package com.garrorio.www.goudiwapp;

import static com.garrorio.www.goudiwapp.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.activity.GoodDetailActivity;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchActivity;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchResultActivity;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SearchGoodBean;
import com.garrorio.www.goudiwapp.util.RecordSQLiteOpenHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J5 search with history and suggestions, J6 search results; rules: history de-duplication, the filter's params. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    @BeforeClass
    public static void startServer() {
        // Called for its side effect only, so the stub server is up before any activity sends a
        // request.
        server();
    }

    @Before
    public void noHistory() {
        // Without this, the exact-list assertions on the recent group would also see searches made
        // by earlier tests.
        RecordSQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("delete from records");
    }

    @Test
    public void j5_searchWithHistoryAndSuggestions() {
        SearchActivity a = open(SearchActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_recently_empty).getVisibility());
        // A fresh screen shows one suggestion button per hot word in the server's home state, read
        // from the same state the server answers from.
        assertEquals(server().state.getAsJsonObject("home").getAsJsonArray("hotwords").size(), texts(a, R.id.search_want_rg).size());
        // The surrounding spaces are typed on purpose; search() asserts that only the trimmed text
        // is passed on.
        assertEquals(SearchResultActivity.class.getName(), search(a, " 坚果 ").getComponent().getClassName());

        a = open(SearchActivity.class);
        // The trimmed text was stored once, so the reopened screen lists exactly one history
        // entry.
        assertEquals(Arrays.asList("坚果"), texts(a, R.id.search_recently_rg));
        assertEquals(Arrays.asList("三只松鼠坚果礼盒", "每日坚果混合装"), texts(a, R.id.search_want_rg));
        ((ViewGroup) a.findViewById(R.id.search_want_rg)).getChildAt(1).performClick();
        assertEquals("每日坚果混合装", shadowOf(a).getNextStartedActivity().getStringExtra("searchText"));

        a = open(SearchActivity.class);
        // The newest search is listed first: the suggestion tapped above now precedes the earlier
        // typed search.
        assertEquals(Arrays.asList("每日坚果混合装", "坚果"), texts(a, R.id.search_recently_rg));
        ((ViewGroup) a.findViewById(R.id.search_recently_rg)).getChildAt(1).performClick();
        assertEquals("坚果", shadowOf(a).getNextStartedActivity().getStringExtra("searchText"));

        a = open(SearchActivity.class);
        type(a, R.id.search_et, "x");
        a.findViewById(R.id.search_delete_imgBtn).performClick();
        // The delete button empties the history group, shows the empty label again and clears the
        // box, and the table is checked too so the wipe is not only visual.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.search_recently_rg)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_recently_empty).getVisibility());
        assertEquals("", ((EditText) a.findViewById(R.id.search_et)).getText().toString());
        assertEquals(0, records().size());
    }

    @Test
    public void historyKeepsEachTextOnce() {
        // The first two searches trim to the same text, and the third repeats through typing what
        // the suggestion tap at index 0 just searched. So only two rows remain, in insertion
        // order.
        search(open(SearchActivity.class), "坚果");
        search(open(SearchActivity.class), "坚果 ");
        ((ViewGroup) open(SearchActivity.class).findViewById(R.id.search_want_rg)).getChildAt(0).performClick();
        search(open(SearchActivity.class), "三只松鼠坚果礼盒");
        assertEquals(Arrays.asList("坚果", "三只松鼠坚果礼盒"), records());
    }

    @Test
    public void j6_resultsSortLoadMoreEmptyAndOpenAGood() {
        SearchResultActivity a = open(SearchResultActivity.class, new Intent().putExtra("searchText", "鞋"));
        // The first page for this keyword holds 10 goods.
        assertEquals(10, goods(a).size());
        assertEquals("耐克气垫跑步鞋", goods(a).get(0).getName());
        // The first price tap sorts high to low (dir -1) and the second low to high (dir 1),
        // checked by assertSorted.
        click(a, R.id.search_result_price_rb);
        assertSorted(goods(a), -1);
        click(a, R.id.search_result_price_rb);
        assertSorted(goods(a), 1);
        assertEquals("男士居家拖鞋", goods(a).get(0).getName());
        click(a, R.id.search_result_sale_rb);
        assertEquals("宝宝学步童鞋", goods(a).get(0).getName());

        ListView lv = a.findViewById(R.id.search_result_lv);
        // Each round reports the last row as visible and then an idle stop, which asks for the
        // next page; idle() lets that response land. Across the two rounds the list grows from 10
        // to 18 goods and islast is set.
        for (int page = 2; page <= 3; page++) {
            a.onScroll(lv, 0, lv.getCount(), lv.getCount());
            a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            idle();
        }
        assertEquals(18, goods(a).size());
        assertTrue(a.islast);

        // The row view is taken straight from the adapter, so the tap works without the list
        // laying out its rows.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.layout_myfollow_item_content).performClick();
        Intent detail = next(a, GoodDetailActivity.class);
        assertEquals(String.valueOf(goods(a).get(0).getId()), detail.getStringExtra("id"));

        click(a, R.id.search_result_all_rb); // else initData's own radio reset sends a second, keyword-less search that may answer last
        idle();
        // A keyword sent back from the search screen replaces the list with that keyword's two
        // goods.
        searchAgain(a, "坚果");
        assertEquals(Arrays.asList("三只松鼠坚果礼盒", "每日坚果混合装"), names(goods(a)));

        a = open(SearchResultActivity.class, new Intent().putExtra("searchText", "没有这种商品"));
        assertEquals(0, goods(a).size());
        // A keyword with no matches leaves no goods and shows the no_result view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_result).getVisibility());
    }

    @Test
    public void j6_brandAndCategoryModes() {
        // Brand mode shows the brand's name in the divide label and lists only that brand's goods.
        SearchResultActivity a = open(SearchResultActivity.class, new Intent().putExtra("SEARCH_BRAND", new SearchBean("耐克", "7", 5)));
        assertEquals("耐克", text(a, R.id.search_result_divide_tv));
        assertEquals(Arrays.asList("耐克气垫跑步鞋"), names(goods(a)));
        // The two-argument and the four-argument SearchBean both open category mode, each with its
        // own list of goods.
        a = open(SearchResultActivity.class, new Intent().putExtra("SEARCH_ITEM", new SearchBean("休闲零食", "201")));
        assertEquals(Arrays.asList("三只松鼠坚果礼盒", "良品铺子猪肉脯", "每日坚果混合装"), names(goods(a)));
        a = open(SearchResultActivity.class, new Intent().putExtra("SEARCH_ITEM", new SearchBean("男童上装", "100087", "1-1", 1)));
        assertEquals(Arrays.asList("男童加绒卫衣"), names(goods(a)));
    }

    /**
     * OK sends the picked attributes (by param) and a price range only when min <= max; Reset removes them and
     * unpicks the options, and a new search's filter groups drop the old picks.
     */
    @Test
    public void filterParams() {
        SearchResultActivity a = open(SearchResultActivity.class, new Intent().putExtra("searchText", "鞋"));
        // A range of 100 to 300 leaves 7 of the 10 goods, and each of them is checked to lie
        // inside that range.
        ok(a, false, "100", "300");
        assertEquals(7, goods(a).size());
        for (SearchGoodBean.DataBean g : goods(a)) assertTrue(price(g) >= 100 && price(g) <= 300);
        ok(a, false, "300", "100");
        // An inverted range still leaves 7 goods; only the Reset below brings back all 10.
        assertEquals(7, goods(a).size());
        click(filter(a), R.id.pop_filter_reset_tv);
        assertEquals(10, goods(a).size());
        // Picking the first brand with empty price boxes narrows the list to that brand's single
        // good.
        ok(a, true, "", "");
        assertEquals(Arrays.asList("耐克气垫跑步鞋"), names(goods(a)));
        searchAgain(a, "坚果");
        // After a new search the earlier brand pick is gone, so a wide price range returns both
        // goods for the new keyword.
        ok(a, false, "1", "100000");
        assertEquals(Arrays.asList("三只松鼠坚果礼盒", "每日坚果混合装"), names(goods(a)));
        // offline the groups are not reloaded, so only Reset itself unpicks an option
        offline();
        View pop = filter(a);
        RadioGroup brands = pop.findViewById(R.id.more_ly).findViewById(R.id.search_recently_rg);
        brands.getChildAt(0).performClick();
        click(pop, R.id.pop_filter_reset_tv);
        // RadioGroup reports -1 when no button is checked, so this shows that Reset itself
        // unpicked the brand.
        assertEquals(-1, brands.getCheckedRadioButtonId());
    }

    /** A pull while the first search and filter requests still wait on the server, then two stops at the footer before page 2 came. */
    @Test
    public void pullWhileLoadingAndTwoStopsAtTheFooter() throws Exception {
        SearchResultActivity a;
        synchronized (server()) { // the server answers nothing until the pull has been made
            // Building the activity sends the first search and filter requests, which stay
            // unanswered while this block holds the server's monitor.
            a = Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("searchText", "鞋")).setup().get();
            PtrFrameLayout ptr = a.findViewById(R.id.refresh_layout);
            // The pull is started through the layout's private handler field because no drag
            // gesture is simulated.
            Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
            handler.setAccessible(true);
            ((PtrHandler) handler.get(ptr)).onRefreshBegin(ptr);
        }
        idle();
        // Once the monitor is released and the queue drained, loading has ended with one page of
        // 10 goods, and the filter groups have been filled.
        assertFalse(loading());
        assertEquals(10, goods(a).size());
        assertTrue(((ViewGroup) filter(a).findViewById(R.id.more_ly)).getChildCount() > 0);

        ListView lv = a.findViewById(R.id.search_result_lv);
        a.onScroll(lv, 0, lv.getCount(), lv.getCount());
        a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second idle stop arrives before page 2 has landed; the total of 18 shows page 2 was
        // added only once.
        a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
        assertEquals(18, goods(a).size());
    }

    /** Types text into the box and presses the search button; returns the results intent it starts or returns. */
    private static Intent search(SearchActivity a, String text) {
        EditText et = a.findViewById(R.id.search_et);
        // The box is given focus before the text and the click, as a user's tap on it would leave
        // it.
        shadowOf(a).setCurrentFocus(et);
        et.setText(text);
        a.findViewById(R.id.search).performClick();
        // When the screen was opened from the result screen with ISINRESULT, a search hands its
        // intent back as the activity result rather than starting a new screen, so the helper
        // reads whichever applies.
        Intent next = a.getIntent().getBooleanExtra("ISINRESULT", false) ? shadowOf(a).getResultIntent() : shadowOf(a).getNextStartedActivity();
        assertEquals(text.trim(), next.getStringExtra("searchText"));
        return next;
    }

    /** Taps the result screen's search bar, searches text there and hands the answer back. */
    private static void searchAgain(SearchResultActivity a, String text) {
        a.findViewById(R.id.search_result_et).performClick();
        // Tapping the result screen's bar starts the search screen for a result; the helper opens
        // it with that same intent, so ISINRESULT steers search() to the result path.
        ShadowActivity.IntentForResult again = shadowOf(a).getNextStartedActivityForResult();
        SearchActivity s = open(SearchActivity.class, again.intent);
        search(s, text);
        // The search screen's result code and intent are fed back to the result screen, and idle()
        // lets the new request finish.
        shadowOf(a).receiveResult(again.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        idle();
    }

    private static List<String> texts(Activity a, int group) {
        List<String> out = new ArrayList<>();
        ViewGroup g = a.findViewById(group);
        // Every child of the group is cast to TextView, so a group with other kinds of children
        // would throw.
        for (int i = 0; i < g.getChildCount(); i++) out.add(((TextView) g.getChildAt(i)).getText().toString());
        return out;
    }

    private static List<String> records() {
        List<String> out = new ArrayList<>();
        // Ordering by id returns the rows in the order they were inserted; try-with-resources
        // closes the cursor.
        try (Cursor c = RecordSQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select name from records order by id", null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    private static View filter(SearchResultActivity a) {
        click(a, R.id.search_result_filt_layout);
        return popup();
    }

    /** Opens the filter, picks the first option of its first group (the brands) if asked, types the prices, presses OK. */
    private static void ok(SearchResultActivity a, boolean firstBrand, String min, String max) {
        View pop = filter(a);
        if (firstBrand) ((ViewGroup) pop.findViewById(R.id.more_ly).findViewById(R.id.search_recently_rg)).getChildAt(0).performClick();
        type(pop, R.id.pop_filter_minprice_et, min);
        type(pop, R.id.pop_filter_maxprice_et, max);
        click(pop, R.id.pop_filter_ok_tv);
    }

    private static List<SearchGoodBean.DataBean> goods(SearchResultActivity a) {
        ListView lv = a.findViewById(R.id.search_result_lv);
        List<SearchGoodBean.DataBean> out = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            // Only DataBean items are kept, so any list item of another type does not count as a
            // good.
            if (lv.getItemAtPosition(i) instanceof SearchGoodBean.DataBean) out.add((SearchGoodBean.DataBean) lv.getItemAtPosition(i));
        }
        return out;
    }

    private static List<String> names(List<SearchGoodBean.DataBean> goods) {
        List<String> out = new ArrayList<>();
        for (SearchGoodBean.DataBean g : goods) out.add(g.getName());
        return out;
    }

    private static double price(SearchGoodBean.DataBean g) {
        // The price arrives as a string, so a non-numeric value throws NumberFormatException.
        return Double.parseDouble(g.getServer_price());
    }

    private static void assertSorted(List<SearchGoodBean.DataBean> goods, int dir) {
        // Multiplying by dir turns one check into both orders. For example, dir -1 with prices 300
        // then 200 gives -1 × (200 - 300) = 100 ≥ 0, which passes. Equal neighbours pass, and
        // lists of zero or one item pass.
        for (int i = 1; i < goods.size(); i++) assertTrue(dir * (price(goods.get(i)) - price(goods.get(i - 1))) >= 0);
    }
}
