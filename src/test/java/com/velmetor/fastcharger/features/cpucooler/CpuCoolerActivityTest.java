/*
 * Drives the CPU cooler screen on Robolectric's paused main looper. A sticky battery broadcast
 * supplies the temperature, and the looper is advanced by hand to play the screen's timed steps.
 * The final check is the intent that opens the result page. The test also relies on state left by
 * its own first run: the second start falls inside the cooldown, so that activity must go straight
 * to the result page.
 */
package com.velmetor.fastcharger.features.cpucooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.velmetor.fastcharger.features.resultpage.NewResultPageActivity;
import com.velmetor.fastcharger.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private CpuCoolerActivity start() {
        return Robolectric.buildActivity(CpuCoolerActivity.class,
                new Intent(app, CpuCoolerActivity.class)).setup().get();
    }

    private static void idle(long ms) {
        // idleFor runs every posted task that falls due within the span and moves the looper clock
        // forward, so the activity's delayed steps only fire through this call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertResultPage(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewResultPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("come_from", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coolingLowersTheShownTemperatureThenOpensTheResultPage() {
        // EXTRA_TEMPERATURE is in tenths of a degree, so 400 is shown as 40°C once 1500 ms have
        // passed.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 400));
        CpuCoolerActivity activity = start();
        TextView thermometer = activity.findViewById(R.id.tv_thermometer);
        idle(1500);
        assertEquals("40°C", thermometer.getText().toString());

        activity.findViewById(R.id.button_single).performClick();
        // After the tap, 450 ms lets the reading drop but does not open the result page, and 50 ms
        // more (500 in all) does. The hand-off therefore comes after 450 ms and no later than 500
        // ms.
        idle(450);
        String cooled = thermometer.getText().toString();
        // Both 38 and 39 are accepted, so how far the reading has dropped at 450 ms is not pinned
        // down.
        assertTrue(cooled, cooled.equals("38°C") || cooled.equals("39°C"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        idle(50);
        assertResultPage(activity);

        // cleaned less than 10 minutes ago: straight on to the result page
        assertResultPage(start());
    }
}
