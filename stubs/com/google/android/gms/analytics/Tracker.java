/*
 * Stand-in for Google Analytics' tracker (play-services-analytics is not served by Maven Central):
 * a hit is logged under the tag GAv4, not sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.i("GAv4", "hit for '" + trackingId + "': " + params);
    }
}
