/*
 * Exercises shared views in isolation on a bare activity. It checks the callbacks of the title and
 * bottom bars. It checks that ripple views click only after a real touch, including through an XML
 * onClick handler. It covers stepping in the scan gauge's progress animation and the
 * placeholder-then-icon flow of FileIconLoader for an installed package's APK.
 */
package com.velmetor.fastcharger.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout.TitleAction;
import com.velmetor.fastcharger.fileicon.FileIconLoader;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.views.ripple.RButton;
import com.velmetor.fastcharger.ui.views.ripple.RippleRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseViewsTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void titleBarReportsEachIconAndBottomBarOneListenerGetsAllButtons() {
        // Records every callback in order, so the expected list checks both which callbacks fired
        // and their sequence.
        final List<String> calls = new ArrayList<String>();
        CommonTitleLayout title = new CommonTitleLayout(activity, Robolectric.buildAttributeSet().build());
        // This listener implements onActionClick. The menu button must report SELECT_ALL and the
        // sort icon must report SORT.
        title.setOnTitleClickListener(new CommonTitleLayout.OnTitleClickListener() {
            public void onBackClick() { calls.add("back"); }
            public void onActionClick(TitleAction action) { calls.add("action " + action); }
        });
        title.findViewById(R.id.back_icon).performClick();
        title.getMenuBtn().performClick();
        title.findViewById(R.id.sort_icon).performClick();
        // This listener implements onTitleAction but not onActionClick. The menu click must still
        // arrive there as SELECT_ALL.
        title.setOnTitleClickListener(new CommonTitleLayout.OnTitleClickListener() {
            public void onBackClick() { }
            public void onTitleAction(TitleAction action) { calls.add("title " + action); }
        });
        title.getMenuBtn().performClick();
        assertEquals(Arrays.asList("back", "action SELECT_ALL", "action SORT", "title SELECT_ALL"), calls);

        final List<Integer> clicked = new ArrayList<Integer>();
        BottomButtonLayout bottom = new BottomButtonLayout(activity, Robolectric.buildAttributeSet().build());
        // One listener set on the layout must receive each button's click, identified by that
        // button's own id.
        bottom.setOnClickListener(v -> clicked.add(v.getId()));
        for (int id : new int[] {R.id.button_single, R.id.pos_button, R.id.nav_button}) {
            bottom.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList(R.id.button_single, R.id.pos_button, R.id.nav_button), clicked);
    }

    @Test
    public void rippleClicksOnlyAfterATouchAndOnce() {
        RippleRelativeLayout layout = new RippleRelativeLayout(activity);
        layout.layout(0, 0, 200, 100);
        final int[] clicks = {0};
        layout.setOnClickListener(v -> clicks[0]++);
        // A programmatic click with no touch must produce no callback, even after a second of
        // main-looper time.
        layout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, clicks[0]);

        long t = SystemClock.uptimeMillis();
        // A down and up at (50, 50) fall inside the 200 by 100 bounds. The click is delivered only
        // after the looper runs, and exactly once.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, clicks[0]);
    }

    /** The context an android:onClick handler is looked up on, as an inflating activity is. */
    public static class ClickHost extends ContextWrapper {
        /**
         * Counts calls to onRowClick, the handler named by the android:onClick attribute.
         */
        int clicks;
        public ClickHost(Context base) { super(base); }
        public void onRowClick(View v) { clicks++; }
    }

    @Test
    public void rippleViewsRunTheirXmlOnClickHandlerAfterATouch() {
        ClickHost host = new ClickHost(activity);
        // The onClick attribute names a method that is looked up on the view's context, which here
        // is the wrapping ClickHost.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.onClick, "onRowClick").build();
        // Each view gets one tap, so the total of 2 shows both view types call the handler exactly
        // once.
        for (View view : new View[] {new RippleRelativeLayout(host, attrs), new RButton(host, attrs)}) {
            view.layout(0, 0, 200, 100);
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(2, host.clicks);
    }

    @Test
    public void scanGaugeStepsAboveItsSegmentsAndAPlainSetStopsTheSteps() {
        ScanProgressView gauge = new ScanProgressView(activity, Robolectric.buildAttributeSet().build());
        gauge.setUp();
        // Two segments, an exact 200 px measure and a pre-draw pass give the gauge its geometry
        // before any progress is set.
        gauge.buildSegments(2);
        int size = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        gauge.measure(size, size);
        gauge.getViewTreeObserver().dispatchOnPreDraw();
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));

        // One segment past the two: each step's end moves the count on and draws it.
        gauge.setProgress(3, true);
        for (int i = 0; i < 3; i++) {
            gauge.progressAnimator.end();
            gauge.draw(canvas);
        }
        // An animated step back to 1 followed by an unanimated set must leave the progress
        // animator stopped.
        gauge.setProgress(1, true);
        gauge.draw(canvas);
        gauge.setProgress(2, false);
        assertFalse(gauge.progressAnimator.isRunning());
    }

    @Test
    public void apkIconShowsThePlaceholderThenTheAppIcon() throws InterruptedException {
        ImageView view = new ImageView(activity);
        FileIconLoader loader = new FileIconLoader(activity);
        // display returns false, and the placeholder image_default is shown at once while the real
        // icon loads.
        assertFalse(loader.display(view, activity.getPackageName(), "apk"));
        Drawable placeholder = view.getDrawable();
        assertEquals(R.drawable.image_default, shadowOf(placeholder).getCreatedFromResId());

        // Polls for up to 5 seconds, idling the main looper so a result posted from the loader's
        // background work can reach the view.
        long end = System.currentTimeMillis() + 5000;
        while (view.getDrawable() == placeholder && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        loader.stop();
        assertNotEquals(placeholder, view.getDrawable());
        // The final drawable must be neither the same placeholder object nor another drawable made
        // from image_default.
        assertNotEquals(R.drawable.image_default, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
