/*
 * Wraps one FirebaseAnalytics handle in a lazily built process-wide singleton, so callers can log
 * named events with or without a parameter Bundle. The first getInstance call creates the handle
 * from the context that AppContext returns.
 */
package com.velmetor.fastcharger.analytics;

import android.os.Bundle;

import app.base.AppContext;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {

    private static AnalyticsTracker instance;

    private FirebaseAnalytics firebase;

    private AnalyticsTracker() {
        firebase = FirebaseAnalytics.getInstance(AppContext.getContext());
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from both constructing one.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Logs the event with no parameters by passing a null Bundle.
     */
    public void logEvent(String key) {
        firebase.logEvent(key, null);
    }

    public void logEvent(String key, Bundle params) {
        firebase.logEvent(key, params);
    }

}
