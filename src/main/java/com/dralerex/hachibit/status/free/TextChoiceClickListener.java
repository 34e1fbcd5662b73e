/*
 * Handles a pick in the right-side option dialog: it saves the chosen index, shows that option's
 * label, notifies the service and closes the dialog.
 */
package com.dralerex.hachibit.status.free;

import android.content.DialogInterface;

final class TextChoiceClickListener implements DialogInterface.OnClickListener {
    final StatusBarActivity activity;

    TextChoiceClickListener(StatusBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int choice) {
        Prefs.saveRightOption(activity.context, choice);
        // choice is used as an index into rightOptions, so the dialog's list must follow the same
        // order.
        activity.rightLabel.setText(activity.rightOptions[choice]);
        activity.notifyService();
        dialogInterface.dismiss();
    }
}
