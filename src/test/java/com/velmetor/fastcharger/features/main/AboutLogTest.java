package com.velmetor.fastcharger.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velmetor.fastcharger.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import app.base.util.Logger;

@RunWith(RobolectricTestRunner.class)
public class AboutLogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionAndEveryEleventhCopyrightTapOpensTheLog() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent(app, AboutActivity.class)).setup().get();
        // The expected title is the about string upper-cased with the default locale.
        assertEquals(app.getString(R.string.setting_about).toUpperCase(), text(about, R.id.title_text));
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(versionName, text(about, R.id.versioninfo));

        View copyright = about.findViewById(R.id.copyright);
        ShadowActivity shadow = shadowOf(about);
        // Two rounds show that the tap count starts over after the log opens: taps 1 to 10 start
        // nothing, the 11th starts LogActivity, and the next ten start nothing again.
        for (int round = 0; round < 2; round++) {
            for (int tap = 1; tap <= 10; tap++) {
                copyright.performClick();
                // getNextStartedActivity also removes what it returns, so each check sees only the
                // start caused by that tap.
                assertNull("tap " + tap, shadow.getNextStartedActivity());
            }
            copyright.performClick();
            assertEquals(LogActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logShowsEachLogFileOrNoLogs() {
        Intent start = new Intent(app, LogActivity.class);
        LogActivity empty = Robolectric.buildActivity(LogActivity.class, start).setup().get();
        // With no log file written yet, the content view shows the literal text No logs.
        assertEquals("No logs", text(empty, R.id.log_content));

        Logger.e("AboutLogTest", "charge line 42");
        File[] files = Logger.getLogFiles();
        // Built after Logger.e so that its setup finds the new file; each file's name is expected
        // in the text, followed by a newline.
        LogActivity shown = Robolectric.buildActivity(LogActivity.class, start).setup().get();
        String log = text(shown, R.id.log_content);
        assertTrue(log, log.contains(files[0].getName() + "\n"));
        assertTrue(log, log.contains("charge line 42"));
    }
}
