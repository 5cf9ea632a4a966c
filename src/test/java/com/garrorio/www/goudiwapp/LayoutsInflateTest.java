/*
 * Inflates every layout file in src/main/res/layout with AppTheme, and collects every failure
 * instead of stopping at the first one. The file names, without their .xml suffix, are matched
 * against the fields of R.layout, so layouts that come from libraries are skipped. The test then
 * checks that every file had a field, that none failed, and that the number of successes equals
 * the number of files.
 */
package com.garrorio.www.goudiwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Issue 6: every layout of src/main/res/layout inflates against the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        // The path is relative to the working directory, so the test only finds the files when it
        // runs from the module folder.
        String[] files = new File("src/main/res/layout").list();
        assertTrue(files != null && files.length > 0);
        List<String> own = new ArrayList<>();
        for (String f : files) {
            // For example, "activity_main.xml" becomes "activity_main", which is the name of its
            // R.layout field.
            own.add(f.replace(".xml", ""));
        }
        ContextThemeWrapper ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Passing a parent without attaching lets the root's layout params resolve without adding
        // the view anywhere.
        FrameLayout parent = new FrameLayout(ctx);
        List<String> failed = new ArrayList<>();
        int done = 0;
        for (Field field : R.layout.class.getFields()) {
            // remove() both skips layouts that are not in this folder and marks the matched file,
            // so only unmatched files are left in own.
            if (!own.remove(field.getName())) {
                continue;
            }
            try {
                inflater.inflate(field.getInt(null), parent, false);
                done++;
            } catch (Exception | Error e) {
                String why = field.getName();
                for (Throwable t = e; t != null; t = t.getCause()) {
                    // Appends the cause chain, giving a message of the form "name <- outer
                    // exception <- root cause".
                    why += " <- " + t;
                }
                failed.add(why);
            }
        }
        assertEquals("layouts without an R.layout field", new ArrayList<String>(), own);
        assertEquals(String.join("\n", failed), 0, failed.size());
        // This holds only when every file both matched a field and inflated.
        assertEquals(files.length, done);
    }
}
