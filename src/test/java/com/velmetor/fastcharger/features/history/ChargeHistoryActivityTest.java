/*
 * Checks the charge history screen against sessions stored through ChargeHistoryDao. The screen
 * loads rows on a thread named "Load database data" and hands them to the main looper.
 * startAndLoad therefore alternates short sleeps with looper idles until the loading view is gone.
 * The RecyclerView is then measured and laid out by hand before rows are read. The tests cover the
 * level text, the overcharge warning, newest-first order, the empty view, and the rule that rows
 * reach the list only when the main looper runs.
 */
package com.velmetor.fastcharger.features.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmetor.fastcharger.features.history.model.ChargeSession;
import com.velmetor.fastcharger.features.history.db.ChargeHistoryDao;
import com.velmetor.fastcharger.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargeHistoryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Stores a charge the way ChargeHistoryRecorder does on unplug. */
    private static void charge(int from, int to, boolean overcharged) throws InterruptedException {
        ChargeSession session = new ChargeSession();
        session.chargeType = ChargeSession.CHARGE_TYPE_UNLIMIT;
        session.startLevel = from;
        session.endLevel = to;
        session.startTime = 1000;
        session.endTime = 121000;
        // Each session runs 120 s, from 1000 to 121000. A fullTime of 61000, before endTime, gives
        // the warning, and a fullTime equal to endTime gives none, as the warning assertions show.
        session.fullTime = overcharged ? 61000 : session.endTime;
        assertTrue(new ChargeHistoryDao().insert(session));
        // The 5 ms pause gives the next insert a later time, which the newest-first order check
        // depends on.
        Thread.sleep(5); // the next charge gets a later time
    }

    private ChargeHistoryActivity startAndLoad() throws InterruptedException {
        ChargeHistoryActivity activity = Robolectric.buildActivity(ChargeHistoryActivity.class,
                new Intent(app, ChargeHistoryActivity.class)).setup().get();
        // Up to 500 rounds of 10 ms, about 5 s in all. If loading is still visible after that, the
        // assertion below fails.
        for (int i = 0; i < 500 && activity.findViewById(R.id.loading).getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        return activity;
    }

    private static View row(ChargeHistoryActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.data_list);
        // Without an explicit measure and layout the RecyclerView has no children. A 480 by 2000
        // px area is enough for the rows read here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // getChildAt gives null when nothing is laid out at that position, which the main-thread
        // test relies on.
        return list.getChildAt(position);
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void storedChargeShowsItsLevelsAndTheOverchargeWarning() throws InterruptedException {
        charge(20, 80, true);
        ChargeHistoryActivity activity = startAndLoad();
        View row = row(activity, 0);
        assertEquals("20% → 80%", text(row, R.id.app_title).getText().toString());
        assertEquals(View.VISIBLE, text(row, R.id.charge_warning).getVisibility());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.data_list)).getChildCount());
    }

    @Test
    public void newestChargeComesFirstAndNoneShowsTheEmptyView() throws InterruptedException {
        ChargeHistoryActivity empty = startAndLoad();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.null_data_layout).getVisibility());
        // With no sessions the empty layout is shown and the list is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.data_list).getVisibility());

        charge(10, 50, false);
        charge(30, 90, false);
        ChargeHistoryActivity activity = startAndLoad();
        assertEquals("30% → 90%", text(row(activity, 0), R.id.app_title).getText().toString());
        assertEquals("10% → 50%", text(row(activity, 1), R.id.app_title).getText().toString());
        assertEquals(View.GONE, text(row(activity, 0), R.id.charge_warning).getVisibility());
    }

    @Test
    public void loadedRowsReachTheListOnlyOnTheMainThread() throws InterruptedException {
        charge(20, 80, false);
        ChargeHistoryActivity activity = Robolectric.buildActivity(ChargeHistoryActivity.class,
                new Intent(app, ChargeHistoryActivity.class)).create().get();
        // The loader is found by name among all live threads and joined for up to 5 s. If no
        // thread has that name, the loop does nothing.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("Load database data")) {
                thread.join(5000);
            }
        }
        // The load has ended but the main looper has not run, so the list has no rows yet.
        assertNull(row(activity, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20% → 80%", text(row(activity, 0), R.id.app_title).getText().toString());
    }
}
