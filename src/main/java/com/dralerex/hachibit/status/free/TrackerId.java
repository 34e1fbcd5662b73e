/*
 * Keys for MyApplication.getTracker; EventLogger uses APP_TRACKER.
 */
package com.dralerex.hachibit.status.free;

/**
 * The analytics trackers MyApplication makes.
 */
enum TrackerId {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
