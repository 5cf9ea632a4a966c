// Stand-in for Alibaba Mobile Analytics (com.alibaba.sdk.android.man): own code written from the app's calls, not the maker's.
package com.alibaba.sdk.android.man;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Remembers the page on screen and its properties. */
public class MANPageHitHelper {
    private String page;
    private final Map<String, String> properties = new HashMap<>();

    public synchronized void pageAppear(Activity activity) {
        page = activity.getClass().getSimpleName();
        properties.clear();
        Log.d("MAN", "page appear " + page);
    }

    public synchronized void pageDisAppear(Activity activity) {
        Log.d("MAN", "page disappear " + activity.getClass().getSimpleName());
        if (activity.getClass().getSimpleName().equals(page)) page = null;
    }

    public synchronized void updatePageProperties(Map<String, String> props) {
        properties.putAll(props);
        Log.d("MAN", "page properties " + page + " " + properties);
    }
}
