/*
 * Wraps one call to the service's cancelNotification for a fixed binder token, so the call can be
 * handed around and run later as a Runnable.
 */
package com.dralerex.hachibit.status.free;

import android.os.IBinder;

final class BinderDispatchTask implements Runnable {
    private final IBinder binder;
    final StatusBarService service;

    BinderDispatchTask(StatusBarService service, IBinder binder) {
        this.service = service;
        this.binder = binder;
    }

    @Override
    public final void run() {
        service.cancelNotification(binder);
    }
}
