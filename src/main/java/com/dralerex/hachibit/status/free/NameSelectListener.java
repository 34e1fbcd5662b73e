package com.dralerex.hachibit.status.free;

import android.content.DialogInterface;

final class NameSelectListener
  implements DialogInterface.OnClickListener
{
  final StatusBarActivity mActivity;
  
  NameSelectListener(StatusBarActivity paramStatusBarActivity)
  {
    this.mActivity = paramStatusBarActivity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The chosen position is both stored and used to index leftOptions, so the dialog items must
    // follow the order of leftOptions.
    Prefs.setLeftOption(this.mActivity.context, paramInt);
    this.mActivity.leftLabel.setText(this.mActivity.leftOptions[paramInt]);
    this.mActivity.notifyService();
    paramDialogInterface.dismiss();
  }
}
