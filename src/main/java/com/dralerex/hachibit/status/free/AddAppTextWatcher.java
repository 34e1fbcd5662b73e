package com.dralerex.hachibit.status.free;

import android.text.Editable;
import android.text.TextWatcher;

final class AddAppTextWatcher
  implements TextWatcher
{
  final SettingAddAppActivity mActivity;
  
  AddAppTextWatcher(SettingAddAppActivity paramSettingAddAppActivity)
  {
    this.mActivity = paramSettingAddAppActivity;
  }
  
  public final void afterTextChanged(Editable paramEditable)
  {
    // The query is lowercased here, so filter always receives lowercase text.
    this.mActivity.filter(paramEditable.toString().toLowerCase());
  }
  
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
