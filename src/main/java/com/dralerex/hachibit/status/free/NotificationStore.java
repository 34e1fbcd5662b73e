/*
 * Holds WindowEntry objects in a plain list in insertion order; every lookup is a linear scan,
 * with find matching the token and indexOf matching the key by identity. findByPackage and getAll
 * return new lists, so callers may change them without changing the store.
 */
package com.dralerex.hachibit.status.free;

import android.os.IBinder;

import java.util.ArrayList;

/**
 * The notification entries shown in the notification bar, in the order their icons stand.
 */
final class NotificationStore {
    private final ArrayList entries = new ArrayList();

    final void add(WindowEntry entry) {
        entries.add(entry);
    }

    final void remove(WindowEntry entry) {
        // Removes the first entry that equals it; an absent one is ignored.
        entries.remove(entry);
    }

    final WindowEntry find(IBinder token) {
        for (Object o : entries) {
            if (((WindowEntry) o).token == token) {
                return (WindowEntry) o;
            }
        }
        return null;
    }

    final ArrayList findByPackage(String pkg) {
        ArrayList found = new ArrayList();
        for (Object o : entries) {
            // pkg must not be null; an entry whose key.pkg is null simply fails to match.
            if (pkg.equals(((WindowEntry) o).key.pkg)) {
                found.add(o);
            }
        }
        return found;
    }

    final ArrayList getAll() {
        return new ArrayList(entries);
    }

    /**
     * The place of the entry's icon in the IconMerger: the More icon stands first, so the icons
     * follow it in store order.
     */
    final int indexOf(NotificationInfo info) {
        for (int i = 0; i < entries.size(); i++) {
            if (((WindowEntry) entries.get(i)).key == info) {
                return i + 1;
            }
        }
        return -1;
    }
}
