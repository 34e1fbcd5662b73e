/*
 * Checks the bar service itself: the windows it adds, the default sections, hiding for full-screen
 * apps and for the visibility broadcast, the collapse of icons that do not fit, and the commands
 * sent for one token. windows reads the views added to the shadow window manager, and center finds
 * the center container; ReorderTest uses both. Before checking the effect of commands, reloads or
 * broadcasts, the tests idle the main looper.
 */
package com.dralerex.hachibit.status.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatusBarServiceTest {

    private static View overlay(StatusBarService service) {
        // Returns the first TouchOverlay window, or null when none was added.
        for (View window : windows(service)) {
            if (window instanceof TouchOverlay) {
                return window;
            }
        }
        return null;
    }

    static List<View> windows(android.content.Context context) {
        WindowManager wm = (WindowManager) context.getSystemService("window");
        // Robolectric's window manager shadow keeps a list of every view added to it.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    static android.view.ViewGroup center(StatusBarService service) {
        return (android.view.ViewGroup) service.mStatusBarView.findViewById(R.id.center_container);
    }

    @Test
    public void windowsShowTheDefaultItemsInTheirSections() throws Exception {
        Host host = new Host();
        StatusBarService service = host.service;
        List<View> windows = windows(service);
        assertTrue(windows.contains(service.mStatusBarView));
        assertTrue(windows.contains(service.mNotificationBarView));
        assertTrue(windows.contains(overlay(service)));
        WindowManager.LayoutParams bar = (WindowManager.LayoutParams) service.mStatusBarView.getLayoutParams();
        assertEquals(2006, bar.type);
        // The bar window's height is the one saved in the preferences.
        assertEquals(Prefs.getBarHeight(service), bar.height);
        assertEquals(2002, ((WindowManager.LayoutParams) service.mNotificationBarView.getLayoutParams()).type);

        // The left section shows its list in reverse.
        assertEquals(Arrays.asList("wifi", "data_connection", "phone_signal"), host.names(service.mLeftContainer));
        // The right section keeps its list order.
        assertEquals(Arrays.asList("clock", "battery", "alarm_clock", "bluetooth", "volume"), host.names(service.mRightContainer));
        assertEquals(View.VISIBLE, service.mStatusBarView.getVisibility());
        assertEquals(View.VISIBLE, host.item("clock").view.getVisibility());
        assertTrue(((TextView) host.item("clock").view).getText().length() > 0);
        assertEquals(View.VISIBLE, host.item("phone_signal").view.getVisibility());
        assertEquals(View.GONE, host.item("wifi").view.getVisibility());
    }

    @Test
    public void fullScreenAppHidesTheBarOnlyWithHideOn() throws Exception {
        Host host = new Host();
        View overlay = overlay(host.service);
        // With the default hide setting, the overlay reporting a full-screen app hides the bar,
        // and clearing the flag brings it back.
        overlay.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(View.GONE, host.service.mStatusBarView.getVisibility());
        overlay.dispatchSystemUiVisibilityChanged(0);
        assertEquals(View.VISIBLE, host.service.mStatusBarView.getVisibility());

        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("hide", false).commit();
        // Sends message 1, the same one NotificationsTest uses to reload, so the changed "hide"
        // setting is in effect before the overlay reports again.
        host.service.mMessenger.send(android.os.Message.obtain(null, 1));
        Host.idle();
        overlay.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, host.service.mStatusBarView.getVisibility());
    }

    @Test
    public void visibilityBroadcastShowsAndHidesTheBar() throws Exception {
        Host host = new Host();
        Intent hide = new Intent("com.dralerex.hachibit.status.free.ACTION_VISIBLE_STATUSBAR").putExtra("visible", false);
        // Another app's broadcast is not taken.
        Host.install("com.example.other");
        // Sent from another package's context, the same broadcast must leave the bar alone.
        host.app.createPackageContext("com.example.other", 0).sendBroadcast(hide);
        Host.idle();
        assertEquals(View.VISIBLE, host.service.mStatusBarView.getVisibility());
        host.app.sendBroadcast(hide);
        Host.idle();
        assertEquals(View.GONE, host.service.mStatusBarView.getVisibility());
        host.app.sendBroadcast(new Intent(hide).putExtra("visible", true));
        Host.idle();
        assertEquals(View.VISIBLE, host.service.mStatusBarView.getVisibility());
    }

    @Test
    public void iconsThatDoNotFitCollapseBehindTheMoreIconWithTheirCount() throws Exception {
        Host host = new Host();
        StatusBarService service = host.service;
        for (int i = 0; i < 20; i++) {
            NotificationInfo info = new NotificationInfo();
            info.pkg = "com.example.app" + i;
            // Posts twenty icons from different packages; only the first one has a number, 3.
            service.postNotification(NotificationRequest.create(info.pkg, null, android.R.drawable.stat_notify_chat, 0, i == 0 ? 3 : 0), info);
        }
        Host.idle();
        IconMerger merger = service.mIconMerger;
        // Twenty icons plus the overflow icon at index 0.
        assertEquals(21, merger.getChildCount());
        assertSame(service.mOverflowIcon.view, merger.getChildAt(0));
        int hidden = 0;
        for (int i = 1; i < merger.getChildCount(); i++) {
            // An icon that does not fit is laid out with a right edge of 0. Index 1 is counted as
            // the first posted icon and adds its number, 3; every other hidden icon adds 1.
            // hiddenCount and the overflow label must both equal that sum.
            if (merger.getChildAt(i).getRight() == 0) {
                hidden += i == 1 ? 3 : 1;
            }
        }
        assertTrue(hidden > 0);
        assertEquals(hidden, merger.hiddenCount);
        assertEquals(String.valueOf(hidden), ((TextView) service.mOverflowIcon.view.findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void queuedCommandsForOneTokenFoldIntoOneViewAndCancelFreesItsSlot() throws Exception {
        // Gives the center section a "note" entry before Host is built, so the service has a
        // center slot for it from the start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("center", "note").commit();
        Host host = new Host();
        StatusBarService service = host.service;
        IBinder token = service.registerNotification(NotificationRequest.createText("note", "first"));
        service.updateNotification(token, NotificationRequest.createText("note", "second"));
        // All three commands for the token are queued before any idle.
        service.setNotificationFlag(token, false);
        Host.idle();
        StatusEntryView view = (StatusEntryView) service.mViewsByToken.get(token);
        // A single "note" view in its parent shows that the queued commands became one view.
        assertEquals(Collections.singletonList("note"), host.names((android.view.ViewGroup) view.view.getParent()));
        assertEquals("second", ((TextView) view.view).getText().toString());
        // The flag set to false hides the view, which still shows the latest text.
        assertEquals(View.GONE, view.view.getVisibility());

        service.cancelNotification(token);
        Host.idle();
        assertNull(service.mViewsByToken.get(token));
        // Cancelling removes both the token's map entry and its view in the center container.
        assertEquals(0, center(service).getChildCount());
        IBinder again = service.registerNotification(NotificationRequest.createText("note", "third"));
        Host.idle();
        // A new registration takes the freed center slot at index 0.
        assertSame(((StatusEntryView) service.mViewsByToken.get(again)).view, center(service).getChildAt(0));
    }
}
