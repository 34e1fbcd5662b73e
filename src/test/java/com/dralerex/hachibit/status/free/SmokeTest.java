package com.dralerex.hachibit.status.free;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        Host.install("com.android.systemui");
        try { android.content.res.Resources r = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().getResourcesForApplication("com.android.systemui"); System.out.println("RES " + r + " " + r.getIdentifier("stat_sys_signal_null","drawable","com.android.systemui")); } catch (Exception e) { e.printStackTrace(System.out); }
        Host host = new Host();
        StatusBarService s = host.service;
        dump(s.mStatusBarView, "");
        dump(s.mNotificationBarView, "");
        System.out.println("token " + s.mStatusBarView.getWindowToken());
        Host.install("com.example.mail");
        NotificationService ns = org.robolectric.Robolectric.buildService(NotificationService.class).create().get();
        android.app.Notification n = new android.app.Notification.Builder(host.activity, "c").setSmallIcon(android.R.drawable.stat_notify_chat).setTicker("Hello there this is a rather long ticker text that should wrap across several lines of the bar").setNumber(2).build();
        ns.onNotificationPosted(new android.service.notification.StatusBarNotification("com.example.mail", "com.example.mail", 1, null, 0, 0, n, android.os.Process.myUserHandle(), null, 0));
        Host.idle();
        dump(s.mNotificationBarView, "");
        for (int i = 0; i < 5; i++) { Host.idleFor(3); System.out.println("after " + (3*(i+1)) + "s"); dump(s.mNotificationBarView, ""); }
    }
    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + (v instanceof android.widget.ImageView ? " d=" + ((android.widget.ImageView) v).getDrawable() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
