/*
 * Sends one event hit, category "banner" and action "click", labelled with the caller's text,
 * through MyApplication's APP_TRACKER; the class is static-only.
 */
package com.dralerex.hachibit.status.free;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Logs a banner click as an analytics event through the app's tracker.
 */
final class EventLogger {
    private EventLogger() {
    }

    static void sendEvent(String label) {
        MyApplication.getInstance().getTracker(TrackerId.APP_TRACKER).send(new HitBuilders.EventBuilder()
                .setCategory("banner").setAction("click").setLabel(label).build());
    }
}
