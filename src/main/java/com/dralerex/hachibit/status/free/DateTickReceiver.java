/*
 * Calls the DateView's updateTime on every broadcast it receives, whatever the action, so the
 * registering code alone chooses which events redraw.
 */
package com.dralerex.hachibit.status.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws a DateView on each time tick and time-zone change.
 */
final class DateTickReceiver extends BroadcastReceiver {
    final DateView view;

    DateTickReceiver(DateView view) {
        this.view = view;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        view.updateTime();
    }
}
