/*
 * Checks the drawer menu built by MenuItemProvider and the storage header in DeviceInfoHolder. The
 * menu ids are compared in order before and after the battery-usage settings screen becomes
 * resolvable and the subscription is marked owned. The header is checked against fixed StatFs
 * numbers.
 */
package com.velmetor.fastcharger.ui.menu;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.FrameLayout;

import app.base.util.FileSizeUtils;

import com.base.subs.SubscriptionChecker;
import com.velmetor.fastcharger.ui.menu.holder.DeviceInfoHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerItemsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects the ids in build order and fails if id 1 appears in two adjacent positions,
     * whichever list is built.
     */
    private List<Integer> entries() {
        List<Integer> ids = new ArrayList<>();
        for (GridItem item : new MenuItemProvider().buildMenuItems(app)) {
            ids.add(item.id);
        }
        for (int i = 1; i < ids.size(); i++) {
            assertFalse("doubled separator at " + i, ids.get(i) == 1 && ids.get(i - 1) == 1);
        }
        return ids;
    }

    @Test
    public void entriesFollowTheSubscriptionAndTheBatteryUsageScreen() {
        // Without an owned subscription or a resolvable battery-usage screen, this is the full
        // expected order.
        assertEquals(asList(0, 300, 302, 303, 305, 304, 310, 1, 100, 102, 103, 104, 105, 106, 107, 1,
                200, 204, 203, 202, 205, 1, 400, 402, 403, 407, 405), entries());

        ResolveInfo batteryUsage = new ResolveInfo();
        batteryUsage.activityInfo = new ActivityInfo();
        batteryUsage.activityInfo.packageName = "com.android.settings";
        batteryUsage.activityInfo.name = "com.android.settings.PowerUsageSummary";
        // Registers a handler for ACTION_POWER_USAGE_SUMMARY so the intent resolves. With the
        // subscription also owned, 206 appears before 202, 205 drops out, and 406 appears after
        // 403.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), batteryUsage);
        SubscriptionChecker.setOwned(true);
        assertEquals(asList(0, 300, 302, 303, 305, 304, 310, 1, 100, 102, 103, 104, 105, 106, 107, 1,
                200, 204, 203, 206, 202, 1, 400, 402, 403, 406, 407, 405), entries());
    }

    @Test
    public void deviceHeaderShowsTheFreeShareOfStorage() {
        // 1000 blocks of 4096 bytes, 500 of them free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        DeviceInfoHolder holder = new DeviceInfoHolder(new FrameLayout(app), null);
        // Binds a GridItem built with id 0 at position 0 so the holder fills in its storage views.
        holder.bind(new GridItem(new GridItem.Builder(0)), 0);

        // Junk never cleaned: a tenth of the free space is counted as taken.
        long total = 4_096_000L;
        // The free space is 500 × 4096 = 2,048,000 bytes, minus a tenth (204,800), which leaves
        // 1,843,200 shown as free. Dividing by 4,096,000 gives 45%.
        long shownFree = 2_048_000L - 204_800L;
        assertEquals("45%", holder.storagePercent.getText().toString());
        assertEquals(FileSizeUtils.formatSizeOneDecimal(shownFree) + "/" + FileSizeUtils.formatSizeOneDecimal(total),
                holder.storageData.getText().toString());
    }
}
