/*
 * Registers three activities with the shared ActivityManager, removes one, and checks that
 * clearing everything except the main screen finishes only the one that is still registered and is
 * not MainActivity. The activities are built without being created, so isFinishing reflects only
 * what the manager did.
 */
package com.garrorio.www.goudiwapp.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garrorio.www.goudiwapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {
    @Test
    public void clearAllActivityExceptMainFinishesAllButMain() {
        Activity main = Robolectric.buildActivity(MainActivity.class).get();
        Activity other = Robolectric.buildActivity(Activity.class).get();
        Activity removed = Robolectric.buildActivity(Activity.class).get();
        ActivityManager manager = ActivityManager.getInstance();
        manager.addActivity(main);
        manager.addActivity(other);
        manager.addActivity(removed);
        // The removed activity is no longer registered, so clearing leaves it unfinished.
        manager.deleteActivity(removed);

        manager.clearAllActivityExceptMain();

        assertFalse(main.isFinishing());
        assertTrue(other.isFinishing());
        assertFalse(removed.isFinishing());
        // The manager comes from getInstance, so the remaining entries are removed to keep other
        // tests from finding them registered.
        manager.deleteActivity(main);
        manager.deleteActivity(other);
    }
}
