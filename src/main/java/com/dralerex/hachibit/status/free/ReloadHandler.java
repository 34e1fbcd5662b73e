/*
 * Rebuilds the service's bar from current preferences when a message arrives. It cancels every
 * placed entry, reloads the package lists and joins them center, left, right into one array. It
 * then replaces the icon controller, registers the placed apps again, restyles the ticker and
 * rereads the hide setting.
 */
package com.dralerex.hachibit.status.free;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

final class ReloadHandler extends Handler {
    final StatusBarService service;

    ReloadHandler(StatusBarService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        // Only message code 0 also reapplies the background color to both bars; other codes go
        // straight to the rebuild.
        if (message.what == 0) {
            service.mBackgroundColor = Prefs.getBackgroundColor(service.mAppContext);
            service.mStatusBarView.setBackgroundColor(service.mBackgroundColor);
            service.mNotificationBarView.setBackgroundColor(service.mBackgroundColor);
        }
        for (Object token : service.mViewsByToken.keySet()) {
            service.cancelNotification((IBinder) token);
        }

        StatusBarService.reloadPackageLists(service, service.mAppContext);
        // The copies keep the order center, left, right. Example: lengths 2, 1 and 3 put left at
        // index 2 and right at indexes 3 to 5.
        String[] packages = new String[service.mCenterPackages.length + service.mLeftPackages.length + service.mRightPackages.length];
        System.arraycopy(service.mCenterPackages, 0, packages, 0,
                service.mCenterPackages.length);
        System.arraycopy(service.mLeftPackages, 0, packages, service.mCenterPackages.length,
                service.mLeftPackages.length);
        System.arraycopy(service.mRightPackages, 0, packages,
                service.mCenterPackages.length + service.mLeftPackages.length, service.mRightPackages.length);

        service.mIconController.release();
        service.mIconController = new StatusBarIconController(service.mAppContext, service);
        // Placed apps are registered again, as onCreate does.
        service.watchPlacedApps(packages);
        service.mTickerCallback.applyStyle(service.mAppContext);

        service.mHidden = Prefs.isHideEnabled(service.mAppContext);
    }
}
