/*
 * Receives true when the fullscreen flag is set and false when it is cleared.
 */
package com.dralerex.hachibit.status.free;

/**
 * Told by TouchOverlay whether a full-screen app is showing.
 */
interface OverlayCallback {
    void onOverlayChanged(boolean visible);
}
