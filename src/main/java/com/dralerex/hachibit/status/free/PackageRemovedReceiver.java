/*
 * Cancels the notifications tied to a package when that package is removed. It registers itself on
 * the service's app context as soon as it is constructed, so unregister must be called before that
 * context goes away. On each broadcast it first cancels the entries the store finds for the
 * package, then every placed view whose entry name equals the package.
 */
package com.dralerex.hachibit.status.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

final class PackageRemovedReceiver extends BroadcastReceiver {
    final StatusBarService service;
    
    public PackageRemovedReceiver(StatusBarService service) {
        this.service = service;

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Removal broadcasts carry a package: URI, so the filter needs this scheme to match them
        // at all.
        filter.addDataScheme("package");
        
        service.mAppContext.registerReceiver(this, filter);
    }
    
    public final void unregister() {
        service.mAppContext.unregisterReceiver(this);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String pkg = null;
        ArrayList list = null;
        // Only the store lookup is locked on the service; the cancellations below run after the
        // lock is released.
        synchronized (service) {
            Uri uri = intent.getData();
            if (uri != null) {
                pkg = uri.getSchemeSpecificPart();
                list = service.mStore.findByPackage(pkg);
            }
        }

        if (list != null) {
            int nums = list.size();
            for(int i=0; i<nums; i++) {
                service.cancelNotification(((WindowEntry)list.get(i)).token);
            }
        }

        if (pkg != null) {
            Set keyset = service.mViewsByToken.keySet();
            Iterator itor = keyset.iterator();
            while (itor.hasNext()) {
                IBinder token = (IBinder)itor.next();
                StatusEntryView entryView = (StatusEntryView)service.mViewsByToken.get(token);
                // Compares the view's entry name with the package name taken from the URI's
                // scheme-specific part.
                if (pkg.equals(entryView.entry.name)) {
                    service.cancelNotification(token);
                }
            }
        }
    }
}
