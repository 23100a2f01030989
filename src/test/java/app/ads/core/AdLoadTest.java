/*
 * Robolectric tests of the ad pool and the ad load manager, driven through recording listeners.
 * Recorder logs each AdEventListener call as a short string, and UiRecorder logs the pool's shown
 * and failed callbacks. Each test can then compare the exact order of events. Every load is
 * followed by idling the main looper, because results arrive there as posted messages. The tests
 * share the AdCacheManager and AdLoadManager singletons, so a test that puts an ad into the cache
 * removes it again.
 */
package app.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;

import app.ads.ext.FacebookNativeAd;

import com.base.subs.SubscriptionChecker;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {

    private static class Recorder implements AdEventListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdLoaded(CachedAd cachedAd) {
            // Only the placement id is logged, so tests compare ids and never ad objects.
            events.add("loaded " + cachedAd.placementId);
        }

        @Override
        public void onAdRequested(String params) {
            events.add("requested " + params);
        }

        @Override
        public void onError(String placementId, int requestCode, String msg) {
            // The message is left out, so expected strings hold only the id and the request code.
            events.add("error " + placementId + " " + requestCode);
        }

        @Override
        public void onAdClicked(String placementId) {
            events.add("clicked " + placementId);
        }
    }

    /** Records "shown" and "failed" as the slot reports them. */
    private static class UiRecorder implements AdLoaderPool.AdUiCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public int getLayoutType() {
            // These fixed answers make every pool in these tests ask for the same layout at full
            // width.
            return AdLoaderPool.LAYOUT_TRANSPARENT;
        }

        @Override
        public float getAdWidthRatio() {
            return 1f;
        }

        @Override
        public void onAdShown() {
            events.add("shown");
        }

        @Override
        public void onAdInflated() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdLoadFailed() {
            events.add("failed");
        }
    }

    @Test
    public void unpaidAdSlotStaysEmptyAndKeepsItsContent() {
        LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());
        View card = new View(container.getContext());
        container.addView(card);
        UiRecorder ui = new UiRecorder();
        AdLoaderPool pool = new AdLoaderPool();
        pool.setUiCallback(ui);

        pool.loadAd(3, container);
        // Loading finishes through posted messages, so nothing is asserted until the main looper
        // is idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, container.getChildCount());
        assertSame(card, container.getChildAt(0));
        assertEquals(List.of("failed"), ui.events);
    }

    @Test
    public void roundAfterAShownAdReportsItsFailure() {
        LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());
        UiRecorder ui = new UiRecorder();
        AdLoaderPool pool = new AdLoaderPool();
        pool.setUiCallback(ui);
        // The first round's request fills. The stand-in SDK never fills, so the request and its ad
        // reach the pool's listener here, as the loader reports them.
        String id = AdUnitIds.getAdUnitIds(3).get(0);
        // container and listener are private to the pool, so reflection sets the container the ad
        // is shown in and fetches the listener the loader reports to. Calling that listener then
        // plays out a filled request.
        ReflectionHelpers.setField(pool, "container", container);
        AdEventListener loader = ReflectionHelpers.getField(pool, "listener");
        FacebookNativeAd ad = new FacebookNativeAd();
        ad.placementId = id;
        ad.nativeAd = new NativeAd(container.getContext(), id);
        loader.onAdRequested(id);
        loader.onAdLoaded(ad);
        shadowOf(Looper.getMainLooper()).idle();

        // In the second round the ad already shown is not shown again. This round's no-fill adds
        // exactly one failed event after shown.
        pool.loadAd(3, container);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("shown", "failed"), ui.events);
    }

    @Test
    public void expiredCachedAdIsRequestedAnewNotShown() {
        String id = AdUnitIds.getAdUnitIds(2).get(0);
        FacebookNativeAd ad = new FacebookNativeAd();
        ad.placementId = id;
        ad.nativeAd = new NativeAd(RuntimeEnvironment.getApplication(), id);
        // Two hours old, which the test expects the cache to treat as expired. refreshFromCache
        // therefore returns false, and the pool requests anew and fails.
        ad.loadTime = SystemClock.elapsedRealtime() - 2 * 60 * 60 * 1000L;
        AdCacheManager.getInstance().putAd(id, ad);
        UiRecorder ui = new UiRecorder();
        AdLoaderPool pool = new AdLoaderPool();
        pool.setUiCallback(ui);

        pool.loadAd(2, new LinearLayout(RuntimeEnvironment.getApplication()));
        boolean refreshed = pool.refreshFromCache(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Removed before the assertions, so a failing assertion cannot leave this ad in the shared
        // cache for later tests.
        AdCacheManager.getInstance().removeAd(id);

        assertFalse(refreshed);
        assertEquals(List.of("failed"), ui.events);
    }

    @Test
    public void requestIsCountedThenFailsWithNoFill() {
        Recorder recorder = new Recorder();
        AdLoadManager.getInstance().loadAd(2, recorder);
        shadowOf(Looper.getMainLooper()).idle();

        String id = AdUnitIds.getAdUnitIds(2).get(0);
        // The request event must come before the error event, and both name the first unit id for
        // slot 2.
        assertEquals(List.of("requested " + id, "error " + id + " 1001"), recorder.events);
    }

    @Test
    public void subscriberGetsNoAdRequest() {
        // Owning a subscription makes the manager skip the request entirely, so there are no
        // requested, loaded or error events.
        SubscriptionChecker.setOwned(true);
        Recorder recorder = new Recorder();
        AdLoadManager.getInstance().loadAd(2, recorder);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(), recorder.events);
    }
}
