/*
 * Shows the current time in the locale's short time format and refreshes it on the minute tick and
 * on time-zone changes. The receiver is registered from the constructor and again on attach, with
 * the registered flag keeping it to one registration, and it is unregistered on detach. The
 * receiver is built with a reference to this view.
 */
package com.dralerex.hachibit.status.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;

import java.text.DateFormat;
import java.util.Date;

public final class DateView extends EightBitTextView {
    /**
     * Guards against registering or unregistering the receiver twice.
     */
    private boolean registered = false;

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerTimeReceiver();
    }
    
    /* BroadcastReceiver for time-zone and time-based changes. */
    private BroadcastReceiver timeReceiver = new DateTickReceiver(this);

    final void updateTime() {
        Date now = new Date();
        setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(now));
    }

    private void registerTimeReceiver() {
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(timeReceiver, filter, null, null);
            // Fills in the text right away, since the first minute tick can be up to a minute off.
            updateTime(); /* 表示初回 */
        }
    }
    
    @Override
    protected final int getSuggestedMinimumWidth() {
        // Drops the minimum-width floor that a min-width setting or the background would otherwise
        // impose.
        return 0;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerTimeReceiver();
    }
    
    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registered) {
            registered = false;
            getContext().unregisterReceiver(timeReceiver);
        }
    }
}
