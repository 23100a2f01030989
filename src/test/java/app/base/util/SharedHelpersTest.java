package app.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nuo.baselib.component.NBaseReceiver;
import com.nuo.baselib.component.WorkThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowApplication checkingActivities() {
        ShadowApplication shadow = shadowOf(app);
        shadow.checkActivities(true);
        return shadow;
    }

    private void handledBy(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "some.handler";
        info.activityInfo.name = "some.handler.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Waits until every task posted to WorkThread so far has run. */
    private static void drainWorkThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        WorkThread.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void startActivityStartsOnlyWhatResolvesAndAddsNewTaskOffActivity() {
        ShadowApplication shadow = checkingActivities();
        assertFalse(IntentUtils.startActivity(app, new Intent("no.such.ACTION")));
        assertNull(shadow.getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/page"));
        handledBy(view);
        assertTrue(IntentUtils.startActivity(app, view));
        Intent started = shadow.getNextStartedActivity();
        assertEquals(view.getData(), started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void openMarketFallsBackToTheWebPageOnlyWithoutAStoreApp() {
        ShadowApplication shadow = checkingActivities();
        String pkg = app.getPackageName();
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        handledBy(web);
        AppLauncher.openMarket(app);
        assertEquals(web.getData(), shadow.getNextStartedActivity().getData());
        assertNull(shadow.getNextStartedActivity());

        handledBy(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        AppLauncher.openMarket(app);
        assertEquals("market://details?id=" + pkg, shadow.getNextStartedActivity().getDataString());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void workThreadKeepsOrderAndReceiverSplitsItsWork() throws InterruptedException {
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        for (int i = 0; i < 50; i++) {
            final int n = i;
            WorkThread.post(() -> order.add(n));
        }
        drainWorkThread();
        for (int i = 0; i < 50; i++) {
            assertEquals(i, (int) order.get(i));
        }

        final List<String> steps = Collections.synchronizedList(new ArrayList<String>());
        final Thread[] threads = new Thread[3];
        WorkThread.post(() -> threads[2] = Thread.currentThread());
        new NBaseReceiver() {
            @Override
            public void handleReceive(Context context, Intent intent) {
                threads[0] = Thread.currentThread();
                steps.add("sync " + intent.getAction());
            }

            @Override
            public void handleReceiveAsync(Context context, Intent intent) {
                threads[1] = Thread.currentThread();
                steps.add("async " + intent.getAction());
            }
        }.onReceive(app, new Intent("a.b"));
        drainWorkThread();
        assertEquals(Arrays.asList("sync a.b", "async a.b"), steps);
        assertSame(Thread.currentThread(), threads[0]);
        assertSame(threads[2], threads[1]);
    }

    @Test
    public void sizesAndDurationsFormat() {
        assertEquals("1.5KB", FileSizeUtils.formatSizeOneDecimal(1536));
        assertEquals("0 KB", FileSizeUtils.formatSize(0, 1));
        assertEquals("1.5GB", FileSizeUtils.formatSize(1610612736L, 1));
        SizeResult result = FileSizeUtils.toSizeResult(1536);
        assertEquals(1.5f, result.size, 0f);
        assertEquals("KB", result.unit);
        assertEquals("1:02:05", DurationUtils.formatDuration(3725000));
    }

    @Test
    public void dialogShowsTextsAndDismissesBeforeThePositiveCallback() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AlertDialog[] dialog = new AlertDialog[1];
        final List<String> calls = new ArrayList<String>();
        dialog[0] = DialogUtils.buildDialog(new DialogUtils.DialogActions() {
            public String getMessage() { return "Message"; }
            public String getTitle() { return "Title"; }
            public String getPositiveText() { return "Yes"; }
            public String getNegativeText() { return ""; }
            public String getNeutralText() { return null; }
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
