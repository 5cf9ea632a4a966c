// Stand-in for Alibaba Mobile Analytics (com.alibaba.sdk.android.man): own code written from the app's calls, not the maker's.
package com.alibaba.sdk.android.man;

/** Analytics that send nothing. */
public class MANService {
    private final MANPageHitHelper pageHitHelper = new MANPageHitHelper();
    private final MANAnalytics analytics = new MANAnalytics();

    public MANPageHitHelper getMANPageHitHelper() {
        return pageHitHelper;
    }

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
