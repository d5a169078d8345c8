/*
 * Stand-in for Google Play Services' analytics tracker (not available): sends nothing anywhere,
 * it records each sent hit in sentHits.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> sentHits = new ArrayList<>();

    /**
     * Both of these are empty here; the real tracker turns the feature on or off.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
        sentHits.add(hit);
    }
}
