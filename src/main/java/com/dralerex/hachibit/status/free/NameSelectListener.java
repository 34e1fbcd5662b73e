/*
 * Saves the chosen left option from a list dialog, shows its label from leftOptions, tells the
 * service through notifyService and closes the dialog. which must index leftOptions in dialog
 * order.
 */
package com.dralerex.hachibit.status.free;

import android.content.DialogInterface;

final class NameSelectListener
  implements DialogInterface.OnClickListener
{
  final StatusBarActivity mActivity;
  
  NameSelectListener(StatusBarActivity activity)
  {
    this.mActivity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    Prefs.setLeftOption(this.mActivity.context, which);
    this.mActivity.leftLabel.setText(this.mActivity.leftOptions[which]);
    this.mActivity.notifyService();
    dialog.dismiss();
  }
}
