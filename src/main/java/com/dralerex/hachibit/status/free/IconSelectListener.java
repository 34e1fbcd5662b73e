package com.dralerex.hachibit.status.free;

import android.content.DialogInterface;

final class IconSelectListener
  implements DialogInterface.OnClickListener
{
  final StatusBarActivity mActivity;
  
  IconSelectListener(StatusBarActivity paramStatusBarActivity)
  {
    this.mActivity = paramStatusBarActivity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The chosen position is stored and indexes centerOptions, so the dialog must list its items
    // in centerOptions order.
    Prefs.setIconOption(this.mActivity.context, paramInt);
    this.mActivity.centerLabel.setText(this.mActivity.centerOptions[paramInt]);
    paramDialogInterface.dismiss();
  }
}
