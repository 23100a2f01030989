/*
 * Robolectric checks of three shared helpers: file size formatting, finding the SD card path from
 * mount lines, and building an alert dialog from a DialogActions callback. The size cases pin
 * exact strings, including the space in "0 KB" and its absence in "1.5KB". The dialog test logs
 * each callback into a list and checks both the dialog's views and the order of dismissal and
 * callback.
 */
package app.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
    @Test
    public void sizesFormat() {
        // 1536 bytes is 1536 / 1024 = 1.5 KB.
        assertEquals("1.5KB", FileSizeUtils.formatSizeOneDecimal(1536));
        assertEquals("0 KB", FileSizeUtils.formatSize(0, 1));
        // 1610612736 bytes is 1.5 × 1024³, so the value is shown in GB.
        assertEquals("1.5GB", FileSizeUtils.formatSize(1610612736L, 1));
        SizeResult result = FileSizeUtils.toSizeResult(1536);
        assertEquals(1.5f, result.size, 0f);
        assertEquals("KB", result.unit);
    }

    @Test
    public void sdCardPathFromMountLinesNamesTheDirectory() {
        // The expected result is the second field of the line for the vold block device.
        String mounts = "Filesystem\n/dev/block/vold/179:1 /mnt/sdcard/external_sd vfat rw 0 0\n";
        assertEquals("/mnt/sdcard/external_sd",
                StoragePathUtils.findSdCardPath(new String[]{"printf", mounts}, null));
    }

    @Test
    public void dialogShowsTextsAndDismissesBeforeThePositiveCallback() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callbacks read the dialog that is assigned only
        // after they are created.
        final AlertDialog[] dialog = new AlertDialog[1];
        final List<String> calls = new ArrayList<String>();
        dialog[0] = DialogUtils.buildDialog(new DialogUtils.DialogActions() {
            public String getMessage() { return "Message"; }
            public String getTitle() { return "Title"; }
            public String getPositiveText() { return "Yes"; }
            // An empty negative text must leave the negative button not visible, as asserted
            // below.
            public String getNegativeText() { return ""; }
            public String getNeutralText() { return null; }
            // Records whether the dialog is still showing when the callback runs, so "showing
            // false" proves the dialog is dismissed first.
            public void onPositiveClick() { calls.add("positive, showing " + dialog[0].isShowing()); }
            public void onNegativeClick() { calls.add("negative"); }
            public void onDismiss() { }
            public Context getContext() { return activity; }
        });
        assertTrue(dialog[0].isShowing());
        assertEquals("Title", ((TextView) dialog[0].findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Message", ((TextView) dialog[0].findViewById(android.R.id.message)).getText().toString());
        assertNotEquals(View.VISIBLE, dialog[0].getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("positive, showing false"), calls);
    }
}
