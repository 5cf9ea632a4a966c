// Stand-in for Alibaba Mobile Analytics (com.alibaba.sdk.android.man): own code written from the app's calls, not the maker's.
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

/** Start-up, the signed-in account and registrations; nothing is recorded. */
public class MANAnalytics {
    /**
     * Empty here, unlike MAN, whose init starts analytics.
     */
    public void init(Application application, Context context) {
    }

    public void updateUserAccount(String nick, String id) {
    }

    public void userRegister(String nick) {
    }
}
