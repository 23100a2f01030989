/*
 * Checks the technical principle screen. Opened with the same kind of explicit intent the settings
 * entry carries, it shows that entry's title in upper case and finishes when its back icon is
 * clicked.
 */
package com.velmetor.fastcharger.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.velmetor.fastcharger.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TecPrincipleActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsItsTitleAndBackCloses() {
        // The intent of the settings list's principle entry
        Intent intent = new Intent().setClassName(app.getPackageName(), TecPrincipleActivity.class.getName());
        TecPrincipleActivity activity = Robolectric.buildActivity(TecPrincipleActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.main_setting_title_tec_principle).toUpperCase(),
                ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

        // The screen's own back icon closes it; no system back press is involved.
        activity.findViewById(R.id.back_icon).performClick();
        assertTrue(activity.isFinishing());
    }
}
