/*
 * Copies a check box's checked state into the adapter item at the position stored in the view's
 * tag.
 */
package com.dralerex.hachibit.status.free;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
    CheckBoxClickListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be an Integer index into mItems; a null tag throws when it is unboxed.
        int position = (Integer) view.getTag();
        ((AppInfo)adapter.mItems.get(position)).checked = ((CheckBox)view).isChecked();
    }
}
