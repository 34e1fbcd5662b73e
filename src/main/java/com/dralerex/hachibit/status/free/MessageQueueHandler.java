/*
 * Works through the service's pending command list under its lock. Each pass takes the head
 * command and, when the head is primary, folds into it every later non-primary command with the
 * same token. It then removes the head and dispatches it. Types 1 and 2 show a notification, type
 * 3 removes its view, and type 4 only sets icon visibility, which is applied after any show or
 * remove.
 */
package com.dralerex.hachibit.status.free;

import android.os.Handler;
import android.os.Message;

/**
 * Drains the pending command queue, merging successive commands for the same
 * token and processing them as a group.
 */
final class MessageQueueHandler extends Handler {
    final StatusBarService service;

    MessageQueueHandler(StatusBarService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        // Holding the list's monitor keeps other threads from changing it while indexes are
        // walked. pendingCount tracks size() and is decremented with each removal.
        synchronized (service.mPendingRequests) {
            PendingCommand cmd;
            int pendingCount;

            pendingCount = service.mPendingRequests.size();
            while (pendingCount > 0) {
                cmd = (PendingCommand) service.mPendingRequests.get(0);
                int visibilityChanged = 0;
                boolean visible = false;
                int update;
                // The update flag is fixed here from the head's original type. Merging can later
                // change cmd.type but never this flag.
                if (cmd.type == 4) {
                    visibilityChanged = 1;
                    visible = cmd.flag;
                    update = 0;
                } else {
                    // Types 5 and 6 neither show nor remove a view.
                    update = cmd.type != 5 && cmd.type != 6 ? 1 : 0;
                }
                // Resolve multiple enqueued updates.
                if (StatusBarService.isPrimaryCommand(cmd.type)) {
                    // Scans the rest of the list for non-primary commands whose token is the same
                    // reference; each match is merged and removed.
                    for (int j = 1; j < pendingCount; j++) {
                        PendingCommand secondaryCmd =
                                (PendingCommand) service.mPendingRequests.get(j);
                        if (!StatusBarService.isPrimaryCommand(secondaryCmd.type)
                                && secondaryCmd.token == cmd.token) {
                            // We have a second command to alter the same view:
                            // consolidate.
                            if (secondaryCmd.type == 4) {
                                visible = secondaryCmd.flag;
                                visibilityChanged = 1;
                            } else if (secondaryCmd.type != 5) {
                                cmd.type = secondaryCmd.type;
                                cmd.entry = secondaryCmd.entry;
                                cmd.key = secondaryCmd.key;
                            }
                            // After the removal the next element shifts into index j, so j steps
                            // back and the count shrinks to keep the loop bound in line with the
                            // list.
                            service.mPendingRequests.remove(j);
                            j--;
                            pendingCount--;
                        }
                    }
                }

                // The head is removed before dispatch, so the list holds only unprocessed commands
                // while the service methods run.
                service.mPendingRequests.remove(0);
                pendingCount--;

                if (update != 0) {
                    switch (cmd.type) {
                        case 1:
                        case 2:
                            service.showNotification(cmd.token, cmd.entry, cmd.key);
                            break;
                        case 3:
                            service.removeNotificationView(cmd.token);
                            break;
                        default:
                            break;
                    }
                }
                // Visibility is skipped when the final type is 3, the removal case.
                if (visibilityChanged != 0 && cmd.type != 3) {
                    service.setIconVisible(cmd.token, visible);
                }
            }

            // the queue should be empty by now
            if (service.mPendingRequests.size() != 0) {
                throw new RuntimeException("Assertion failed: mQueue.size="
                        + service.mPendingRequests.size());
            }
        }
    }
}
