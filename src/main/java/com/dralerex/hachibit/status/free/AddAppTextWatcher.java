/*
 * Forwards each finished edit of a text field to the add screen's filter as lower-case text, so
 * the list is filtered again after every change.
 */
package com.dralerex.hachibit.status.free;

import android.text.Editable;
import android.text.TextWatcher;

final class AddAppTextWatcher
  implements TextWatcher
{
  final SettingAddAppActivity mActivity;
  
  AddAppTextWatcher(SettingAddAppActivity activity)
  {
    this.mActivity = activity;
  }
  
  public final void afterTextChanged(Editable editable)
  {
    // Lower-casing here means filter always receives case-folded text; for example, "Clock"
    // arrives as "clock".
    this.mActivity.filter(editable.toString().toLowerCase());
  }
  
  public final void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  
  public final void onTextChanged(CharSequence text, int start, int count, int after) {}
}
