/*
 * A plain holder for one list row; DragListAdapter draws a row named "separator" as a section
 * divider.
 */
package com.dralerex.hachibit.status.free;

import android.graphics.drawable.Drawable;

/**
 * One row of the add and reorder lists: a built-in item or an installed app.
 */
final class AppInfo {
    String packageName;
    Drawable icon;
    String label;
    boolean checked;
}
