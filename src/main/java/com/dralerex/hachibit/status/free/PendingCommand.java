/*
 * Mutable record of one queued service command: a type code, token, request, key and visibility
 * flag, which MessageQueueHandler merges in place.
 */
package com.dralerex.hachibit.status.free;

import android.os.IBinder;

final class PendingCommand {
    int type;
    NotificationRequest entry;
    IBinder token;
    NotificationInfo key;
    int count;
    boolean flag;
    final StatusBarService service;

    PendingCommand(StatusBarService service) {
        this.service = service;
    }
}
