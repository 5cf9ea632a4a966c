/*
 * Boots the app the way the system does and prints what its first real screen shows. The stub
 * server is started first, and its base URL is printed. The launcher activity is set up only to
 * capture the activity it starts next, which is then built, made visible and given time for its
 * requests. The visible views are walked depth-first, and each TextView with text is printed,
 * indented by its depth.
 */
package com.garrorio.www.goudiwapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.util.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command, skipped by plain mvn test (its name matches none of surefire's patterns):
 * mvn -B test -Dtest=StartApp [-Dfristload=false, a later start]. Starts the stub shop server, launches the
 * launcher as the system does, follows the screen it opens and prints that screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @BeforeClass
    public static void startServer() {
        System.out.println("stub shop server: " + JobTestSupport.server().baseUrl());
    }

    @Test
    public void start() throws Exception {
        // Only the exact string false writes the flag, so the launcher takes its later-start path;
        // any other value leaves the stored flag untouched.
        if ("false".equals(System.getProperty("fristload"))) {
            SPUtils.writeBoolean(RuntimeEnvironment.getApplication(), "fristload", false);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(activity(launch), launch).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The screen is made visible so isShown() reflects real visibility in print().
        Activity a = Robolectric.buildActivity(activity(next), next).setup().visible().get();
        JobTestSupport.idle();
        System.out.println("=== " + a.getClass().getName() + " ===");
        print(a.getWindow().getDecorView(), 0);
        System.out.println("=== end ===");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activity(Intent i) throws ClassNotFoundException {
        // The unchecked cast assumes the intent's component names an Activity class.
        return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
    }

    private static void print(View v, int depth) {
        // A hidden view returns at once, so its children are skipped even if they are visible
        // themselves.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // depth zero chars are replaced by spaces, so depth 3 prints three spaces before the
            // text.
            System.out.println(new String(new char[depth]).replace('\0', ' ') + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), depth + 1);
        }
    }
}
