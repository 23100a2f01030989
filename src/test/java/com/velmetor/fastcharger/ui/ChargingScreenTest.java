/*
 * Drives ChargingActivity the way a user would. Settings are changed by tapping switches on
 * SettingsActivity, and the screen is then opened and inspected. The tests cover the
 * light-background and dim settings, the level read from the sticky battery broadcast, the upward
 * swipe that closes the screen, ten-segment progress drawing, and a drag that starts on a
 * clickable child. Because each switch toggles its stored value, a setting is tapped twice where
 * the test needs it turned back off.
 */
package com.velmetor.fastcharger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velmetor.fastcharger.features.main.SettingsActivity;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.views.ChargingProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.base.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ChargingScreenTest {

    /**
     * Builds one event stamped with the current uptime, dispatches it through the normal touch
     * path, and recycles it.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps a switch on the Settings screen, as the user does. */
    private static void tapSetting(String key) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // performClick toggles the stored value, so a second call on the same key restores the
        // previous state.
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
    }

    /**
     * setup() takes the activity through create, start and resume, so views are laid out before
     * the test reads sizes.
     */
    private static ChargingActivity open() {
        return Robolectric.buildActivity(ChargingActivity.class).setup().get();
    }

    /**
     * Assumes the root background is a plain ColorDrawable. The cast throws if the layout ever
     * sets anything else.
     */
    private static int background(ChargingActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.charging_root).getBackground()).getColor();
    }

    @Test
    public void theLightBackgroundSettingLightensTheScreenAndDarkensItsLevel() {
        tapSetting("screen_saver_style_light_background");
        ChargingActivity light = open();
        // In light mode the root takes the light color, and the level text takes the normal
        // background color so it stays readable.
        assertEquals(light.getColor(R.color.charging_background_light), background(light));
        assertEquals(light.getColor(R.color.charging_background),
                ((TextView) light.findViewById(R.id.charging_level)).getCurrentTextColor());

        tapSetting("screen_saver_style_light_background");
        ChargingActivity dark = open();
        assertEquals(dark.getColor(R.color.charging_background), background(dark));
    }

    @Test
    public void theDimSettingLowersOnlyTheScreensOwnBrightness() {
        // Without the setting the window leaves brightness to the system. After the toggle it must
        // be exactly 0.1.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                open().getWindow().getAttributes().screenBrightness, 0f);
        tapSetting("auto_adjust_screenlight");
        assertEquals(0.1f, open().getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void showsTheStickyLevelAndAnUpwardSwipeClosesIt() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 60);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        // A level of 60 out of 100 must appear as "60%" once the activity reads the sticky intent.
        AppContext.getContext().sendStickyBroadcast(battery);

        ActivityController<ChargingActivity> controller = Robolectric.buildActivity(ChargingActivity.class).setup();
        ChargingActivity activity = controller.get();
        assertEquals("60%", ((TextView) activity.findViewById(R.id.charging_level)).getText().toString());
        assertTrue(ChargingActivity.isRunning);

        View decor = activity.getWindow().getDecorView();
        View content = activity.findViewById(android.R.id.content);
        // For a content height of 1000 the swipe runs from y 800 through 675 to 550, an upward
        // drag of a quarter of the height.
        float x = content.getWidth() / 2f;
        float startY = content.getHeight() * 0.8f;
        float endY = startY - content.getHeight() / 4f;
        touch(decor, MotionEvent.ACTION_DOWN, x, startY);
        touch(decor, MotionEvent.ACTION_MOVE, x, (startY + endY) / 2);
        touch(decor, MotionEvent.ACTION_MOVE, x, endY);
        touch(decor, MotionEvent.ACTION_UP, x, endY);
        // Releasing does not finish at once. The close completes only after the main looper has
        // run for up to a second.
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());

        // Destroying the activity must clear the static isRunning flag set during setup.
        controller.destroy();
        assertFalse(ChargingActivity.isRunning);
    }

    @Test
    public void progressModeLightsItsShareOfTheTenSegments() {
        ChargingActivity activity = open();
        ChargingProgress progress = activity.findViewById(R.id.charging_progress);
        // Only filled round rects in this exact color count as lit. Collecting their top edges in
        // a set counts each segment once even if it is drawn twice.
        final int fill = 0xFF4CD964;
        final Set<Float> lit = new HashSet<Float>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                if (paint.getStyle() == Paint.Style.FILL && paint.getColor() == fill) {
                    lit.add(rect.top);
                }
            }
        };
        // Stops the running animations and switches to progress mode before setting the value, so
        // 50 of 100 lights 5 of the 10 segments.
        progress.stopAnimations();
        progress.startProgressAnimation();
        progress.setProgress(50);
        progress.draw(canvas);
        assertEquals(5, lit.size());
    }

    @Test
    public void anUpwardDragFromATappableChildAfterASidewaysDragMovesTheScreen() {
        ChargingActivity activity = open();
        View decor = activity.getWindow().getDecorView();
        View content = activity.findViewById(android.R.id.content);
        View level = activity.findViewById(R.id.charging_level);
        // Making the level text clickable lets it claim the touch, so the test checks that the
        // drag still moves the screen.
        level.setClickable(true);
        float x = content.getWidth() / 2f;
        float y = content.getHeight() * 0.9f;
        // A sideways drag of 30 px with a settle period comes first, so any state it leaves behind
        // is present for the next gesture.
        touch(decor, MotionEvent.ACTION_DOWN, x, y);
        touch(decor, MotionEvent.ACTION_MOVE, x + 30, y);
        touch(decor, MotionEvent.ACTION_UP, x + 30, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        int[] at = new int[2];
        level.getLocationInWindow(at);
        float lx = at[0] + level.getWidth() / 2f;
        float ly = at[1] + level.getHeight() / 2f;
        // Drags up from the child's center in two 30 px steps. The content must follow exactly,
        // ending at -60.
        touch(decor, MotionEvent.ACTION_DOWN, lx, ly);
        touch(decor, MotionEvent.ACTION_MOVE, lx, ly - 30);
        touch(decor, MotionEvent.ACTION_MOVE, lx, ly - 60);
        assertEquals(-60f, content.getTranslationY(), 0f);
    }
}
