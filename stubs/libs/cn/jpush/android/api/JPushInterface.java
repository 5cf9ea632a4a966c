// Stand-in for the JPush client (cn.jpush.android.api): own code written from the app's calls, not the maker's.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps the device's push tags in memory; nothing is sent. */
public class JPushInterface {
    private static final String TAG = "JPush";
    private static final Set<String> TAGS = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static boolean debug;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void resumePush(Context context) {
        Log.d(TAG, "resume push");
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        synchronized (TAGS) {
            TAGS.clear();
            TAGS.addAll(tags);
        }
        if (debug) Log.d(TAG, "setTags #" + sequence + " " + tags);
    }

    public static void cleanTags(Context context, int sequence) {
        TAGS.clear();
        if (debug) Log.d(TAG, "cleanTags #" + sequence);
    }

    /** The tags set on this device (a copy). */
    public static Set<String> getTags() {
        synchronized (TAGS) {
            return new LinkedHashSet<>(TAGS);
        }
    }
}
