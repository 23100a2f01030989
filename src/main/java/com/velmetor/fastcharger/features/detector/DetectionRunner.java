/*
 * Builds a fixed list of checks and runs them one after another, reporting progress to a listener.
 * createChecks must be called before run, or run reports a start and a finish with no items in
 * between. Each call to createChecks appends another seven entries, so calling it twice makes run
 * refresh and report every check twice.
 */
package com.velmetor.fastcharger.features.detector;

import com.velmetor.fastcharger.features.detector.checks.AutoStartCheck;
import com.velmetor.fastcharger.features.detector.checks.BluetoothCheck;
import com.velmetor.fastcharger.features.detector.checks.BrightnessCheck;
import com.velmetor.fastcharger.features.detector.checks.CheckItem;
import com.velmetor.fastcharger.features.detector.checks.GpsCheck;
import com.velmetor.fastcharger.features.detector.checks.OverheatCheck;
import com.velmetor.fastcharger.features.detector.checks.PowerCheck;
import com.velmetor.fastcharger.features.detector.checks.ShortcutCheck;
import com.velmetor.fastcharger.features.detector.checks.SyncCheck;

import java.util.ArrayList;

public class DetectionRunner {

    /**
     * Filled only by createChecks and walked by run in the order the items were added.
     */
    private ArrayList<CheckItem> checks = new ArrayList<>();

    public void createChecks() {
        CheckItem gps = new GpsCheck();
        CheckItem bluetooth = new BluetoothCheck();
        CheckItem sync = new SyncCheck();
        CheckItem brightness = new BrightnessCheck();
        CheckItem overheat = new OverheatCheck();
        CheckItem power = new PowerCheck();
        // the auto-start check is constructed but not added to the list
        new AutoStartCheck();
        CheckItem shortcut = new ShortcutCheck();
        checks.add(gps);
        checks.add(bluetooth);
        checks.add(sync);
        checks.add(brightness);
        checks.add(overheat);
        checks.add(power);
        checks.add(shortcut);
    }

    /**
     * Refreshes each check and then hands it to the listener, so onItemChecked always sees the new
     * checked value. onStarted comes before the first item and onFinished after the last one, all
     * on the thread that called run.
     */
    public void run(DetectionListener detectionListener) {
        detectionListener.onStarted();
        for (CheckItem item : checks) {
            item.refresh();
            detectionListener.onItemChecked(item);
        }
        detectionListener.onFinished();
    }

    /**
     * Callbacks for run; all three are invoked synchronously on the caller's thread.
     */
    abstract static public interface DetectionListener {
        public void onStarted();

        public void onFinished();

        public void onItemChecked(CheckItem item);
    }

}
