/*
 * Saves a color picked in a dialog as the bar color, shows it on the activity's swatch, tells the
 * running service through notifyService, then closes the dialog.
 */
package com.dralerex.hachibit.status.free;

import android.content.DialogInterface;

final class ColorSelectListener
  implements DialogColorListener
{
  final StatusBarActivity mActivity;
  
  ColorSelectListener(StatusBarActivity activity)
  {
    this.mActivity = activity;
  }
  
  public final void onColorSelected(DialogInterface dialog, int color)
  {
    Prefs.setBarColor(this.mActivity.context, color);
    this.mActivity.leftColorView.setBackgroundColor(color);
    this.mActivity.notifyService();
    dialog.dismiss();
  }
}
