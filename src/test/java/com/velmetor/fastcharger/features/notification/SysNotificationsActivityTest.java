/*
 * Tests the notification cleaner screen under Robolectric. Each test posts notifications through
 * the fixture's listener service, opens SysNotificationsActivity with no extras, waits for the
 * loader and checks rows, title count, taps, swipes, clean-all, the permission dialog and the
 * hand-off to the result page. The static helpers bindChargeService, open, loaded and rows are
 * also used by NotificationIgnoreActivityTest, so changes to them affect both classes. setUp
 * resets, grants access, binds ChargeService and only then creates the listener that tests post
 * to.
 */
package com.velmetor.fastcharger.features.notification;

import static com.velmetor.fastcharger.features.notification.NotificationFixture.MAIL;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.active;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.app;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.clearable;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.note;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.post;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velmetor.fastcharger.features.notification.data.NotificationMonitorService;
import com.velmetor.fastcharger.features.notification.ui.SysNotificationsActivity;
import com.velmetor.fastcharger.features.resultpage.NewResultPageActivity;
import com.velmetor.fastcharger.monitor.ChargeService;
import com.velmetor.fastcharger.notification.db.LockedNotificationStore;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.notification.cache.LockedRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SysNotificationsActivityTest {
    private NotificationMonitorService service;

    @Before
    public void setUp() throws Exception {
        NotificationFixture.reset();
        NotificationFixture.access(true);
        bindChargeService();
        service = NotificationFixture.listener();
    }

    /** Screens reach the bridge through ChargeService's lookup binder. */
    static void bindChargeService() {
        // Creates a real ChargeService and registers its onBind binder for the service's component
        // name. Any bindService to ChargeService in the test then receives that binder.
        IBinder binder = Robolectric.buildService(ChargeService.class).create().get().onBind(new Intent());
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), ChargeService.class), binder);
    }

    /** As the drawer starts it: no extras. */
    static ActivityController<SysNotificationsActivity> open() {
        return Robolectric.buildActivity(SysNotificationsActivity.class,
                new Intent(app(), SysNotificationsActivity.class)).setup();
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.notification_recycler_view);
    }

    static int rows(Activity a) {
        // The adapter stays null until the loader sets it, and that state counts as 0 rows.
        RecyclerView.Adapter<?> adapter = list(a).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
    }

    /** Waits for the loader thread: the title shows the count, or the result page opens. */
    static SysNotificationsActivity loaded(ActivityController<SysNotificationsActivity> c) throws InterruptedException {
        SysNotificationsActivity a = c.get();
        waitFor(() -> title(a).contains("(") || a.isFinishing());
        return a;
    }

    private static String rowTitle(Activity a, int position) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, so callers
        // pass only positions already on screen.
        View row = list(a).findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.notification_title)).getText().toString();
    }

    private static Intent resultPage(Activity a) {
        // Asserts and consumes the next started activity, so each call sees a different intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewResultPageActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void cleanAll(Activity a) {
        a.findViewById(R.id.button_single).performClick();
    }

    @Test
    public void listsClearableNotificationsNewestFirst() throws Exception {
        post(service, MAIL, 1, clearable(1, 1000));
        post(service, MAIL, 2, clearable(2, 2000));
        // The ongoing upload is filtered out, leaving 2 rows. The row posted at 2000 comes before
        // the one at 1000.
        post(service, MAIL, 3, note("Upload", "running", 3000).setOngoing(true).build());
        SysNotificationsActivity a = loaded(open());

        assertEquals(2, rows(a));
        assertEquals("NOTIFICATION CLEANER (2)", title(a));
        assertEquals("title 2", rowTitle(a, 0));
        assertEquals("title 1", rowTitle(a, 1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_button_layout).getVisibility());
    }

    private static int newTag(Activity a, int position) {
        return list(a).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.new_tag).getVisibility();
    }

    @Test
    public void onlyNotificationsPostedSinceTheFirstVisitAreTaggedNew() throws Exception {
        post(service, MAIL, 1, clearable(1, 1000));
        // Finishing after a full load records the first visit. Notification 2 then takes the
        // current time, so only it, now at position 0, shows the new tag.
        loaded(open()).finish();
        post(service, MAIL, 2, clearable(2, System.currentTimeMillis()));
        SysNotificationsActivity a = loaded(open());

        assertEquals(View.VISIBLE, newTag(a, 0));
        assertEquals(View.GONE, newTag(a, 1));
    }

    @Test
    public void withoutAccessAsksAndListsOnceGranted() throws Exception {
        // Without access, opening shows the permission dialog. Its positive button leads to the
        // listener settings screen.
        NotificationFixture.access(false);
        post(service, MAIL, 1, clearable(1, 1000));
        ActivityController<SysNotificationsActivity> c = open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.feature_notification_clean_permission_request),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(app().getString(R.string.feature_notification_clean_permission_request_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(c.get()).getNextStartedActivity().getAction());
        NotificationFixture.access(true);
        // The list loads on resume, so access granted while paused is picked up without reopening
        // the screen.
        c.pause().resume();
        assertEquals(1, rows(loaded(c)));

        NotificationFixture.access(false);
        // A second opening without access, refused through the negative button, finishes the
        // screen.
        ActivityController<SysNotificationsActivity> refused = open();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.get().isFinishing());
    }

    private static void touch(View v, int action, float x, float y, long down) {
        // Metastate 0. The event is recycled after dispatch because it comes from the obtain pool.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void tappingARowOpensItAndCancelsIt() throws Exception {
        post(service, MAIL, 1, clearable(1, 1000));
        post(service, MAIL, 2, clearable(2, 2000));
        SysNotificationsActivity a = loaded(open());

        View row = list(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout);
        long down = SystemClock.uptimeMillis();
        // Down and up at the same point make a tap. Idling a second lets any delayed click
        // handling run.
        touch(row, MotionEvent.ACTION_DOWN, 10, 10, down);
        touch(row, MotionEvent.ACTION_UP, 10, 10, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Row 0 is notification 2, so its intent, whose action is "open.2", must be started. After
        // that the row is removed and the title drops to 1.
        assertEquals("open.2", shadowOf(app()).getNextStartedActivity().getAction());
        assertEquals(1, rows(a));
        assertEquals("title 1", rowTitle(a, 0));
        assertEquals(1, active(service));
        assertEquals("NOTIFICATION CLEANER (1)", title(a));
    }

    /** Drags the row past half the list's width, as a finger does. */
    private static void swipe(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The vertical midpoint keeps the drag on the target row. Moves run in 20 px steps from
        // x=30 up to the list width; with a width of 480 that means 30, 50, up to 470, then the up
        // event at 480.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, 10, y, down);
        for (int x = 30; x <= list.getWidth(); x += 20) {
            touch(list, MotionEvent.ACTION_MOVE, x, y, down);
        }
        touch(list, MotionEvent.ACTION_UP, list.getWidth(), y, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipingRowsAwayCancelsThemAndTheLastOpensTheResultPage() throws Exception {
        post(service, MAIL, 1, clearable(1, 1000));
        post(service, MAIL, 2, clearable(2, 2000));
        SysNotificationsActivity a = loaded(open());

        swipe(list(a), 0);
        // The first swipe removes one row and cancels one notification. Swiping the last row
        // finishes the screen and opens the result page.
        assertEquals(1, rows(a));
        assertEquals(1, active(service));
        swipe(list(a), 0);
        assertEquals(0, active(service));
        assertTrue(a.isFinishing());
        resultPage(a);
    }

    @Test
    public void cleanAllLeavesFilteredAndIgnoredAndReportsTheCount() throws Exception {
        // Chat is locked before anything is posted. Clean-all cancels only MAIL 1 and 2 and leaves
        // the ongoing upload and Chat active (2), reporting num_cleaned 2 with come_from 4.
        LockedNotificationStore.getInstance().lockNotification(new LockedRecord("com.example.chat", "", 0, 0));
        post(service, MAIL, 1, clearable(1, 1000));
        post(service, MAIL, 2, clearable(2, 2000));
        post(service, MAIL, 3, note("Upload", "running", 3000).setOngoing(true).build());
        post(service, "com.example.chat", 4, clearable(4, 4000));
        SysNotificationsActivity a = loaded(open());

        cleanAll(a);
        assertEquals(2, active(service));
        assertTrue(a.isFinishing());
        Intent result = resultPage(a);
        assertEquals(2, result.getIntExtra("num_cleaned", -1));
        assertEquals(4, result.getIntExtra("come_from", -1));
        // The result page built from that intent shows the cleaned-count header formatted with 2.
        NewResultPageActivity page = Robolectric.buildActivity(NewResultPageActivity.class, result).setup().get();
        assertEquals(app().getString(R.string.feature_result_page_cleaned_info, 2),
                ((TextView) page.findViewById(R.id.top_info_result)).getText().toString());
    }

    @Test
    public void moreThanOneBatchIsListedAndCountedWhole() throws Exception {
        // Posts 60 notifications whose postTime equals their id.
        for (int id = 1; id <= 60; id++) {
            post(service, MAIL, id, clearable(id, id));
        }
        SysNotificationsActivity a = loaded(open());
        // loaded returns as soon as any count appears in the title, so this waits until all 60
        // rows have arrived.
        waitFor(() -> rows(a) == 60);
        assertEquals("NOTIFICATION CLEANER (60)", title(a));

        cleanAll(a);
        assertEquals(0, active(service));
        assertEquals(60, resultPage(a).getIntExtra("num_cleaned", -1));
    }

    @Test
    public void aRecreatedListenerServiceTakesOver() throws Exception {
        post(service, MAIL, 1, clearable(1, 1000));
        // After the first service is destroyed, only the two notifications posted to the recreated
        // one are listed, not 3, newest first.
        service.onDestroy();
        NotificationMonitorService second = NotificationFixture.listener();
        post(second, MAIL, 5, clearable(5, 5000));
        post(second, MAIL, 6, clearable(6, 6000));
        SysNotificationsActivity a = loaded(open());

        assertEquals(2, rows(a));
        assertEquals("title 6", rowTitle(a, 0));
        assertEquals("title 5", rowTitle(a, 1));
    }
}
