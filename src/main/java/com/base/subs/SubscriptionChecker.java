/*
 * Keeps the subscription flag in preferences under one key. All the read methods share that stored
 * value, and setOwned is its only writer here.
 */
package com.base.subs;

import com.velmetor.fastcharger.preference.PreferenceHelper;

/**
 * The app's subscription state: one stored value, unpaid until a verified purchase sets it.
 */
public class SubscriptionChecker {
    private static final String KEY_OWNED = "subscription_owned";

    public static boolean isSubscribed() {
        return isOwned();
    }

    public static boolean isOwned() {
        // The value defaults to false, so a fresh install is not subscribed until setOwned(true)
        // is called.
        return PreferenceHelper.getBoolean(KEY_OWNED, false);
    }

    public static void setOwned(boolean owned) {
        PreferenceHelper.putBoolean(KEY_OWNED, owned);
    }

    /**
     * Subscriptions are always offered.
     */
    public static boolean isAvailable() {
        return true;
    }

    public static boolean isSubscriptionAvailable() {
        return isAvailable();
    }
}
