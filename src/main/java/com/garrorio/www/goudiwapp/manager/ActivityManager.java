/*
 * Keeps a process-wide list of activities behind an eagerly created singleton, so any code can
 * finish a group of them. Entries change only through addActivity and deleteActivity; the finish
 * loops call finish() but never remove anything.
 */
package com.garrorio.www.goudiwapp.manager;

import android.app.Activity;

import com.garrorio.www.goudiwapp.MainActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity栈管理
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();

    /**
     * Copy-on-write: the loops below walk a snapshot.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void deleteActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭该类的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // Uses an exact class match with ==, so subclasses of cls are not finished. The
            // instanceof test in clearAllActivityExceptMain, by contrast, also spares subclasses
            // of MainActivity.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭所有Activity
     */
    public void clearAllActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * 关闭除MainActivity外的所有Activity
     */
    public void clearAllActivityExceptMain() {
        for (Activity activity : activities) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }
}
