/*
 * Stand-in for Google Play Services' analytics entry point (not available): hands out stand-in
 * trackers that keep the hits sent to them.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * configResId is ignored here; the real library builds the tracker from that configuration
     * resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
