package app.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.base.subs.SubscriptionChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {

    private static class Recorder implements AdEventListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdLoaded(CachedAd cachedAd) {
            events.add("loaded " + cachedAd.placementId);
        }

        @Override
        public void onAdRequested(String params) {
            events.add("requested " + params);
        }

        @Override
        public void onError(String placementId, int requestCode, String msg) {
            events.add("error " + placementId + " " + requestCode);
        }

        @Override
        public void onAdClicked(String placementId) {
            events.add("clicked " + placementId);
        }
    }

    @Test
    public void unpaidAdSlotStaysEmptyAndKeepsItsContent() {
        LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());
        View card = new View(container.getContext());
        container.addView(card);
        final boolean[] shown = {false};
        final boolean[] failed = {false};
        AdLoaderPool pool = new AdLoaderPool();
        pool.setUiCallback(new AdLoaderPool.AdUiCallback() {
            @Override
            public int getLayoutType() {
                return AdLoaderPool.LAYOUT_TRANSPARENT;
            }

            @Override
            public float getAdAspectRatio() {
                return 1f;
            }

            @Override
            public void onAdShown() {
                shown[0] = true;
            }

            @Override
            public void onAdInflated() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoadFailed() {
                failed[0] = true;
            }
        });

        pool.loadAd(3, container);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, container.getChildCount());
        assertSame(card, container.getChildAt(0));
        assertFalse(shown[0]);
        assertTrue(failed[0]);
    }

    @Test
    public void requestIsCountedThenFailsWithNoFill() {
        Recorder recorder = new Recorder();
        AdLoadManager.getInstance().loadAd(2, recorder);
        shadowOf(Looper.getMainLooper()).idle();

        String id = AdUnitIds.getAdUnitIds(2).get(0);
        assertEquals(List.of("requested " + id, "error " + id + " 1001"), recorder.events);
    }

    @Test
    public void subscriberGetsNoAdRequest() {
        SubscriptionChecker.setOwned(true);
        Recorder recorder = new Recorder();
        AdLoadManager.getInstance().loadAd(2, recorder);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(), recorder.events);
    }
}
