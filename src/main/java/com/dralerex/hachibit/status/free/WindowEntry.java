/*
 * Plain holder that pairs a binder token with its key and view; store lookups return lists of
 * these.
 */
package com.dralerex.hachibit.status.free;

import android.os.IBinder;
import android.view.View;

final class WindowEntry {
    IBinder token;
    NotificationInfo key;
    View view;
}
