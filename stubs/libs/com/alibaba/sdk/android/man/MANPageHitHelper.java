// Stand-in for Alibaba Mobile Analytics (com.alibaba.sdk.android.man): own code written from the app's calls, not the maker's.
package com.alibaba.sdk.android.man;

import android.app.Activity;

import java.util.Map;

/** The page on screen and its properties; nothing is recorded. */
public class MANPageHitHelper {
    /**
     * Empty here; MAN records page views here.
     */
    public void pageAppear(Activity activity) {
    }

    public void pageDisAppear(Activity activity) {
    }

    public void updatePageProperties(Map<String, String> props) {
    }
}
