/*
 * Holds an optional NotificationSwitcher callback and, after the framework's own size handling,
 * asks it to show its current line again; with no callback, a resize does nothing extra.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

/**
 * The ticker's text switcher. Lines are broken to its width, so a resize shows the current line
 * again.
 */
public class TickerView extends TextSwitcher {
    NotificationSwitcher callback;

    public TickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (callback != null) {
            callback.showCurrent();
        }
    }
}
