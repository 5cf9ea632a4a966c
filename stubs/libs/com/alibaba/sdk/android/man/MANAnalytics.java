// Stand-in for Alibaba Mobile Analytics (com.alibaba.sdk.android.man): own code written from the app's calls, not the maker's.
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/** Remembers the start-up, the signed-in account and registrations. */
public class MANAnalytics {
    private boolean started;
    private String userNick, userId;

    public synchronized void init(Application application, Context context) {
        started = true;
        Log.d("MAN", "init " + context.getPackageName());
    }

    public synchronized void updateUserAccount(String nick, String id) {
        userNick = nick;
        userId = id;
        Log.d("MAN", "user account " + nick + " / " + id);
    }

    public synchronized void userRegister(String nick) {
        Log.d("MAN", "user register " + nick);
    }
}
