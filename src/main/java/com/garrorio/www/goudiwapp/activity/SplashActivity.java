/*
 * Sends the launch to one of two screens based on a stored flag, then finishes itself so Back does
 * not return to it.
 */
package com.garrorio.www.goudiwapp.activity;

import android.app.Activity;
import android.os.Bundle;

import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.SPUtils;

/**
 * Launcher: the intro pages on the first start (until LinkPageActivity stores "fristload" as false),
 * the main tabs after that.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes true as the default, so the intro pages open unless the flag has been stored as
        // false.
        startActivity(SPUtils.getBoolean(this, "fristload", true)
                ? APPIntent.getLinkPageActivity(this) : APPIntent.getMainActivity(this));
        finish();
    }
}
