package com.dralerex.hachibit.status.free;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

final class StatusBarServiceConnection
  implements ServiceConnection
{
  final StatusBarActivity mActivity;
  
  StatusBarServiceConnection(StatusBarActivity paramStatusBarActivity)
  {
    this.mActivity = paramStatusBarActivity;
  }
  
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    // Wraps the service binder so the activity can send it messages. serviceMessenger stays unset
    // until the connection completes.
    this.mActivity.serviceMessenger = new Messenger(paramIBinder);
  }
  
  public final void onServiceDisconnected(ComponentName paramComponentName) {}
}
