/*
 * Copies overlay visibility changes into the service. The flag is always recorded, but the bar
 * view is changed only while hide mode is on: it goes GONE when the overlay reports visible and
 * VISIBLE otherwise.
 */
package com.dralerex.hachibit.status.free;

import android.view.View;

final class BarVisibilityListener implements OverlayCallback {
    final StatusBarService service;

    BarVisibilityListener(StatusBarService service) {
        this.service = service;
    }

    @Override
    public final void onOverlayChanged(boolean visible) {
        service.mKeepVisible = visible;
        if (service.mHidden) {
            if (visible) {
                service.mStatusBarView.setVisibility(View.GONE);
            } else {
                service.mStatusBarView.setVisibility(View.VISIBLE);
            }
        }
    }
}
