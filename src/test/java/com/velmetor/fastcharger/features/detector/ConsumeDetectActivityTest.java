/*
 * Tests the battery consumption detector screen end to end under Robolectric. The battery is set
 * through a sticky ACTION_BATTERY_CHANGED broadcast plus the shadowed BATTERY_PROPERTY_CURRENT_NOW
 * value. The activity is built with no extras, and the paused main looper is stepped by hand in
 * 2000 ms refresh periods. Rows are found among the ListView's laid-out children by title text,
 * which is why the config asks for a tall screen. The tests cover list order and row states, the
 * income and drain gauge, the weak-charger dialog, the header button, and what tapping rows
 * starts.
 */
package com.velmetor.fastcharger.features.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velmetor.fastcharger.features.cpucooler.CpuCoolerActivity;
import com.velmetor.fastcharger.features.detector.checks.CheckItem;
import com.velmetor.fastcharger.features.main.MainActivity;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.views.ScanProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

// Tall enough for the header and all seven rows to be laid out.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ConsumeDetectActivityTest {
    private static final int AC = BatteryManager.BATTERY_PLUGGED_AC;
    private static final int USB = BatteryManager.BATTERY_PLUGGED_USB;
    private final Application app = RuntimeEnvironment.getApplication();

    private void battery(int plugged, int level, int temperature, long microAmps) {
        // Each call replaces the whole sticky broadcast, so an extra left out here is absent on
        // the next read, not kept from the previous call.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
        // The current is set apart from the broadcast because the screen reads it from
        // BatteryManager. The value is in microamps, so 1_500_000 is shown as an income of 1500.
        current(microAmps);
    }

    private void current(long microAmps) {
        BatteryManager bm = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(bm).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, microAmps);
    }

    // As MainActivity.onClickStart and the drawer entry start it: no extras.
    private ActivityController<ConsumeDetectActivity> start() {
        return Robolectric.buildActivity(ConsumeDetectActivity.class,
                new Intent(app, ConsumeDetectActivity.class)).setup();
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only rows that are attached children are searched, so a row outside the laid-out area ends
     * in the AssertionError below. Titles are matched on the resolved string, not the id.
     */
    private View row(Activity a, int titleId) {
        ListView list = a.findViewById(R.id.data_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tvCardTitle);
            if (title != null && title.getText().toString().equals(app.getString(titleId))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + app.getString(titleId));
    }

    @Test
    public void listShowsTheSevenChecksFlaggedFirstAndFallsBackToTheDefaultGlyph() {
        battery(AC, 50, 300, 1_500_000);
        ConsumeDetectActivity a = start().get();

        ListView list = a.findViewById(R.id.data_listview);
        // The list has a header view, so its adapter is a HeaderViewListAdapter, and the
        // DetectorAdapter has to be unwrapped to read the items.
        DetectorAdapter adapter = (DetectorAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(7, adapter.getCount());
        // Each neighbouring pair must keep the order: flagged items come before unflagged ones,
        // and within the same flag state the weight never rises.
        for (int i = 1; i < adapter.getCount(); i++) {
            CheckItem before = adapter.getItem(i - 1);
            CheckItem item = adapter.getItem(i);
            assertTrue(item.title, before.checked || !item.checked);
            assertTrue(item.title, before.checked != item.checked || before.weight >= item.weight);
        }
        // One header child plus seven rows, all laid out because of the tall config.
        assertEquals(1 + 7, list.getChildCount());

        String glyph = app.getString(R.string.iconfont_chargingscreen);
        // Brightness (mode unset) and shortcut (no preference) are both flagged. They show the
        // default charging-screen glyph, show tvEnable and hide toggleIcon.
        for (int titleId : new int[]{R.string.feature_detect_brightness, R.string.feature_detect_shortcut}) {
            View row = row(a, titleId);
            assertEquals(glyph, ((TextView) row.findViewById(R.id.hint_card_icon_tv)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.tvEnable).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.toggleIcon).getVisibility());
        }
        // On AC the power row is not flagged, so it shows toggleIcon instead of tvEnable. Without
        // the showBtn extra the header button stays hidden.
        View power = row(a, R.string.feature_detect_power);
        assertEquals(View.VISIBLE, power.findViewById(R.id.toggleIcon).getVisibility());
        assertEquals(View.GONE, power.findViewById(R.id.tvEnable).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.header_main_button).getVisibility());

        assertEquals(View.VISIBLE, a.findViewById(R.id.detect_scanning_layout).getVisibility());
        // The scanning overlay is visible on start and gone after 1500 ms.
        advance(1500);
        assertEquals(View.GONE, a.findViewById(R.id.detect_scanning_layout).getVisibility());
    }

    @Test
    public void gaugeShowsTheBalanceOfIncomeAndDrainEveryTwoSeconds() {
        battery(AC, 50, 300, 1_500_000);
        ConsumeDetectActivity a = start().get();
        ScanProgressView gauge = a.findViewById(R.id.risky_url_header_progress);
        // At 1_500_000 µA the income reads 1500 and the rating is fast.
        assertEquals(app.getString(R.string.feature_detect_income_battery, 1500), text(a, R.id.income_battery));
        assertEquals(app.getString(R.string.feature_detect_level_fast), text(a, R.id.index_text1));
        // The drain is parsed by keeping only digits and minus signs, and must lie between -279
        // and -100. The gauge's draw count is (income + drain) / 100 with integer division; for
        // example, (1500 - 200) / 100 = 13.
        int outcome = Integer.parseInt(text(a, R.id.outcome_battery).replaceAll("[^-0-9]", ""));
        assertTrue(String.valueOf(outcome), outcome <= -100 && outcome >= -279);
        assertEquals((1500 + outcome) / 100, (int) gauge.getDrawCount());
        assertEquals(View.GONE, a.findViewById(R.id.power_connect_state).getVisibility());

        // After one refresh at 2_500_000 µA the rating becomes perfect and the gauge shows 20.
        current(2_500_000);
        advance(2000);
        assertEquals(app.getString(R.string.feature_detect_level_perfert), text(a, R.id.index_text1));
        assertEquals(20, (int) gauge.getDrawCount());
        a.finish();

        // Unplugged (0): income 0, rating bad, the connect-power hint visible, and a draw count of
        // 1 even though the balance is negative.
        battery(0, 50, 300, 1_500_000);
        ConsumeDetectActivity unplugged = start().get();
        assertEquals(app.getString(R.string.feature_detect_income_battery, 0), text(unplugged, R.id.income_battery));
        assertEquals(app.getString(R.string.feature_detect_level_bad), text(unplugged, R.id.index_text1));
        assertEquals(1, (int) ((ScanProgressView) unplugged.findViewById(R.id.risky_url_header_progress)).getDrawCount());
        assertEquals(View.VISIBLE, unplugged.findViewById(R.id.power_connect_state).getVisibility());
    }

    /**
     * Resets the recorded dialogs and builds a fresh screen at 200_000 µA. It then runs one 2000
     * ms refresh and returns the latest dialog or null. The activity is finished first so that
     * later calls start clean.
     */
    private Dialog dialogAfterThirdReading(int plugged, int level) {
        ShadowDialog.reset();
        battery(plugged, level, 300, 200_000);
        ConsumeDetectActivity a = start().get();
        // No dialog exists before the first timed refresh.
        assertNull(ShadowDialog.getLatestDialog());
        advance(2000);
        a.finish();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void weakChargerDialogComesAfterThreeLowReadingsOncePerResume() {
        ShadowDialog.reset();
        // USB at 95% with 200 mA counts as weak, and the dialog is up after 2000 ms.
        battery(USB, 95, 300, 200_000);
        ActivityController<ConsumeDetectActivity> controller = start();
        assertNull(ShadowDialog.getLatestDialog());
        advance(2000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.feature_consume_abnormal_charger_desc),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Two more refresh periods open no second dialog; the same instance stays the latest.
        advance(4000);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // A pause and resume lets a new dialog appear, so the limit is one dialog per resume.
        controller.pause().resume();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        controller.get().finish();

        // The same current gives no dialog on AC at 90%, the replace-charger advice on AC at 50%,
        // and nothing when unplugged. Both the level and the plug type decide whether it appears.
        assertNull(dialogAfterThirdReading(AC, 90));
        AlertDialog tooLow = (AlertDialog) dialogAfterThirdReading(AC, 50);
        assertEquals(app.getString(R.string.feature_consume_detect_advice_replace_charger),
                ((TextView) tooLow.findViewById(android.R.id.message)).getText().toString());
        assertNull(dialogAfterThirdReading(0, 50));
    }

    @Test
    public void headerButtonOpensTheMainScreenAndFinishes() {
        battery(AC, 50, 300, 1_500_000);
        ConsumeDetectActivity a = Robolectric.buildActivity(ConsumeDetectActivity.class,
                new Intent(app, ConsumeDetectActivity.class).putExtra("showBtn", true)).setup().get();
        View button = a.findViewById(R.id.header_main_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is started with the extra from = 4, and this screen finishes.
        assertEquals(4, next.getIntExtra("from", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void flaggedRowsOpenTheirFixAndUnflaggedRowsDoNothing() {
        // 400 (40.0°C) on AC flags overheat, and brightness is flagged because its mode is unset.
        battery(AC, 50, 400, 1_500_000);
        ConsumeDetectActivity a = start().get();

        // The whole brightness row opens display settings, while overheat is tapped on its
        // tvEnable view to start the CPU cooler. These starts are read from the application's
        // shadow.
        row(a, R.string.feature_detect_brightness).performClick();
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        row(a, R.string.feature_detect_overheat).findViewById(R.id.tvEnable).performClick();
        assertEquals(CpuCoolerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The power row is not flagged on AC, so tapping it starts nothing.
        row(a, R.string.feature_detect_power).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
