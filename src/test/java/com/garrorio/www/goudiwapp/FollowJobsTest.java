/*
 * Drives the follow list, follow search and search result screens under Robolectric against a
 * shared stub shop server, checking both what the lists show and what stays in the server's
 * follows array. The server is fetched once for the class, and each test snapshots the server
 * state, logs in, and has the snapshot restored afterwards, so follows deleted in one test are
 * back for the next. Screens are chained by taking the intent one activity started and opening the
 * target activity with it.
 */
package com.garrorio.www.goudiwapp;

import static com.garrorio.www.goudiwapp.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garrorio.www.goudiwapp.activity.GoodDetailActivity;
import com.garrorio.www.goudiwapp.activity.followactivity.MyFollowActivity;
import com.garrorio.www.goudiwapp.activity.followactivity.MyFollowSearchActivity;
import com.garrorio.www.goudiwapp.activity.followactivity.MyFollowSearchResultActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;

/** J50 and J51: the follow lists by month, edit and swipe delete, the empty page; searching follows with history. */
@RunWith(RobolectricTestRunner.class)
public class FollowJobsTest {
    /**
     * Shared by every test; set once in startServer and read by follows().
     */
    static ShopServer srv;
    /**
     * Whole server state as it was before the test; restore puts it back after any deletions.
     */
    private JsonObject saved;

    @BeforeClass
    public static void startServer() {
        srv = JobTestSupport.server();
    }

    @Before
    public void save() {
        // The snapshot is taken before login or any screen can change server state.
        saved = JobTestSupport.snapshot();
        JobTestSupport.login(RuntimeEnvironment.getApplication());
    }

    @After
    public void restore() {
        JobTestSupport.restore(saved);
    }

    /**
     * Counts the follows the server still holds for user id 1, the user these tests compare
     * against; e.g. after the batch delete in j50 it must be 4.
     */
    private static long follows() {
        return ShopServer.list(srv.state.getAsJsonArray("follows")).stream().filter(f -> ShopServer.num(f, "user_id") == 1).count();
    }

    @Test
    public void j50_followListsDeleteAndEmptyPage() {
        MyFollowActivity a = open(MyFollowActivity.class, new Intent());
        ListView one = a.findViewById(R.id.activity_myfollow_onemonth_lv), three = a.findViewById(R.id.activity_myfollow_threemonth_lv);
        GridView like = a.findViewById(R.id.fragment_like_gv);
        // Expected: three rows in the one-month list, two in the three-month list, eight items in
        // the like grid, and the first one-month row's title.
        assertEquals("3 2 8 海尔55英寸智能电视", rows(one).getCount() + " " + rows(three).getCount() + " " + like.getAdapter().getCount()
                + " " + text(row(one, 0), R.id.layout_myfollow_item_title_tv));
        click(row(one, 0), R.id.layout_myfollow_item_content);
        // Tapping a row's content opens the goods detail with that good's id as a string extra.
        assertEquals("1015", next(a, GoodDetailActivity.class).getStringExtra("id"));
        click(a, R.id.activity_myfollow_edit_tv);
        click(a, R.id.activity_myfollow_editdelete_btn);
        // With nothing ticked, the edit-mode delete only shows a prompt.
        assertEquals("请选择要删除的商品", toast());
        click(row(one, 0), R.id.chb_layout);
        click(row(three, 1), R.id.chb_layout);
        // The edit counter adds up ticks across both month lists, here one in each.
        assertEquals("2", text(root(a), R.id.activity_myfollow_editnum_tv));
        click(a, R.id.activity_myfollow_editdelete_btn);
        // Each list lost its ticked row, and the server now keeps 4 follows for the user.
        assertEquals("2 1 4", rows(one).getCount() + " " + rows(three).getCount() + " " + follows());
        click(row(three, 0), R.id.layout_myfollow_item_delete_btn);
        // Deleting the last remaining three-month row hides that section's header.
        assertEquals(View.GONE, a.findViewById(R.id.activity_myfollow_theremonth_header).getVisibility());
        click(row(one, 0), R.id.layout_myfollow_item_delete_btn);
        // Row 0 is clicked twice because the list shifts up after each delete, so the two
        // remaining one-month rows go and the empty page appears.
        click(row(one, 0), R.id.layout_myfollow_item_delete_btn);
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyfollow_layout).getVisibility());
        click(a, R.id.layout_emptycart_btn);
        // The -1 default makes a missing extra fail instead of passing as fragment 0.
        assertEquals(0, next(a, MainActivity.class).getIntExtra("currentFragment", -1));
    }

    @Test
    public void j51_searchFollowsWithHistory() {
        MyFollowActivity a = open(MyFollowActivity.class, new Intent());
        click(a, R.id.activity_myfollow_search_ll);
        // The search screen is opened with the intent the follow page started.
        MyFollowSearchActivity s = open(MyFollowSearchActivity.class, next(a, MyFollowSearchActivity.class));
        enter(s, R.id.activity_search_et, "电视");
        // Entering the term is enough to start the result screen; no separate submit click is
        // made.
        MyFollowSearchResultActivity r = open(MyFollowSearchResultActivity.class, next(s, MyFollowSearchResultActivity.class));
        ListView lv = r.findViewById(R.id.activity_myfollow_threemonth_lv);
        assertEquals("1 海尔55英寸智能电视 电视", rows(lv).getCount() + " " + text(row(lv, 0), R.id.layout_myfollow_item_title_tv)
                + " " + text(root(r), R.id.search_name));
        click(row(lv, 0), R.id.layout_myfollow_item_delete_btn);
        // Deleting the only match shows the empty layout on the result screen and leaves 5 follows
        // on the server.
        assertEquals(View.VISIBLE + " 5", r.findViewById(R.id.emptyfollow_layout).getVisibility() + " " + follows());
        // A fresh search screen must list the earlier term in its recent-search group, and
        // clicking it restarts the result screen with that term.
        s = open(MyFollowSearchActivity.class, new Intent());
        RadioGroup history = s.findViewById(R.id.search_recently_rg);
        for (int i = 0; i < history.getChildCount(); i++) {
            if ("电视".equals(((RadioButton) history.getChildAt(i)).getText().toString())) history.getChildAt(i).performClick();
        }
        assertEquals("电视", next(s, MyFollowSearchResultActivity.class).getStringExtra(MyFollowSearchActivity.SEARCHFOLLOW));
    }

    /** Follow results with an empty term or no network leave no loading view; backing out of the search screen with no search is safe. */
    @Test
    public void followResultsEmptyTermAndOffline() {
        MyFollowSearchResultActivity r = open(MyFollowSearchResultActivity.class, new Intent().putExtra(MyFollowSearchActivity.SEARCHFOLLOW, ""));
        assertFalse(loading());
        click(r, R.id.activity_myfollow_search_ll);
        // Returning from the search screen with result code 0 and no data must not break the
        // result screen.
        shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, 0, null);
        idle();
        // With the network cut, a non-empty term must still end with no loading view.
        offline();
        open(MyFollowSearchResultActivity.class, new Intent().putExtra(MyFollowSearchActivity.SEARCHFOLLOW, "电视"));
        assertFalse(loading());
    }
}
