/*
 * Looks up a name's rank by linear search of ITEMS and uses it to index ICONS and the item_labels
 * array. ICONS must keep the same length and order as ITEMS, and item_labels must have at least as
 * many entries, or a lookup runs out of range.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Icons and labels of the built-in items, by rank: the item's place in ITEMS, which the
 * item_labels array follows.
 */
final class IconResolver {
    static final String[] ITEMS = {"clock", "battery", "alarm_clock", "bluetooth", "volume",
            "phone_signal", "data_connection", "phone_signal_fully", "wifi", "sync_active", "gps",
            "ethernet", "tty", "cdma_eri"};
    private static final int[] ICONS = {android.R.drawable.ic_menu_recent_history,
            android.R.drawable.ic_lock_idle_charging, android.R.drawable.ic_lock_idle_alarm,
            android.R.drawable.stat_sys_data_bluetooth, android.R.drawable.ic_lock_silent_mode,
            R.drawable.stat_sys_signal_null, R.drawable.stat_sys_data_connected_g,
            R.drawable.stat_sys_signal_null, R.drawable.stat_sys_wifi_in_range,
            android.R.drawable.stat_notify_sync, android.R.drawable.ic_menu_mylocation,
            android.R.drawable.stat_sys_upload, android.R.drawable.stat_sys_phone_call,
            android.R.drawable.stat_sys_warning};

    private IconResolver() {
    }

    /**
     * Exact, case-sensitive match; the first match wins and anything else gives -1.
     */
    static int getRank(String name) {
        for (int i = 0; i < ITEMS.length; i++) {
            if (ITEMS[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * How many labelled items rank after this one, counting itself: positive for every built-in
     * item, 0 for a name that is not one.
     */
    static int getRankDelta(Context context, int rank) {
        // e.g. with 14 labels, clock (rank 0) gives 14 and cdma_eri (rank 13) gives 1.
        return rank < 0 ? 0 : context.getResources().getStringArray(R.array.item_labels).length - rank;
    }

    static Drawable loadIcon(Context context, String name) {
        int rank = getRank(name);
        // Null for any name outside ITEMS, such as an installed app's package.
        return rank < 0 ? null : context.getResources().getDrawable(ICONS[rank]);
    }

    static String loadLabel(Context context, String name) {
        int rank = getRank(name);
        // An unknown name is returned unchanged as its own label.
        return rank < 0 ? name : context.getResources().getStringArray(R.array.item_labels)[rank];
    }
}
