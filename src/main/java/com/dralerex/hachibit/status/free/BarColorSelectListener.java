/*
 * Reacts to a color picked in a dialog: it stores the color, paints the center preview view with
 * it, tells the running service to refresh, then closes the dialog.
 */
package com.dralerex.hachibit.status.free;

import android.content.DialogInterface;

final class BarColorSelectListener implements DialogColorListener {
    final StatusBarActivity activity;

    BarColorSelectListener(StatusBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onColorSelected(DialogInterface dialog, int color) {
        Prefs.saveColor(activity.context, color);
        activity.centerColorView.setBackgroundColor(color);
        activity.notifyService();
        dialog.dismiss();
    }
}
