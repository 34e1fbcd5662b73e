/*
 * Saves the chosen center icon option from a list dialog, shows the matching label from the
 * activity's centerOptions and closes the dialog. which must index centerOptions in the same order
 * as the dialog items.
 */
package com.dralerex.hachibit.status.free;

import android.content.DialogInterface;

final class IconSelectListener
  implements DialogInterface.OnClickListener
{
  final StatusBarActivity mActivity;
  
  IconSelectListener(StatusBarActivity activity)
  {
    this.mActivity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    Prefs.setIconOption(this.mActivity.context, which);
    this.mActivity.centerLabel.setText(this.mActivity.centerOptions[which]);
    dialog.dismiss();
  }
}
