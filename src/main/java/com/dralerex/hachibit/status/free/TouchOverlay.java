/*
 * Registers itself as its own system UI visibility listener when built, so no separate setup call
 * is needed, and reduces each report to the fullscreen bit before passing it on.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.view.View;

/**
 * An empty full-screen overlay window. The system hands every window its global UI visibility, so
 * the overlay learns when a full-screen app hides the system status bar and tells its callback.
 */
final class TouchOverlay extends View implements View.OnSystemUiVisibilityChangeListener {
    private OverlayCallback callback;

    TouchOverlay(Context context) {
        super(context);
        setOnSystemUiVisibilityChangeListener(this);
    }

    /**
     * Null is allowed and silences reports; only one callback is kept.
     */
    final void setCallback(OverlayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (callback != null) {
            callback.onOverlayChanged((visibility & SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        }
    }
}
