// Stand-in for the JPush client (cn.jpush.android.api): own code written from the app's calls, not the maker's.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps the device's push tags in memory; nothing is sent. */
public class JPushInterface {
    private static final Set<String> TAGS = new LinkedHashSet<>();

    public static void setDebugMode(boolean enable) {
    }

    public static void init(Context context) {
    }

    public static void resumePush(Context context) {
    }

    /**
     * Kept in memory here, unlike JPush, which sends tags to its service.
     */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        TAGS.clear();
        TAGS.addAll(tags);
    }

    public static void cleanTags(Context context, int sequence) {
        TAGS.clear();
    }
}
