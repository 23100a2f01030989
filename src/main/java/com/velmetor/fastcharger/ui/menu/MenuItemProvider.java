/*
 * Builds the ordered list of GridItems that DrawerMenu shows, reading subscription state, API
 * level and a package manager query at build time. The list opens with item 0, then an optional
 * VIP block headed by 300, then the boost (100), optimize (200) and other (400) sections, each
 * placed after a separator from addSeparator. VIP entries take an orange icon color for
 * subscribers and light gray otherwise; every other entry with an icon uses green. Because these
 * choices are made only when buildMenuItems runs, a change in subscription state shows only after
 * the list is built again.
 */
package com.velmetor.fastcharger.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import app.base.AppContext;

import com.base.subs.SubscriptionChecker;
import com.velmetor.fastcharger.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the drawer's entries from top to bottom in display order. Each number given to
 * GridItem.Builder is the type DrawerMenu switches on, so renumbering here needs the same change
 * there.
 */
public class MenuItemProvider {
    private static final String TAG = "MenuItemProvider";

    /**
     * Appends a Builder(1) separator unless the list is empty or its last item's id is already 1,
     * so two separators never sit side by side. In buildMenuItems every call comes after at least
     * item 0, so the empty-list test never decides the result there.
     */
    private void addSeparator(List<GridItem> items) {
        int lastIndex = items.size();
        if (lastIndex > 0 && items.get(lastIndex - 1).id != 1) {
            items.add(new GridItem(new GridItem.Builder(1)));
        }
    }

    public List<GridItem> buildMenuItems(Context activity) {
        final Resources res = activity.getResources();
        List<GridItem> items = new ArrayList<>();
        // Item 0 heads the list with no title or subtitle. DrawerMenu gives taps on it no action
        // and only logs them.
        items.add(new GridItem(new GridItem.Builder(0)));

        // Default icon color for the VIP block, replaced by orange for subscribers.
        int iconColor = res.getColor(R.color.light_gray);
        if (SubscriptionChecker.isSubscribed()) {
            iconColor = res.getColor(R.color.cms_orange_500);
        }
        // The VIP block appears only when SubscriptionChecker reports subscriptions as available.
        // Otherwise the list runs from item 0 straight to the first separator.
        if (SubscriptionChecker.isAvailable()) {
            // setTitle carries an icon-font glyph string and setSubtitle the visible label.
            items.add(new GridItem(new GridItem.Builder(
                    300)
                    .setIconColor(iconColor)
                    .setTitle(res.getString(R.string.iconfont_cms_vip_tag))
                    .setSubtitle(activity.getString(R.string.feature_vip))));

            items.add(new GridItem(new GridItem.Builder(
                    302)
                    .setTitle(res.getString(R.string.iconfont_sm_vip_adfree))
                    .setIconColor(iconColor)
                    .setSubtitle(activity.getString(R.string.feature_menu_adfree))));

            items.add(new GridItem(new GridItem.Builder(303)
                    .setTitle(res.getString(R.string.iconfont_sm_antitheftalarm))
                    .setIconColor(iconColor)
                    .setSubtitle(activity.getString(R.string.feature_menu_alarm))));

            items.add(new GridItem(new GridItem.Builder(
                    305)
                    .setTitle(res.getString(R.string.iconfont_imageid_callcenter))
                    .setIconColor(iconColor)
                    .setSubtitle(activity.getString(R.string.feature_menu_priority_reply))));

            items.add(new GridItem(new GridItem.Builder(
                    304)
                    .setTitle(res.getString(R.string.iconfont_sm_ia_recent))
                    .setIconColor(iconColor)
                    .setSubtitle(activity.getString(R.string.feature_menu_charge_history))));

            items.add(new GridItem(new GridItem.Builder(
                    310)
                    .setTitle(res.getString(R.string.iconfont_tools_more))
                    .setIconColor(iconColor)
                    .setSubtitle(activity.getString(R.string.feature_menu_more))));
        }
        addSeparator(items);

        // Section headers (100, 200 and 400) carry only a subtitle, used as the section label, and
        // have no glyph or icon color.
        items.add(new GridItem(new GridItem.Builder(100)
        .setSubtitle(activity.getString(R.string.feature_menu_title_boost))));
        items.add(new GridItem(new GridItem.Builder(102)
                .setTitle(res.getString(R.string.iconfont_broom))
                .setIconColor(res.getColor(R.color.cms_green_500))
                .setSubtitle(res.getString(R.string.main_junk_clean))));
        items.add(new GridItem(new GridItem.Builder(103)
                .setTitle(res.getString(R.string.iconfont_phoneboost))
                .setIconColor(res.getColor(R.color.cms_green_500))
                .setSubtitle(res.getString(R.string.main_memory_clean))));
        // Notification cleaning is listed only on API levels above JELLY_BEAN_MR2, which is API
        // 18.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            items.add(new GridItem(new GridItem.Builder(104)
                    .setTitle(res.getString(R.string.iconfont_sm_drawer_feedback))
                    .setIconColor(res.getColor(R.color.cms_green_500))
                    .setSubtitle(activity.getString(R.string.feature_notification_clean_title))));
        }
        items.add(new GridItem(new GridItem.Builder(105)
                .setTitle(res.getString(R.string.iconfont_clipboard))
                .setIconColor(res.getColor(R.color.cms_green_500))
                .setSubtitle(res.getString(R.string.feature_clipboard_title))));
        items.add(new GridItem(new GridItem.Builder(106)
                .setTitle(res.getString(R.string.iconfont_cooler))
                .setIconColor(res.getColor(R.color.cms_green_500))
                .setSubtitle(activity.getResources().getString(R.string.feature_cpu_cooler_title))));
        items.add(new GridItem(new GridItem.Builder(107)
                .setTitle(res.getString(R.string.iconfont_chargingscreen))
                .setIconColor(res.getColor(R.color.cms_green_500))
                .setSubtitle(activity.getString(R.string.feature_charging_detect))));

        addSeparator(items);

        items.add(new GridItem(new GridItem.Builder(200)
        .setSubtitle(activity.getString(R.string.feature_menu_title_optimize))));
        items.add(new GridItem(new GridItem.Builder(204)
                .setTitle(res.getString(R.string.iconfont_sm_drawer_scan_files))
                .setIconColor(res.getColor(R.color.cms_green_500))
                .setSubtitle(activity.getString(R.string.feature_menu_title_file_explorer))));
        items.add(new GridItem(new GridItem.Builder(203)
                .setTitle(res.getString(R.string.iconfont_apps))
                .setIconColor(res.getColor(R.color.cms_green_500))
                .setSubtitle(res.getString(R.string.feature_app_manager_title))));
        // The battery usage entry is listed only if some activity resolves the system power usage
        // action; DrawerMenu repeats this check when the entry is tapped.
        Intent powerIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        if (AppContext.getContext().getPackageManager().resolveActivity(powerIntent,
                0) != null) {
            items.add(new GridItem(new GridItem.Builder(206)
                    .setTitle(res.getString(R.string.iconfont_batterysafer))
                    .setIconColor(res.getColor(R.color.cms_green_500))
                    .setSubtitle(activity.getString(R.string.feature_menu_battery_usage))));
        }
        items.add(new GridItem(new GridItem.Builder(202)
                .setTitle(res.getString(R.string.iconfont_heart))
                .setIconColor(res.getColor(R.color.cms_green_500))
                .setSubtitle(activity.getString(R.string.feature_shortcut_manager))));
        // The sponsor entry (205) is listed only for non-subscribers.
        if (!SubscriptionChecker.isSubscribed()) {
            items.add(new GridItem(new GridItem.Builder(205)
                    .setTitle(res.getString(R.string.iconfont_ad_box))
                    .setIconColor(res.getColor(R.color.cms_green_500))
                    .setSubtitle(activity.getString(R.string.setting_ads_tips))));
        }

        addSeparator(items);

        items.add(new GridItem(new GridItem.Builder(400)
        .setSubtitle(activity.getString(R.string.feature_menu_others))));
        items.add(new GridItem(new GridItem.Builder(402)
                .setTitle(res.getString(R.string.iconfont_cog_outline))
                .setIconColor(res.getColor(R.color.cms_green_500))
                .setSubtitle(res.getString(R.string.title_activity_settings))));
        items.add(new GridItem(new GridItem.Builder(403)
                .setTitle(res.getString(R.string.iconfont_sm_drawer_feedback))
                .setIconColor(res.getColor(R.color.cms_green_500))
                .setSubtitle(res.getString(R.string.feature_feedback_title))));
        // The subscription entry (406) is listed only for subscribers.
        if (SubscriptionChecker.isSubscribed()) {
            items.add(new GridItem(new GridItem.Builder(406)
                    .setTitle(res.getString(R.string.iconfont_sm_drawer_vip))
                    .setIconColor(res.getColor(R.color.cms_green_500))
                    .setSubtitle(res.getString(R.string.feature_vip))));
        }
        // Privacy policy (407) comes before About (405), so the display order does not follow the
        // numbers. Both entries reuse the same glyph.
        items.add(new GridItem(new GridItem.Builder(407)
                .setTitle(res.getString(R.string.iconfont_sm_drawer_faq))
                .setIconColor(res.getColor(R.color.cms_green_500))
                .setSubtitle(res.getString(R.string.settings_privacy_policy))));

        items.add(new GridItem(new GridItem.Builder(405)
                .setTitle(res.getString(R.string.iconfont_sm_drawer_faq))
                .setIconColor(res.getColor(R.color.cms_green_500))
                .setSubtitle(res.getString(R.string.main_setting_about_us))));
        // Each call returns a newly built list.
        return items;
    }
}
