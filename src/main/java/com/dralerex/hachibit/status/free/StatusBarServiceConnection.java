/*
 * Stores a Messenger for the bound service's binder on the main settings activity once binding
 * connects. A disconnect does nothing, so the last messenger stays set.
 */
package com.dralerex.hachibit.status.free;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

final class StatusBarServiceConnection
  implements ServiceConnection
{
  final StatusBarActivity mActivity;
  
  StatusBarServiceConnection(StatusBarActivity activity)
  {
    this.mActivity = activity;
  }
  
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.mActivity.serviceMessenger = new Messenger(service);
  }
  
  public final void onServiceDisconnected(ComponentName name) {}
}
