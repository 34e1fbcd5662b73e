/*
 * Draws SettingDragListActivity's items list and reorders it in place. A drag is pickUp, then any
 * number of moveTo calls carrying that item along, then drop; nothing here notifies the list view,
 * so the caller redraws after each move.
 */
package com.dralerex.hachibit.status.free;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The reorder screen's rows. The row picked up stays blank under the drag shadow and moves with
 * it; the first and last rows never move.
 */
final class DragListAdapter extends BaseAdapter {
    private final SettingDragListActivity activity;
    /**
     * -1 means no drag; moveTo ignores calls while it is -1.
     */
    private int picked = -1;

    DragListAdapter(SettingDragListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old icon, colour and visibility, so each is set again on every
        // call.
        View row = convertView != null ? convertView : View.inflate(activity, R.layout.drag_list_item, null);
        AppInfo info = (AppInfo) activity.items.get(position);
        boolean separator = "separator".equals(info.packageName);
        ImageView icon = (ImageView) row.findViewById(R.id.app_icon);
        icon.setImageDrawable(info.icon);
        icon.setVisibility(separator ? View.GONE : View.VISIBLE);
        ((TextView) row.findViewById(R.id.app_label)).setText(info.label);
        row.setBackgroundColor(separator ? 0xff666666 : 0);
        row.setVisibility(position == picked ? View.INVISIBLE : View.VISIBLE);
        return row;
    }

    final void pickUp(int position) {
        picked = position;
    }

    final void moveTo(int position) {
        // e.g. with six rows, only positions 1 to 4 are accepted.
        if (picked < 0 || position <= 0 || position >= getCount() - 1 || position == picked) {
            return;
        }
        // Removing first shifts later rows down, so the item lands exactly at position; e.g.
        // picked 1 and position 3 turn [a,b,c,d,e] into [a,c,d,b,e].
        activity.items.add(position, activity.items.remove(picked));
        picked = position;
    }

    final void drop() {
        picked = -1;
    }
}
