/*
 * Listens for notifications posted by other packages and rebroadcasts each Notification object to
 * this app's own package under a fixed action, in an extra named "parcelable". Notifications
 * without a content view are given one built on a simple layout first, and notifications from this
 * app's own package are skipped.
 */
package com.dralerex.hachibit.status.free;

import android.app.Notification;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

public class NotificationService extends NotificationListenerService {

    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
	
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        
        this.getActiveNotifications();
        Notification orgNf = sbn.getNotification();
        
        final String packageName = sbn.getPackageName();
        
        // Skips this app's own package so its own notifications are not relayed back.
        if (!"com.dralerex.hachibit.status.free".equals(packageName)) {
            if (orgNf.contentView == null) {
                final int layout = R.layout.simple_notification; /* とりあえず */
                
                orgNf.contentView = new RemoteViews(packageName, layout);
            }
            
            final Intent notification = new Intent();
            
            notification.setAction("com.dralerex.hachibit.status.free.StatusBarAccessibilityService.ACTION_ACCESSIBILITY");
            // setPackage limits delivery to receivers in this app.
            notification.setPackage(getPackageName());
            notification.putExtra("parcelable", orgNf);
            
            try {
                // Any RuntimeException from sending is swallowed, so one failed relay does not
                // stop the service.
                sendBroadcast(notification);
            } catch (RuntimeException e) {
            }
        }
        
    }
    
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }
    
}
