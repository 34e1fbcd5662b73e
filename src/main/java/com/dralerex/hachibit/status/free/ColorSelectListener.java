package com.dralerex.hachibit.status.free;

import android.content.DialogInterface;

final class ColorSelectListener
  implements DialogColorListener
{
  final StatusBarActivity mActivity;
  
  ColorSelectListener(StatusBarActivity paramStatusBarActivity)
  {
    this.mActivity = paramStatusBarActivity;
  }
  
  public final void onColorSelected(DialogInterface paramDialogInterface, int paramInt)
  {
    // Saves the chosen color, shows it on the swatch, then notifies the service after the
    // preference is written.
    Prefs.setBarColor(this.mActivity.context, paramInt);
    this.mActivity.leftColorView.setBackgroundColor(paramInt);
    this.mActivity.notifyService();
    paramDialogInterface.dismiss();
  }
}
