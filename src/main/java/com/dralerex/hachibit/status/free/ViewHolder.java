/*
 * Holds one row's text, icon and checkbox views plus the owning AppListAdapter, which is fixed at
 * construction.
 */
package com.dralerex.hachibit.status.free;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one AppListAdapter row.
 */
final class ViewHolder {
    TextView textView;
    ImageView iconView;
    CheckBox checkBox;
    final AppListAdapter adapter;

    ViewHolder(AppListAdapter adapter) {
        this.adapter = adapter;
    }
}
