/*
 * Checks that LoadingActivity shows the app name in its top text once the main looper has run.
 */
package com.velmetor.fastcharger.features.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.velmetor.fastcharger.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    @Test
    public void showsTheAppName() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Drains the tasks posted during setup, which may set the text after the activity is
        // created.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.top_info_result)).getText().toString());
    }
}
