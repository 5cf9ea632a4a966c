/*
 * Checks the upgrade prompt on the main screen against the stub server's app state. The seeded
 * version_code is captured once, each test sets its own version, and an After method restores the
 * seeded one, so the other tests see the server unchanged. A newer version shows the dialog with
 * the server's upgrade text, and confirming starts UpdateService. The test runs that service
 * itself and reads the downloaded file back. An equal version shows no dialog.
 */
package com.garrorio.www.goudiwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import me.shenfan.updateapp.UpdateService;

/** J4: home compares the server's version with the installed one and offers the APK download when it is newer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
    /**
     * Read once before any test so restoreVersion can put back the server's own value.
     */
    private static String seeded;

    @BeforeClass
    public static void startServer() {
        seeded = app().get("version_code").getAsString();
    }

    @Before
    public void clearFileProviderCache() {
        JobTestSupport.clearFileProviderCache();
    }

    @After
    public void restoreVersion() {
        setVersion(seeded);
    }

    @Test
    public void j4_newerVersionDownloadsTheApk() throws Exception {
        setVersion("9.9");
        // External storage is reported mounted before home starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Dialog d = startHome();
        assertEquals(app().get("upgrade_point").getAsString(), ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        d.findViewById(R.id.tv_confirm).performClick();
        assertEquals("下载中...请稍候", JobTestSupport.toast());

        Application ctx = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(ctx).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the started service, so the test creates it and delivers the
        // start command itself.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        File apk = new File(ctx.getFilesDir(), "update.apk");
        // Polls until the downloaded file has content.
        JobTestSupport.waitFor(() -> apk.length() > 0);
        // The stub serves a body naming the apk path from its state, so this compares the whole
        // file with that expected text.
        assertEquals("PK stub apk /apk/" + app().get("apk").getAsString(), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void j4_equalVersionShowsNothing() {
        setVersion("1.0.0");
        assertNull(startHome());
    }

    private static JsonObject app() {
        return JobTestSupport.server().state.getAsJsonObject("app");
    }

    private static void setVersion(String v) {
        // The version is changed under the server's monitor, the same lock the search test holds
        // to stall the server's answers.
        synchronized (JobTestSupport.server()) {
            app().addProperty("version_code", v);
        }
    }

    /** Starts the app's main screen (home tab) and returns the upgrade dialog it shows, or null. */
    private static Dialog startHome() {
        Robolectric.buildActivity(MainActivity.class).setup();
        JobTestSupport.idle();
        // Only a dialog still showing whose confirm button reads 立即更新 counts, so other dialogs on
        // the list are ignored.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView ok = d.findViewById(R.id.tv_confirm);
            if (d.isShowing() && ok != null && "立即更新".equals(ok.getText().toString())) return d;
        }
        return null;
    }
}
