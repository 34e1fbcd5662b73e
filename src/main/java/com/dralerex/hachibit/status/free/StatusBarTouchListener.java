/*
 * Raw touch hook that dismisses stored windows when a touch lands less than twice the bar height
 * from the top of the screen, sparing the overflow icon's entry.
 */
package com.dralerex.hachibit.status.free;

import android.view.MotionEvent;

import java.util.ArrayList;

final class StatusBarTouchListener implements OnRawTouchListener {
    final StatusBarService service;

    StatusBarTouchListener(StatusBarService service) {
        this.service = service;
    }

    @Override
    public final boolean onRawTouch(MotionEvent event) {
        // A touch near the top of the bar dismisses every stored window
        // except the overflow one.
        if (event.getRawY() < (service.mBarHeight * 2)) {
            ArrayList list = service.mStore.getAll();
            if (list != null) {
                int nums = list.size();
                for (int i=0; i<nums; i++) {
                    // Compares the placed view by identity with mOverflowIcon, so a token with no
                    // placed view is also cancelled.
                    if (service.mViewsByToken.get(((WindowEntry)list.get(i)).token) != service.mOverflowIcon) {
                        service.cancelNotification(((WindowEntry)list.get(i)).token);
                    }
                }
            }
        }

        // Returns false in every case, so the touch is not claimed.
        return false;
    }
}
