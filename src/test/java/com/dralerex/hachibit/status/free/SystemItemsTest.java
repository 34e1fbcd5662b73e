/*
 * Runs the status bar's icon items under Robolectric. Each test builds a fresh Host and feeds it
 * system broadcasts or direct PhoneStateListener callbacks. It then reads back a named item's view
 * visibility, its icon entry or the picture its ImageView actually draws. Broadcasts go through
 * send, which pairs them with Host.idle; tests that call listener methods directly call Host.idle
 * themselves before asserting.
 */
package com.dralerex.hachibit.status.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ServiceStateBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SystemItemsTest {

    /**
     * Robolectric queues broadcasts rather than delivering them inline, so Host.idle follows at
     * once and no assertion reads state before the receivers have had their turn.
     */
    private static void send(Host host, Intent intent) {
        host.app.sendBroadcast(intent);
        Host.idle();
    }

    /**
     * The tests tell a shown item from a hidden one by this: VISIBLE for shown, GONE for hidden.
     */
    private static int visibility(Host host, String name) {
        return host.item(name).view.getVisibility();
    }

    /** The resource of the picture the item's ImageView shows, 0 for none. */
    private static int shownIcon(Host host, String name) {
        Drawable drawable = ((ImageView) host.item(name).view.findViewById(R.id.icon)).getDrawable();
        // Robolectric's drawable shadow remembers which resource a drawable was loaded from, which
        // lets tests compare the drawn picture against an R.drawable id.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private static PhoneStateListener phone(Host host) {
        TelephonyManager telephony = (TelephonyManager) host.app.getSystemService("phone");
        // The service registers its listener with TelephonyManager, and the shadow hands back the
        // registered one, so tests can invoke its callbacks directly instead of simulating a
        // radio.
        return shadowOf(telephony).getListener();
    }

    @Test
    public void clockFollowsTheTimeZone() throws Exception {
        Host host = new Host();
        TimeZone zone = TimeZone.getDefault();
        // The zone must differ from the current default so that the clock really has to change.
        // Kiritimati is UTC+14 (14 × 3600000 ms), and if the default already has that raw offset,
        // UTC is used instead.
        String far = zone.getRawOffset() == 14 * 3600000 ? "UTC" : "Pacific/Kiritimati";
        try {
            // The system sets the new default zone, then broadcasts the change.
            TimeZone.setDefault(TimeZone.getTimeZone(far));
            send(host, new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", far));
            assertEquals(far, host.service.mIconController.calendar.getTimeZone().getID());
            // The expected text is built with the app's own time format, so the 12/24-hour setting
            // cannot make the comparison fail.
            java.text.DateFormat format = android.text.format.DateFormat.getTimeFormat(host.app);
            String shown = ((TextView) host.item("clock").view).getText().toString();
            String now = format.format(new java.util.Date());
            // The minute before is also accepted, because a minute boundary may pass between the
            // clock drawing its text and the test formatting "now".
            String before = format.format(new java.util.Date(System.currentTimeMillis() - 60000));
            assertTrue(shown, shown.equals(now) || shown.equals(before));
        } finally {
            // TimeZone.setDefault is JVM-wide, so it is restored even on failure; otherwise later
            // tests in the same process would run in the far zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void batteryWifiBluetoothAlarmAndRingerFollowTheirBroadcasts() throws Exception {
        Host host = new Host();
        // Both extras are expected on the battery entry as sent: level 42 as iconLevel and the
        // icon-small resource as iconId.
        send(host, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42)
                .putExtra("icon-small", android.R.drawable.stat_sys_warning));
        assertEquals(42, host.item("battery").entry.iconLevel);
        assertEquals(android.R.drawable.stat_sys_warning, host.item("battery").entry.iconId);

        // Connected state is broadcast before the RSSI, so the level is checked on a network
        // already marked connected.
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        send(host, new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        send(host, new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
        assertEquals(View.VISIBLE, visibility(host, "wifi"));
        // -50 dBm is above calculateSignalLevel's -55 dBm ceiling, so it gives 3, the top of the
        // range 0..3, and the controller must store the same value.
        assertEquals(WifiManager.calculateSignalLevel(-50, 4), host.service.mIconController.wifiSignalLevel);
        assertNotEquals(0, host.item("wifi").entry.iconId);
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // A disconnected NetworkInfo alone must hide the item again, with no further RSSI
        // broadcast.
        send(host, new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, lost));
        assertEquals(View.GONE, visibility(host, "wifi"));

        // Bluetooth visibility follows EXTRA_STATE: STATE_ON shows the item and STATE_OFF hides
        // it.
        send(host, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertEquals(View.VISIBLE, visibility(host, "bluetooth"));
        send(host, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertEquals(View.GONE, visibility(host, "bluetooth"));

        // Only the alarmSet extra decides this item: true shows it and false hides it again.
        send(host, new Intent("android.intent.action.ALARM_CHANGED").putExtra("alarmSet", true));
        assertEquals(View.VISIBLE, visibility(host, "alarm_clock"));
        send(host, new Intent("android.intent.action.ALARM_CHANGED").putExtra("alarmSet", false));
        assertEquals(View.GONE, visibility(host, "alarm_clock"));

        // Volume starts hidden. The ringer broadcast carries no extra, so the mode is set on
        // AudioManager first, and the item has to read it from there.
        assertEquals(View.GONE, visibility(host, "volume"));
        ((AudioManager) host.app.getSystemService("audio")).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        send(host, new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        assertEquals(View.VISIBLE, visibility(host, "volume"));
    }

    @Test
    public void gsmAndCdmaSignalsGiveTheirLevels() throws Exception {
        Host host = new Host();
        PhoneStateListener listener = phone(host);
        // Service state is reported as in service before any strength arrives.
        listener.onServiceStateChanged(new ServiceStateBuilder().setVoiceRegState(ServiceState.STATE_IN_SERVICE).build());
        // rssi -73 dBm is asu 20: level 4.
        listener.onSignalStrengthsChanged(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build())).build());
        // Listener callbacks were called directly rather than through send, so the idle is done
        // here by hand.
        Host.idle();
        // The GSM level also indexes cdmaSignalIcons, so level 4 picks its fifth entry; the next
        // check shows that entry is a real picture, not 0.
        assertEquals(StatusBarIconController.cdmaSignalIcons[4], host.item("phone_signal").entry.iconId);
        assertNotEquals(0, host.item("phone_signal").entry.iconId);

        // A CDMA phone at -88 dBm is level 2; this system has no signal pictures, so the app's own show.
        listener.onSignalStrengthsChanged(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(new CellSignalStrengthCdma(-88, -70, -120, -160, 0))).build());
        Host.idle();
        // This checks the picture the ImageView draws, not entry.iconId, because here the level is
        // drawn with the app's own resource.
        assertEquals(R.drawable.stat_sys_signal_2, shownIcon(host, "phone_signal"));
    }

    @Test
    public void dataConnectionShowsItsTraffic() throws Exception {
        Host host = new Host();
        PhoneStateListener listener = phone(host);
        // The data item is hidden before any data connection is reported.
        assertEquals(View.GONE, visibility(host, "data_connection"));
        listener.onServiceStateChanged(new ServiceStateBuilder().setVoiceRegState(ServiceState.STATE_IN_SERVICE).build());
        listener.onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED, TelephonyManager.NETWORK_TYPE_GPRS);
        // Connected over GPRS with inbound traffic must draw the G picture with its
        // incoming-traffic variant.
        listener.onDataActivity(TelephonyManager.DATA_ACTIVITY_IN);
        Host.idle();
        assertEquals(View.VISIBLE, visibility(host, "data_connection"));
        assertEquals(R.drawable.stat_sys_data_in_g, shownIcon(host, "data_connection"));
        // Disconnecting must hide the item again, even though the last activity reported was
        // inbound.
        listener.onDataConnectionStateChanged(TelephonyManager.DATA_DISCONNECTED, TelephonyManager.NETWORK_TYPE_GPRS);
        Host.idle();
        assertEquals(View.GONE, visibility(host, "data_connection"));
        // An absent SIM reuses the data_connection slot for the no-SIM picture, although data is
        // still disconnected.
        send(host, new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "ABSENT"));
        assertEquals(View.VISIBLE, visibility(host, "data_connection"));
        assertEquals(R.drawable.stat_sys_no_sim, shownIcon(host, "data_connection"));
    }

    @Test
    public void dateViewFollowsTheTick() throws Exception {
        Host host = new Host();
        DateView date = (DateView) host.activity.findViewById(R.id.date);
        // The text is cleared so that any text seen afterwards can only have come from the tick.
        date.setText("");
        send(host, new Intent(Intent.ACTION_TIME_TICK));
        assertFalse(date.getText().toString().isEmpty());

        android.view.ViewGroup parent = (android.view.ViewGroup) date.getParent();
        // Detaching must unregister the view's DateTickReceiver, so no receiver of that class may
        // still match TIME_TICK.
        parent.removeView(date);
        for (android.content.BroadcastReceiver receiver : shadowOf(host.app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK))) {
            assertFalse(receiver instanceof DateTickReceiver);
        }
        // Re-attaching must register it again, which shows when the next tick refills the cleared
        // text.
        parent.addView(date);
        date.setText("");
        send(host, new Intent(Intent.ACTION_TIME_TICK));
        assertFalse(date.getText().toString().isEmpty());
    }

    @Test
    public void trackingViewKeepsBackAndLatestItemViewKeepsTouches() throws Exception {
        Host host = new Host();
        // The status bar's root keeps BACK even with no focused child to take it.
        assertTrue(host.service.mStatusBarView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Any other key is refused, so the root claims only BACK.
        assertFalse(host.service.mStatusBarView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        // A one-element array lets the lambda record which view got the touch, because captured
        // locals must be effectively final.
        View[] seen = new View[1];

        View preview = host.activity.findViewById(R.id.preview);
        View date = host.activity.findViewById(R.id.date);
        date.setOnTouchListener((v, e) -> {
            seen[0] = v;
            return true;
        });
        long now = SystemClock.uptimeMillis();
        // A down event on the preview must not reach the date view's listener, which is still null
        // after it.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(null, seen[0]);
        // The same down event sent to the date view must land in its own listener.
        date.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(date, seen[0]);
    }
}
