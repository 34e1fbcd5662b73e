/*
 * A mutable record with no logic; NotificationStore matches entries against it by reference, not
 * by content.
 */
package com.dralerex.hachibit.status.free;

import android.app.PendingIntent;
import android.widget.RemoteViews;

/**
 * Another app's notification as relayed to the bar; text is its ticker text.
 */
final class NotificationInfo {
    String pkg;
    int id;
    CharSequence text;
    long when;
    RemoteViews contentView;
    PendingIntent contentIntent;
    PendingIntent deleteIntent;
    int flags;
}
