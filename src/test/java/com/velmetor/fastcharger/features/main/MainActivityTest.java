/*
 * Drives MainActivity through Robolectric from the launcher intent, with a sticky battery
 * broadcast, then checks the dashboard, the drawer and its entries, the first-launch shortcut, the
 * update check and the rating prompt. A JVM-wide https handler, installed once, serves update JSON
 * from a system property, so the update check's own read and parse run offline. Each test first
 * sets stored preferences, subscription state and network. launch waits for both the main looper
 * and WorkThread to settle. Helpers read views, drain started intents and tap drawer rows, and
 * tearDown clears the shared static state.
 */
package com.velmetor.fastcharger.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.base.subs.SubscribeV3Activity;
import com.base.subs.SubscriptionChecker;
import com.nuo.baselib.component.AppVersionUtils;
import com.nuo.baselib.component.WorkThread;
import com.velmetor.fastcharger.base.ads.SponsorActivity;
import com.velmetor.fastcharger.features.appmanager.AppManagerActivity;
import com.velmetor.fastcharger.features.clipboard.ClipboardCleanActivity;
import com.velmetor.fastcharger.features.cpucooler.CpuCoolerActivity;
import com.velmetor.fastcharger.features.detector.ConsumeDetectActivity;
import com.velmetor.fastcharger.features.files.FileExplorerActivity;
import com.velmetor.fastcharger.features.history.ChargeHistoryActivity;
import com.velmetor.fastcharger.features.junk.JunkCleanActivity;
import com.velmetor.fastcharger.features.memory.MemoryCleanActivity;
import com.velmetor.fastcharger.features.notification.ui.SysNotificationsActivity;
import com.velmetor.fastcharger.preference.PreferenceHelper;
import com.velmetor.fastcharger.preference.PreferenceKeys;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.shortcut.ShortcutUtils;
import com.velmetor.fastcharger.ui.menu.DrawerMenu;
import com.velmetor.fastcharger.ui.views.dialog.RatingDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The main screen started as the launcher starts it. Nothing here destroys MainActivity: its
 * onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Only URLs on this host are answered by the in-JVM server below; all other hosts go to the
     * JVM's own https handler.
     */
    private static final String UPDATE_HOST = "updates.example";
    /** JSON the update server answers with; unset, the host is unreachable. */
    private static final String UPDATE_JSON = "fastcharger.test.update.json";
    /**
     * Handed out in the served JSON, and expected back as the data of the intent that the update
     * dialog's positive button starts.
     */
    private static final String DOWNLOAD_URL = "https://updates.example/fcp.apk";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Plays the update server's part inside the JVM, so UpdateChecker's own read and parse run.
     * Other https hosts keep the JVM's handler.
     */
    @BeforeClass
    public static void serveUpdates() throws IOException {
        // Created before the factory is installed, so this URL keeps the JVM's default https
        // handler and can open connections for every other host.
        final URL jvmHttps = new URL("https://localhost/");
        try {
            // The factory can be set only once per JVM. Returning null for other protocols leaves
            // them with their default handlers, and a second call throws the Error caught below.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!UPDATE_HOST.equals(url.getHost())) {
                        // Resolving the full URL against jvmHttps makes the new URL reuse that
                        // URL's default handler, instead of recursing into this one.
                        return new URL(jvmHttps, url.toString()).openConnection();
                    }
                    // A connection that never touches the network: connect and disconnect do
                    // nothing, and the response body is the property's current value.
                    return new HttpURLConnection(url) {
                        @Override
                        public void connect() {
                        }

                        @Override
                        public void disconnect() {
                        }

                        @Override
                        public boolean usingProxy() {
                            return false;
                        }

                        @Override
                        public InputStream getInputStream() throws IOException {
                            // Read on every request, so a test can change the served JSON between
                            // launches without touching the handler.
                            String json = System.getProperty(UPDATE_JSON);
                            if (json == null) {
                                // An unset property reads to the caller as a host that cannot be
                                // resolved, which is the unreachable case.
                                throw new UnknownHostException(UPDATE_HOST);
                            }
                            return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
            // Set by an earlier load of this class in this JVM; it reads the same property.
        }
    }

    /**
     * Tests share the JVM, so the served JSON, the subscription flag and DrawerMenu.pendingLoad
     * are reset after each one.
     */
    @After
    public void tearDown() {
        System.clearProperty(UPDATE_JSON);
        SubscriptionChecker.setOwned(false);
        DrawerMenu.pendingLoad = false;
    }

    /**
     * Builds a battery-changed broadcast. Voltage 4200 mV and temperature 315 tenths of a degree
     * are fixed, which the dashboard shows as 4.2 V and 31.5 degrees C.
     */
    private static Intent battery(int level, int scale, int status, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    /**
     * Level 45 of scale 50, so the dashboard shows 45 * 100 / 50 = 90%, charging on AC.
     */
    private static Intent charging() {
        return battery(45, 50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
    }

    /** The system's sticky battery state, then MainActivity started from the launcher's intent. */
    private MainActivity launch(Intent sticky) throws InterruptedException {
        // Sent as sticky, so this state is already there for the activity to read when it
        // registers for battery changes during startup.
        app.sendStickyBroadcast(sticky);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class);
        // setup() takes the activity through create, start, resume and visible in one call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idle handlers run only after a message.
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 10 seconds for a marker task posted to WorkThread. The main looper is then
        // idled again, so results that startup work posted back are handled before the test reads
        // views.
        CountDownLatch workDone = new CountDownLatch(1);
        WorkThread.post(workDone::countDown);
        assertTrue(workDone.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * BATTERY_PROPERTY_CURRENT_NOW is in microamperes: 2_000_000 is 2000 mA, and 300_000 is 300
     * mA.
     */
    private void setCurrentNow(long microAmps) {
        BatteryManager manager = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(manager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, microAmps);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the content view of a battery info row by index: 0 plugged, 1 temperature, 2 health,
     * 3 current, 4 voltage, 5 capacity, 6 technology, 7 model, in the order the title check
     * asserts.
     */
    private static TextView rowContent(Activity activity, int row) {
        LinearLayout rows = activity.findViewById(R.id.charge_info_item_container);
        return rows.getChildAt(row).findViewById(R.id.charge_info_content);
    }

    /**
     * Returns the resource id that the level text's left compound drawable was created from, which
     * tells the battery icons apart.
     */
    private static int levelIcon(Activity activity) {
        TextView level = activity.findViewById(R.id.current_ma);
        return shadowOf(level.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /**
     * Pops the next intent started through the application and returns its class name, or null
     * when nothing was started.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Advances the clock frame by frame; the drawer slides only as frames are drawn. */
    private static void frames(Activity activity, long millis) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Each 16 ms step stands for one frame, and computeScroll advances the drawer's settling
        // by the time elapsed. A 1000 ms call runs 63 steps, 1008 ms in all; a 900 ms call runs 57
        // steps, 912 ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static boolean drawerOpen(Activity activity) {
        // The drawer is checked at the end edge, the side it opens from.
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.END);
    }

    /** Taps the drawer entry whose type is id, scrolling it into the list first. */
    private static void tap(Activity activity, int id) {
        // Rows are matched by item view type, which the entry ids in the tests are.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            if (adapter.getItemViewType(position) == id) {
                list.scrollToPosition(position);
                // Scrolling alone creates no view holder; an explicit 320 by 470 measure and
                // layout binds the row, so findViewHolderForAdapterPosition can return it.
                list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 320, 470);
                list.findViewHolderForAdapterPosition(position).itemView.performClick();
                // Lets any message posted by the click run before the caller checks started
                // intents.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // An id with no matching row fails the test rather than passing silently.
        fail("no drawer entry " + id);
    }

    /** Moves a stored time back, as if that much time had passed since. */
    private static void storedTimeAgo(String key, Duration ago) {
        // Subtracts from the stored millisecond value; an unset key starts from 0.
        PreferenceHelper.putLong(key, PreferenceHelper.getLong(key, 0) - ago.toMillis());
    }

    private static void clickLatestDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Button handlers may post work, so the looper is drained after the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dashboardShowsTheStickyBatteryState() throws Exception {
        MainActivity activity = launch(charging());

        assertEquals("90%", text(activity, R.id.current_ma));
        assertEquals(activity.getString(R.string.main_charge_states_charging), text(activity, R.id.charge_status));
        assertEquals(R.drawable.battery_charging, levelIcon(activity));
        // The charging state also appears in a popup tip that is still showing after launch.
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals(activity.getString(R.string.main_charge_states_charging),
                ((TextView) tip.getContentView()).getText().toString());

        // Titles in row order; the count check also proves there are exactly eight rows.
        int[] titles = {R.string.battery_info_title_plugged, R.string.battery_info_title_temperature,
                R.string.battery_info_title_health, R.string.battery_info_title_ampere,
                R.string.battery_info_title_voltage, R.string.battery_info_title_capacity,
                R.string.battery_info_title_technology, R.string.battery_info_title_model};
        LinearLayout rows = activity.findViewById(R.id.charge_info_item_container);
        assertEquals(titles.length, rows.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(activity.getString(titles[i]),
                    ((TextView) rows.getChildAt(i).findViewById(R.id.charge_info_title)).getText().toString());
        }
        assertEquals("AC", rowContent(activity, 0).getText().toString());
        // 315 tenths is 31.5 degrees C, and 31.5 * 9 / 5 + 32 = 88.7, which is shown as 88, so
        // only the whole part of the Fahrenheit value appears.
        assertEquals("31.5\u2103/ 88\u2109", rowContent(activity, 1).getText().toString());
        assertEquals(activity.getString(R.string.main_charge_health_good), rowContent(activity, 2).getText().toString());
        // The 4200 mV set by battery() appears as 4.2 V.
        assertEquals("4.2 V", rowContent(activity, 4).getText().toString());
        assertEquals("Li-ion", rowContent(activity, 6).getText().toString());
    }

    @Test
    public void timeLeftComesFromTheCurrentAndIsADashWhenDischarging() throws Exception {
        // 3000 mAh / 2000 mA * 60 * (100 - 50) / 100 = 45 minutes
        setCurrentNow(2_000_000L);
        MainActivity charging = launch(battery(50, 100, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals("45 m", text(charging, R.id.left_time));

        // A second launch while discharging at 60%: no time left is computed, so a dash shows, and
        // the icon is battery_half.
        MainActivity discharging = launch(battery(60, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        assertEquals("-", text(discharging, R.id.left_time));
        assertEquals(R.drawable.battery_half, levelIcon(discharging));
    }

    @Test
    public void countAndCurrentRefreshEveryThreeSeconds() throws Exception {
        MainActivity activity = launch(charging());
        // The stored charge count starts at 0 in a fresh test.
        assertEquals("0", text(activity, R.id.charge_count));

        PreferenceKeys.AppPreferences.ChargingCountPreferences.incrementChargingCount();
        setCurrentNow(300_000L);
        // The refresh runs on a three-second timer, so idling that long picks up both the
        // incremented count and the new current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("1", text(activity, R.id.charge_count));
        TextView current = rowContent(activity, 3);
        // 300 mA is labelled slow and drawn in warning red.
        assertEquals("300 mA(" + activity.getString(R.string.feature_detect_level_slow) + ")",
                current.getText().toString());
        assertEquals(activity.getColor(R.color.warning_red), current.getCurrentTextColor());
    }

    @Test
    public void buttonsStartTheDetectorAndMoveTheDrawer() throws Exception {
        MainActivity activity = launch(charging());

        // The start button starts the detector and opens the drawer only after a delay: the drawer
        // is still closed after 912 ms of frames and open after about 1920 ms.
        activity.findViewById(R.id.start_charge).performClick();
        assertEquals(ConsumeDetectActivity.class.getName(), nextStarted());
        frames(activity, 900);
        assertFalse(drawerOpen(activity));
        frames(activity, 1000);
        assertTrue(drawerOpen(activity));

        // back_to_main, inside the drawer, closes it again.
        activity.findViewById(R.id.back_to_main).performClick();
        frames(activity, 1000);
        assertFalse(drawerOpen(activity));

        activity.findViewById(R.id.more).performClick();
        frames(activity, 1000);
        assertTrue(drawerOpen(activity));
        // With the drawer open, back only closes the drawer; the activity keeps running.
        activity.onBackPressed();
        frames(activity, 1000);
        assertFalse(drawerOpen(activity));
        assertFalse(activity.isFinishing());

        // Settings is gated: unpaid, it starts the subscription screen; owned, it starts nothing
        // and opens the drawer.
        activity.findViewById(R.id.setting).performClick();
        assertEquals(SubscribeV3Activity.class.getName(), nextStarted());
        SubscriptionChecker.setOwned(true);
        activity.findViewById(R.id.setting).performClick();
        frames(activity, 1000);
        assertNull(nextStarted());
        assertTrue(drawerOpen(activity));
    }

    @Test
    public void drawerEntriesStartTheirScreens() throws Exception {
        // Registers a handler for the battery-usage settings intent, so that intent resolves when
        // entry 206 is tapped.
        ResolveInfo batteryUsage = new ResolveInfo();
        batteryUsage.activityInfo = new ActivityInfo();
        batteryUsage.activityInfo.packageName = "com.android.settings";
        batteryUsage.activityInfo.name = "com.android.settings.PowerUsageSummary";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), batteryUsage);
        MainActivity activity = launch(charging());

        // Pairs of drawer view type and the screen that tapping it must start.
        Object[][] targets = {{102, JunkCleanActivity.class}, {103, MemoryCleanActivity.class},
                {104, SysNotificationsActivity.class}, {105, ClipboardCleanActivity.class},
                {106, CpuCoolerActivity.class}, {107, ConsumeDetectActivity.class},
                {203, AppManagerActivity.class}, {204, FileExplorerActivity.class},
                {205, SponsorActivity.class}, {302, SubscribeV3Activity.class},
                {402, SettingsActivity.class}, {405, AboutActivity.class}};
        for (Object[] target : targets) {
            tap(activity, (Integer) target[0]);
            assertEquals("entry " + target[0], ((Class<?>) target[1]).getName(), nextStarted());
        }
        // Entry 407 opens the privacy policy page in WebViewActivity, with an https url and the
        // policy title as extras.
        tap(activity, 407);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith("https://"));
        assertEquals(activity.getString(R.string.settings_privacy_policy), page.getStringExtra("title"));
        tap(activity, 206);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(app).getNextStartedActivity().getAction());
        // Entry 100 only toasts the text 100.
        tap(activity, 100);
        assertEquals("100", ShadowToast.getTextOfLatestToast());

        // Unpaid: each VIP entry's Get leads to the subscription screen.
        for (int id : new int[]{303, 304, 305}) {
            tap(activity, id);
            clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
            assertEquals("entry " + id, SubscribeV3Activity.class.getName(), nextStarted());
        }

        // Entry 403 shows a dialog: positive opens the store page for this package, and negative
        // opens feedback with source menu.
        tap(activity, 403);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
        tap(activity, 403);
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("menu", feedback.getStringExtra("ext_source"));

        // Entry 202 pins a shortcut through ShortcutManager, leaving exactly one pinned.
        tap(activity, 202);
        assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
    }

    @Test
    public void subscribersReachTheirDrawerEntries() throws Exception {
        // The subscription is set before launch, so the activity starts as an owner.
        SubscriptionChecker.setOwned(true);
        MainActivity activity = launch(charging());

        // For owners, 406 still starts the subscription screen, 304 starts the charge history
        // instead of a dialog, and 302 only toasts the owned-no-ads tip.
        tap(activity, 406);
        assertEquals(SubscribeV3Activity.class.getName(), nextStarted());
        tap(activity, 304);
        assertEquals(ChargeHistoryActivity.class.getName(), nextStarted());
        tap(activity, 302);
        assertNull(nextStarted());
        assertEquals(activity.getString(R.string.feature_menu_vip_own_no_ads_tips), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects the broadcasts the application has sent with ShortcutUtils' install-shortcut
     * action, in send order.
     */
    private List<Intent> shortcutRequests() {
        List<Intent> requests = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (ShortcutUtils.INSTALL_SHORTCUT_ACTION.equals(intent.getAction())) {
                requests.add(intent);
            }
        }
        return requests;
    }

    @Test
    public void firstLaunchRequestsTheShortcutOnce() throws Exception {
        // A fresh test starts as a first use; launching clears the flag.
        assertTrue(PreferenceKeys.AppPreferences.SettingsPreferences.isFirstUse());
        launch(charging());

        assertEquals(1, shortcutRequests().size());
        assertEquals(app.getString(R.string.feature_shortcut_title),
                shortcutRequests().get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertFalse(PreferenceKeys.AppPreferences.SettingsPreferences.isFirstUse());

        // A second launch after the first use sends no further request.
        launch(charging());
        assertEquals(1, shortcutRequests().size());
    }

    @Test
    public void updateCheckNeedsANetworkAndEndsQuietlyWhenTheHostIsUnreachable() throws Exception {
        PreferenceKeys.AppPreferences.SettingsPreferences.setFirstUse();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Keeps the original network so it can be restored; with none active, the check never runs
        // and the last check time stays 0.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch(charging());
        assertEquals(0, PreferenceKeys.AppPreferences.UpdatePreferences.getLastCheckUpdateTime());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With a network but no served JSON the host is unreachable, yet the check time is still
        // recorded and no dialog appears.
        launch(charging());
        assertTrue(PreferenceKeys.AppPreferences.UpdatePreferences.getLastCheckUpdateTime() > 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Update JSON in the server's shape; code is compared with the installed version code, and des
     * becomes the dialog message.
     */
    private String updateJson(int code) {
        return "{\"code\":" + code + ",\"name\":\"2.0\",\"pkgname\":\"" + app.getPackageName()
                + "\",\"url\":\"" + DOWNLOAD_URL + "\",\"time\":1700000000000,\"des\":\"Faster charging\"}";
    }

    @Test
    public void aHigherServedVersionOffersTheUpdateAndAnEqualOneDoesNot() throws Exception {
        PreferenceKeys.AppPreferences.SettingsPreferences.setFirstUse();
        int installed = AppVersionUtils.getVersionCode(app);
        // Serving the installed version code itself brings no update dialog.
        System.setProperty(UPDATE_JSON, updateJson(installed));
        launch(charging());
        assertNull(ShadowDialog.getLatestDialog());

        // Two days later the check is due again.
        storedTimeAgo("update_last_check_time", Duration.ofDays(3));
        // At one more than the installed code, the dialog shows with des as its message, and its
        // positive button opens DOWNLOAD_URL.
        System.setProperty(UPDATE_JSON, updateJson(installed + 1));
        launch(charging());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Faster charging", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(DOWNLOAD_URL, shadowOf(app).getNextStartedActivity().getDataString());
    }

    /**
     * Sets the stars on the showing rating dialog and drains the looper, so the rating's effect
     * runs.
     */
    private static RatingDialog rateWith(float stars) {
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.rating_dialog_bar)).setRating(stars);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** A later launch that is not due for an update check, so it may ask for a rating. */
    private static void notDueForUpdate() {
        PreferenceKeys.AppPreferences.SettingsPreferences.setFirstUse();
        // Recording now as the last check makes the update check not due.
        PreferenceKeys.AppPreferences.UpdatePreferences.setLastCheckUpdateTime();
    }

    @Test
    public void aHighRatingOpensTheStoreAndEndsThePrompts() throws Exception {
        // Not a first launch and no update due, so the rating dialog is the dialog this launch
        // shows.
        notDueForUpdate();
        launch(charging());
        rateWith(5f);
        // Five stars opens the store page and marks the app as rated.
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(PreferenceKeys.AppPreferences.RateUsPreferences.isRatedUsAlready());

        ShadowDialog.reset();
        // Even 13 hours after the last prompt, a rated user is not asked again.
        storedTimeAgo("rate_us_last_guide_time", Duration.ofHours(13));
        launch(charging());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLowRatingOpensFeedbackAndTheGatesHoldThePrompt() throws Exception {
        notDueForUpdate();
        launch(charging());
        rateWith(2f);
        // Two stars opens feedback with source main and the rating as a float extra, and leaves
        // the rated flag false.
        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("main", feedback.getStringExtra("ext_source"));
        assertEquals(2f, feedback.getFloatExtra("ext_rate", 0f), 0f);
        assertFalse(PreferenceKeys.AppPreferences.RateUsPreferences.isRatedUsAlready());

        // Within 12 hours of the last prompt: none.
        ShadowDialog.reset();
        launch(charging());
        assertNull(ShadowDialog.getLatestDialog());

        // Later, but with an odd charge count: none; the next, even, count asks again.
        storedTimeAgo("rate_us_last_guide_time", Duration.ofHours(13));
        PreferenceKeys.AppPreferences.ChargingCountPreferences.incrementChargingCount();
        launch(charging());
        assertNull(ShadowDialog.getLatestDialog());
        PreferenceKeys.AppPreferences.ChargingCountPreferences.incrementChargingCount();
        launch(charging());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
