/*
 * Tests the result page that the cleaners open. start builds its intent from an optional come-from
 * code and at most one extra, and the tests read the header, the loading circle, the background
 * and the single card placed in ad_layout. They also follow clicks on the rating card and on the
 * promo and support cards. Going offline and installing a package change which card the page
 * shows.
 */
package com.velmetor.fastcharger.features.resultpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import app.base.util.FileSizeUtils;

import com.pelvivel.base.ui.view.ResultCardLayout;
import com.velmetor.fastcharger.base.ads.SponsorActivity;
import com.velmetor.fastcharger.features.main.FeedbackActivity;
import com.velmetor.fastcharger.preference.PreferenceKeys;
import com.velmetor.fastcharger.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewResultPageActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A null comeFrom leaves that extra absent. A Long value is stored as a primitive long and an
     * Integer as an int; any other value, including null, adds no extra.
     */
    private NewResultPageActivity start(Integer comeFrom, String key, Object value) {
        Intent intent = new Intent(context, NewResultPageActivity.class);
        if (comeFrom != null) {
            intent.putExtra(NewResultPageActivity.COME_FROM_KEY, comeFrom);
        }
        if (value instanceof Long) {
            intent.putExtra(key, (long) (Long) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        }
        return Robolectric.buildActivity(NewResultPageActivity.class, intent).setup().get();
    }

    private static String header(NewResultPageActivity page) {
        return ((TextView) page.findViewById(R.id.top_info_result)).getText().toString();
    }

    private static View card(NewResultPageActivity page) {
        ViewGroup adLayout = page.findViewById(R.id.ad_layout);
        // Fails unless ad_layout holds exactly one card.
        assertEquals(1, adLayout.getChildCount());
        return adLayout.getChildAt(0);
    }

    private static String cardTitle(NewResultPageActivity page) {
        return ((TextView) card(page).findViewById(R.id.reconmend_title)).getText().toString();
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the page sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void junkResultShowsAfterTheCircleRunEnds() {
        // 5 × 1,048,576 + 300 × 1,024 = 5,550,080 bytes.
        long size = 5L * 1024 * 1024 + 300 * 1024;
        NewResultPageActivity page = start(1, NewResultPageActivity.SIZE_CLEANED_KEY, size);
        assertEquals(View.VISIBLE, page.findViewById(R.id.circle_loading_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.title_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.result_data_layout).getVisibility());

        // Three seconds of main-looper time let the circle run end and the result views appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(View.GONE, page.findViewById(R.id.circle_loading_view).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.result_data_layout).getVisibility());
        assertEquals(context.getResources().getColor(R.color.main_green),
                ((ColorDrawable) page.findViewById(R.id.root_layout).getBackground()).getColor());
        assertEquals(context.getString(R.string.feature_result_free_up_size,
                FileSizeUtils.formatSizeOneDecimal(size)), header(page));
        assertTrue(card(page) instanceof ResultCardLayout);
    }

    @Test
    public void headerFollowsTheStartingScreen() {
        // The header depends on the come-from code and the extra. No code gives the default
        // header, 2 with size 0 gives all-cleaned, and 3 gives cleaned-info with a count or
        // clipboard-cleared with 0. Code 4 gives cleaned-info or no-cleanable-data, and 5 gives
        // the CPU cooler text.
        assertEquals(context.getString(R.string.feature_result_default_header_info), header(start(null, null, null)));
        assertEquals(context.getString(R.string.feature_result_all_cleaned),
                header(start(2, NewResultPageActivity.SIZE_CLEANED_KEY, 0L)));
        assertEquals(context.getString(R.string.feature_result_page_cleaned_info, 1),
                header(start(3, NewResultPageActivity.NUM_CLEANED_KEY, 1)));
        assertEquals(context.getString(R.string.feature_clipboard_content_clear),
                header(start(3, NewResultPageActivity.NUM_CLEANED_KEY, 0)));
        assertEquals(context.getString(R.string.feature_result_page_cleaned_info, 3),
                header(start(4, NewResultPageActivity.NUM_CLEANED_KEY, 3)));
        assertEquals(context.getString(R.string.feature_result_page_no_cleanable_data),
                header(start(4, NewResultPageActivity.NUM_CLEANED_KEY, 0)));
        assertEquals(context.getString(R.string.feature_result_cpu_cooler), header(start(5, null, null)));
    }

    private RatingBar openRatingDialog(NewResultPageActivity page) {
        assertEquals(context.getString(R.string.result_page_rate_card_title), cardTitle(page));
        // Clicking the rate card's root opens the rating dialog, and the latest dialog supplies
        // its bar.
        card(page).findViewById(R.id.recommend_root_layout).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.rating_dialog_bar);
    }

    @Test
    public void highRatingOpensTheStoreMarksTheAppRatedAndDropsTheRateCard() {
        // A rating of 4 marks the app rated and opens its market page. A page started afterwards
        // no longer shows the rate card.
        openRatingDialog(start(1, null, null)).setRating(4f);
        assertTrue(PreferenceKeys.AppPreferences.RateUsPreferences.isRatedUsAlready());
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertNotEquals(context.getString(R.string.result_page_rate_card_title), cardTitle(start(1, null, null)));
    }

    @Test
    public void lowRatingOpensFeedbackWithSourceAndRate() {
        NewResultPageActivity page = start(1, null, null);
        // A rating of 2 leaves the app unrated and opens FeedbackActivity with source "result" and
        // the given rating.
        openRatingDialog(page).setRating(2f);
        assertFalse(PreferenceKeys.AppPreferences.RateUsPreferences.isRatedUsAlready());
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("result", started.getStringExtra("ext_source"));
        assertEquals(2f, started.getFloatExtra("ext_rate", 0f), 0f);
    }

    @Test
    public void offlinePromoCardOpensTheMissingPackage() {
        // When offline and without "com.velmetor.cleaner" installed, the card promotes it and
        // opens that package's market page.
        goOffline();
        NewResultPageActivity page = start(1, null, null);
        assertEquals(context.getString(R.string.main_advance_boost), cardTitle(page));
        card(page).findViewById(R.id.recommend_root_layout).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("market://details?id=com.velmetor.cleaner", started.getDataString());
    }

    @Test
    public void supportCardOpensSponsorAndClosesThePage() {
        goOffline();
        // With that package installed, the card instead opens SponsorActivity and finishes the
        // page.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.velmetor.cleaner";
        shadowOf(context.getPackageManager()).installPackage(info);
        NewResultPageActivity page = start(1, null, null);
        card(page).findViewById(R.id.recommend_root_layout).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(SponsorActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
