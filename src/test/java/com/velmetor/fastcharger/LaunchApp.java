/*
 * Starts the app's launcher activity under Robolectric with native graphics and lets it settle. It
 * then lays the window out at 720 by 1280 pixels, prints every shown non-empty text, and writes a
 * PNG of the drawn screen. The activity is found through the launcher intent rather than by name.
 * A sticky battery broadcast is sent first, so any receiver the activity registers for it gets
 * that state at once.
 */
package com.velmetor.fastcharger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see README): starts the app as a launcher does, prints what the screen shows
 * and saves a screenshot to target/main-screen.png. Its name keeps it out of surefire's default run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    /**
     * 720 × 1280 px is the 360 × 640 dp qualifier at xhdpi's 2× density.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolves the package's own launcher activity; a package without one would leave main
        // null and fail on the next line.
        ResolveInfo main = app.getPackageManager().resolveActivity(launcher, 0);
        // Setting the class makes the intent explicit, as the intent a launcher sends would be.
        launcher.setClassName(app, main.activityInfo.name);

        // The system's part: the sticky battery state.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 72)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4180)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));

        // Loading the class by name lets any launcher activity work, and asSubclass fails at once
        // if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(main.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        // Idle handlers run only after a message.
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // Exact specs pin the layout to the bitmap's size, so the printed texts match what the
        // screenshot shows.
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        System.out.println("Started " + main.activityInfo.name + "; it shows:");
        print(decor);

        Bitmap shot = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE this draws real pixels into the bitmap.
        decor.draw(new Canvas(shot));
        // The relative path resolves against the working directory, so the target directory must
        // already exist or FileOutputStream throws.
        File file = new File("target/main-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first. A view that is not shown is skipped together with its whole
     * subtree, and a TextView's text prints before its children.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped to keep blank labels out of the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
