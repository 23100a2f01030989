/*
 * Robolectric tests of the subscription screen on a fixed 360 by 640 dp screen. Each test opens
 * the screen with open() and reads the plan rows, keyed by their titles. assertRows checks that
 * exactly the three plans are shown and that only the owned one reads "Own". Billing and drawer
 * state are static, so resetBilling clears them after each test. The unpaid path must leave every
 * setting untouched, while one paid purchase must make the user VIP both on this screen and on a
 * freshly opened one.
 */
package com.base.subs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvivel.billingv3.util.IabHelper;
import com.velmetor.fastcharger.preference.PreferenceKeys.AppPreferences.SettingsPreferences;
import com.velmetor.fastcharger.preference.PreferenceKeys.AppPreferences.VipTrialPreferences;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.menu.DrawerMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import app.base.AppContext;

// a phone screen tall enough to show the three plans at once
@Config(qualifiers = "w360dp-h640dp")
@RunWith(RobolectricTestRunner.class)
public class SubscribeV3ActivityTest {

    @After
    public void resetBilling() {
        IabHelper.setPaidForTest(false);
        DrawerMenu.pendingLoad = false;
    }

    private static SubscribeV3Activity open() {
        Intent intent = new Intent(AppContext.getContext(), SubscribeV3Activity.class);
        SubscribeV3Activity activity = Robolectric.buildActivity(SubscribeV3Activity.class, intent).setup().get();
        // setup() brings the activity to resumed, and idling then delivers whatever was posted
        // during startup before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Each shown row's state button, keyed by the row's title. */
    private static Map<String, TextView> rows(SubscribeV3Activity activity) {
        RecyclerView list = activity.findViewById(R.id.sku_list);
        Map<String, TextView> rows = new HashMap<>();
        // Only rows laid out as children are found here, which is why the screen must be tall
        // enough to hold all three.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.title)).getText().toString(),
                    (TextView) row.findViewById(R.id.state_button));
        }
        return rows;
    }

    private static String text(SubscribeV3Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(SubscribeV3Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void assertRows(SubscribeV3Activity activity, String ownedSku) {
        Map<String, TextView> rows = rows(activity);
        assertEquals(new HashSet<>(Arrays.asList("remove_ads_monthly", "remove_ads_quarterly", "remove_ads_yearly")),
                rows.keySet());
        for (Map.Entry<String, TextView> row : rows.entrySet()) {
            // A null ownedSku matches no title, so every row must then read "Buy".
            assertEquals(row.getKey().equals(ownedSku) ? "Own" : "Buy", row.getValue().getText().toString());
        }
    }

    @Test
    public void showsThePlansAndBackCloses() {
        SubscribeV3Activity activity = open();

        assertEquals("VIP", text(activity, R.id.title_text));
        assertFalse(shown(activity, R.id.loading));
        assertEquals("Get VIP", text(activity, R.id.tv_vip_center_title));
        assertTrue(shown(activity, R.id.ic_vip_center));
        assertRows(activity, null);
        // the last row ends with the header gap, the others with the row gap
        RecyclerView list = activity.findViewById(R.id.sku_list);
        for (int i = 0; i < 3; i++) {
            // Example: rows 0 and 1 expect row_gap below them, and row 2 expects header_gap.
            int gap = i == 2 ? R.dimen.header_gap : R.dimen.row_gap;
            assertEquals((int) activity.getResources().getDimension(gap),
                    list.getLayoutManager().getBottomDecorationHeight(list.getChildAt(i)));
        }
        assertTrue(shown(activity, R.id.button_single));
        assertEquals("3-DAY FREE TRIAL", text(activity, R.id.button_single));
        assertTrue(shown(activity, R.id.button_desc));

        activity.findViewById(R.id.back_icon).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unpaidBuyAndTrialLeaveTheUserUnsubscribed() {
        // Read before opening, so the later assertion shows that the screen left the auto-charge
        // alarm setting as it was.
        boolean alarmBefore = SettingsPreferences.isAutoChargeAlarm();
        SubscribeV3Activity activity = open();

        rows(activity).get("remove_ads_yearly").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button_single).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two IAB log lines are expected from the two clicks, the yearly row and the trial
        // button.
        assertEquals(2, ShadowLog.getLogsForTag("IAB").size());
        assertFalse(SubscriptionChecker.isSubscribed());
        assertEquals(alarmBefore, SettingsPreferences.isAutoChargeAlarm());
        assertFalse(DrawerMenu.pendingLoad);
        assertFalse(VipTrialPreferences.isVipTrialActive());
        assertFalse(shown(activity, R.id.loading));
        assertRows(activity, null);
        assertTrue(shown(activity, R.id.bottom_button_layout));
    }

    @Test
    public void verifiedPurchaseMakesTheUserVip() {
        // With the paid flag set, a purchase completes as verified; resetBilling clears the flag
        // afterwards.
        IabHelper.setPaidForTest(true);
        SubscribeV3Activity activity = open();

        rows(activity).get("remove_ads_monthly").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SubscriptionChecker.isSubscribed());
        assertTrue(SettingsPreferences.isAutoChargeAlarm());
        assertTrue(DrawerMenu.pendingLoad);
        // the screen after the purchase, then the screen opened again
        for (SubscribeV3Activity screen : Arrays.asList(activity, open())) {
            assertEquals("You are VIP", text(screen, R.id.tv_vip_center_title));
            assertFalse(shown(screen, R.id.bottom_button_layout));
            assertFalse(shown(screen, R.id.button_desc));
            assertRows(screen, "remove_ads_monthly");
        }
    }
}
