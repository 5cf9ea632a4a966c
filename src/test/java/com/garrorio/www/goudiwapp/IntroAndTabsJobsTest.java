/*
 * Tests for the first-run intro and the main tab bar. SplashActivity routes to the intro or to
 * MainActivity depending on the "fristload" flag kept through SPUtils, and launch() reports which
 * one it started. Both tests that launch first expect the intro, so each test begins with that
 * flag unset. The tab tests find the single visible fragment in R.id.content and check it against
 * the bottom radio buttons.
 */
package com.garrorio.www.goudiwapp;

import static com.garrorio.www.goudiwapp.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.garrorio.www.goudiwapp.activity.LinkPageActivity;
import com.garrorio.www.goudiwapp.activity.SplashActivity;
import com.garrorio.www.goudiwapp.fragment.CartFragment;
import com.garrorio.www.goudiwapp.fragment.CategoryFragment;
import com.garrorio.www.goudiwapp.fragment.HomeFragment;
import com.garrorio.www.goudiwapp.fragment.MineFragment;
import com.garrorio.www.goudiwapp.util.SPUtils;
import com.garrorio.www.goudiwapp.widget.LinkPagerBannerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J1 first-run intro and J2 main tabs. */
@RunWith(RobolectricTestRunner.class)
public class IntroAndTabsJobsTest {
    @BeforeClass
    public static void server() {
        // Starts the shared stub server before any activity is built, so that screens needing data
        // have somewhere to send their requests.
        JobTestSupport.server();
    }

    private static String launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Returns the class of the next activity the application started; reading it also removes
        // it from the queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheIntroWhoseGoOpensTheTabsAndLaterStartsSkipIt() {
        // The first start goes to the intro.
        assertEquals(LinkPageActivity.class.getName(), launch());
        LinkPageActivity intro = Robolectric.buildActivity(LinkPageActivity.class).setup().visible().get();
        ViewPager pager = intro.findViewById(R.id.img_viewPager);
        // Three pictures; the go button is expected on the last one, at index 2.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertTrue(intro.findViewById(R.id.go_img).isShown());
        intro.findViewById(R.id.go_img).performClick();
        next(intro, MainActivity.class);
        // The flag is read with default true, so an absent key counts as a first start. After go,
        // it must be stored as false, which makes the next launch open MainActivity.
        assertFalse(SPUtils.getBoolean(intro, "fristload", true));
        assertTrue(intro.isFinishing());
        assertEquals(MainActivity.class.getName(), launch());
    }

    /** Started, the intro's pictures move on every 3 s up to the one with the go button, and stop when paused. */
    @Test
    public void introPicturesCycleUntilPaused() {
        LinkPageActivity intro = Robolectric.buildActivity(LinkPageActivity.class).setup().visible().get();
        LinkPagerBannerView banner = intro.findViewById(R.id.banner);
        ViewPager pager = intro.findViewById(R.id.img_viewPager);
        // Two 3 s steps from item 0 end on item 2, the last picture, where the go button is shown.
        cyclesUntilPaused(pager, banner::startImageCycle, banner::pushImageCycle);
        assertTrue(intro.findViewById(R.id.go_img).isShown());
    }

    @Test
    public void backOnTheIntroLeavesTheNextStartOnTheIntro() {
        LinkPageActivity intro = Robolectric.buildActivity(LinkPageActivity.class).setup().get();
        // Leaving by back does not clear the first-start flag, so the following launch still shows
        // the intro.
        intro.onBackPressed();
        assertTrue(intro.isFinishing());
        assertEquals(LinkPageActivity.class.getName(), launch());
    }

    /**
     * Returns the one fragment in R.id.content that is not hidden. The assertion fails if a second
     * one is visible, and the result is null if none is.
     */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content && !f.isHidden()) {
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void bottomButtonsSwitchTheTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertTrue(shown(main) instanceof HomeFragment);
        // Cart is visited twice, so switching back to a fragment that has already been shown is
        // covered.
        int[] buttons = {R.id.rb_devide, R.id.rb_cart, R.id.rb_mine, R.id.rb_home, R.id.rb_cart};
        Class<?>[] tabs = {CategoryFragment.class, CartFragment.class, MineFragment.class, HomeFragment.class, CartFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            idle();
            assertEquals(tabs[i], shown(main).getClass());
            assertTrue(((RadioButton) main.findViewById(buttons[i])).isChecked());
        }
    }

    @Test
    public void afterScrollingHomeTheHomeButtonScrollsItBackToTheTop() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // Scrolling 2000 px down must move the first visible position past 0. Otherwise the scroll
        // back to the top would prove nothing.
        list.scrollBy(0, 2000);
        assertTrue(((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        main.findViewById(R.id.rb_home).performClick();
        // Ten seconds of looper time lets the scroll started by tapping the already-selected home
        // button finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, ((GridLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void theCurrentFragmentExtraSelectsTheTab() {
        // Extra value 3 selects the mine tab.
        MainActivity main = open(MainActivity.class, new Intent().putExtra("currentFragment", 3));
        assertTrue(shown(main) instanceof MineFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_mine)).isChecked());
        // The activity removes the extra once it has used it.
        assertFalse(main.getIntent().hasExtra("currentFragment"));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back does not finish the activity, it only shows the toast. The second back
        // comes at the same looper time, so it falls inside the activity's window and finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出", toast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
