/*
 * Checks the clipboard cleaning screen under Robolectric. Each test puts a clip on the shared
 * system clipboard before building the activity. It then reads back the shown text, the clipboard
 * contents after the clean button is pressed, and the intent the screen starts. Both tests end on
 * the same result-page check, so every exit path must start one activity with a cleaned count and
 * the fixed come_from value 3.
 */
package com.velmetor.fastcharger.features.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.velmetor.fastcharger.features.resultpage.NewResultPageActivity;
import com.velmetor.fastcharger.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipboardCleanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The test and the activity get the clipboard service from the same application, so a clip set
     * here is what the screen finds when it starts.
     */
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

    /**
     * setup() runs create, start and resume, so any jump to the result page made in those
     * callbacks has already happened when this returns.
     */
    private ClipboardCleanActivity start() {
        return Robolectric.buildActivity(ClipboardCleanActivity.class,
                new Intent(app, ClipboardCleanActivity.class)).setup().get();
    }

    private static void assertResultPage(Activity activity, int cleaned) {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // activity would get null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewResultPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cleaned, next.getIntExtra("num_cleaned", -1));
        assertEquals(3, next.getIntExtra("come_from", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cleanAllEmptiesTheClipAndOpensTheResultPage() {
        clipboard.setPrimaryClip(ClipData.newPlainText("t", " hello "));
        ClipboardCleanActivity activity = start();
        // The clip " hello " is shown trimmed as "hello".
        assertEquals("hello", ((TextView) activity.findViewById(R.id.clipboard_content)).getText().toString());

        activity.findViewById(R.id.button_single).performClick();
        // Cleaning leaves a clip whose text is empty rather than removing the clip, so item 0
        // still exists and reads "".
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertResultPage(activity, 1);
    }

    @Test
    public void blankOrMissingClipGoesStraightToTheResultPage() {
        // Text made only of spaces counts as blank: the screen reports 0 cleaned without a tap,
        // and clearPrimaryClip then covers the case with no clip at all.
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "  "));
        assertResultPage(start(), 0);
        clipboard.clearPrimaryClip();
        assertResultPage(start(), 0);
    }
}
