/*
 * Drives a set of status bar items. It reads which items are enabled from the left, right and
 * center preferences, registers a NotificationRequest for each with StatusBarService, and keeps
 * the returned IBinder as that item's handle. A SystemEventReceiver and a PhoneStateMonitor are
 * built around this controller and registered here for broadcasts and telephony events. The update
 * methods take the controller and, where needed, the triggering intent. They rewrite a request's
 * iconId, localIconId, level or text and pass it back through updateNotification, or change the
 * item's flag with setNotificationFlag. Icon ids are resolved once into static tables, so each
 * refresh only picks an index, and signal, data and SIM state are cached in fields and combined on
 * every refresh.
 */
package com.dralerex.hachibit.status.free;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public final class StatusBarIconController {
    /**
     * Signal tables indexed by level 0 to 4. The ...Icons arrays hold drawable ids found in the
     * framework or the systemui package, and the ...IconIds arrays hold ids of same-named
     * drawables in this app. Refreshers write one to iconId and the other to localIconId. The
     * tables are static, so every controller that is built overwrites them for all controllers. A
     * 0 entry means the name was not found where that table looks.
     */
    final static int[] signalIcons = new int[5];
    final static int[] roamingSignalIcons = new int[5];
    final static int[] cdmaSignalIcons = new int[5];
    final static int[] evdoSignalIcons = new int[5];
    final static int[] signalIconIds = new int[5];
    final static int[] roamingSignalIconIds = new int[5];
    final static int[] cdmaSignalIconIds = new int[5];
    final static int[] evdoSignalIconIds = new int[5];
    final static int[] fullySignalIcons = new int[5];

    /**
     * Data tables with four entries in the order of dataActivityNames: index 0 connected, 1 in, 2
     * out, 3 in and out. updateDataIcon maps the data activity value onto these indexes.
     */
    final static int[] dataIcons = new int[4];
    final static int[] dataIconIds = new int[4];
    final static int[] data3gIcons = new int[4];
    final static int[] data3gIconIds = new int[4];
    final static int[] edgeIcons = new int[4];
    final static int[] edgeIconIds = new int[4];
    final static int[] hspaIcons = new int[4];
    final static int[] hspaIconIds = new int[4];
    final static int[] oneXIcons = new int[4];
    final static int[] oneXIconIds = new int[4];

    /**
     * Wi-Fi tables where index i holds the drawable named stat_sys_wifi_signal_(i+1), so level 0
     * shows the _1 image. The in-range pair uses the _0 image and is shown when RSSI arrives
     * without a connection.
     */
    final static int[] wifiSignalIcons = new int[4];
    final static int[] wifiSignalIconIds = new int[4];
    static int wifiInRangeIcon = 0;
    static int wifiInRangeIconId = 0;

    /**
     * Three ethernet drawables; updateEthernet reads only entries 0 and 2.
     */
    final static int[] ethernetIcons = new int[3];
    
    /**
     * Holds the comma-joined left, right and center lists; it is used only to build enabledIcons.
     */
    private String iconConfig;
    TelephonyManager telephonyManager;
    /**
     * Maps a package name to the binder that addNotificationIcon registered for it;
     * handleNotification looks enabled packages up here.
     */
    HashMap notificationBinders = new HashMap();

    /**
     * Name fragments spliced into the data drawable names; their order fixes the index layout of
     * every data table.
     */
    public String[] dataActivityNames = {"connected", "in", "out", "inandout"};
    Context context;
    StatusBarService statusBar;
    /**
     * Created during field initialization, so it is bound to the looper of the thread that
     * constructs the controller; both receiver registrations use it, so their broadcasts arrive on
     * that thread.
     */
    private Handler handler = new Handler();
    Calendar calendar;
    private final BroadcastReceiver receiver = new SystemEventReceiver(this);

    /**
     * Each status item is a request plus the binder that registerNotification returned for it. A
     * request exists only when its item is enabled, so these stay null otherwise.
     */
    private NotificationRequest clockIcon;
    private IBinder clockBinder;
    NotificationRequest batteryIcon;
    IBinder batteryBinder;
    NotificationRequest phoneSignalIcon;
    IBinder phoneSignalBinder;
    NotificationRequest phoneSignalFullyIcon;
    IBinder phoneSignalFullyBinder;

    /**
     * Starts false; when true, HSDPA, HSUPA and HSPA get the H tables instead of the 3G ones in
     * updateDataNetworkType.
     */
    boolean isHspa;
    private TelephonyManager networkTelephonyManager;
    /**
     * Attached in the constructor for service, call, data connection, data activity and signal
     * strength events, and detached by release.
     */
    private PhoneStateListener phoneListener = new PhoneStateMonitor(this);
    // 0 unknown, 1 absent, 2 PIN locked, 3 PUK locked, 4 otherwise locked, 5 ready
    int simState = TelephonyManager.SIM_STATE_READY;
    /**
     * Latest telephony snapshots, null until the first report; isInService and isCdmaPhone treat
     * null as out of service and as GSM.
     */
    ServiceState serviceState;
    SignalStrength signalStrength;
    /**
     * Compared with 0, the value of DATA_DISCONNECTED it starts at, to decide whether a CDMA
     * phone's bars follow the EVDO or the CDMA readings.
     */
    int phoneNetworkState = TelephonyManager.DATA_DISCONNECTED;

    int dataState = TelephonyManager.DATA_DISCONNECTED;
    int dataActivity = TelephonyManager.DATA_ACTIVITY_NONE;
    private NotificationRequest dataConnectionIcon;
    private IBinder dataConnectionBinder;
    private boolean lastConnected;
    /**
     * The table pair currently chosen by updateDataNetworkType, starting at the _g set; both
     * arrays always change together, so an activity index selects the same kind of drawable in
     * each.
     */
    int[] currentIcons = dataIcons;
    int[] currentIconIds = dataIconIds;

    /**
     * -1 means no level has been computed since Wi-Fi last disconnected; it also lets the next
     * RSSI report pass the equality check in updateWifi.
     */
    int wifiSignalLevel = -1;
    boolean wifiConnected = false;
    NotificationRequest wifiIcon;
    IBinder wifiBinder;

    NotificationRequest ethernetIcon;
    IBinder ethernetBinder;

    NotificationRequest ttyIcon;
    IBinder ttyBinder;
    NotificationRequest cdmaEriIcon;
    IBinder cdmaEriBinder;

    NotificationRequest bluetoothIcon;
    IBinder bluetoothBinder;
    /**
     * Profile states are kept between broadcasts because each broadcast reports only one profile,
     * while updateBluetooth needs all of them to pick the drawable.
     */
    boolean bluetoothEnabled;
    boolean bluetoothConnecting;
    int hidDeviceState;
    int headsetState;
    int pbapState;

    /**
     * Two requests that share gpsBinder; updateGps swaps between them with updateNotification.
     */
    NotificationRequest gpsAcquiringIcon;
    NotificationRequest gpsOnIcon;
    IBinder gpsBinder;

    IBinder syncBinder;
    private NotificationRequest alarmIcon;
    IBinder alarmBinder;

    private NotificationRequest volumeIcon;
    private IBinder volumeBinder;
    /**
     * The last silent value pushed to the flag. It starts false to match the flag the constructor
     * clears.
     */
    private boolean lastRingerSilent;

    /**
     * Fixed-size list from Arrays.asList. Lookups are exact, case-sensitive and untrimmed, so a
     * preference entry with surrounding spaces never matches.
     */
    private List enabledIcons;

    StatusBarIconController(Context context, StatusBarService statusBar) {
        this.context = context;
        this.statusBar = statusBar;
  
        // Must run before the requests below, because wifi and ethernet take their first icon
        // straight from the tables it fills.
        loadIconIds(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Example with all defaults: left gives three names and right five more. Center adds only
        // a trailing comma, whose empty string split drops, so eight names are enabled.
        iconConfig = prefs.getString("left", "phone_signal,data_connection,wifi");
        iconConfig += "," + prefs.getString("right", "clock,battery,alarm_clock,bluetooth,volume");
        iconConfig += "," + prefs.getString("center", "");
        enabledIcons = Arrays.asList(iconConfig.split(","));

        // calendar and clockIcon are created only inside this branch, so updateClock may run only
        // when the clock item is enabled; the time actions below use the same test.
        if (isIconEnabled("clock")) {
            calendar = Calendar.getInstance(TimeZone.getDefault());
            clockIcon = NotificationRequest.createText("clock", "");

            clockBinder = statusBar.registerNotification(clockIcon);
            updateClock();
        }

        if (isIconEnabled("battery")) {
            // Starts on the unknown-battery drawable at level 0 until a battery broadcast rewrites
            // both.
            batteryIcon = NotificationRequest.create("battery", getIconPackage("stat_sys_battery_unknown"), resolveIcon(context, 0, "stat_sys_battery_unknown"), 0, 0);
            batteryBinder = statusBar.registerNotification(batteryIcon);
        }

        // The two signal items are independent; either, both or neither may be enabled.
        boolean phoneSignal = isIconEnabled("phone_signal");
        boolean phoneSignalFully = isIconEnabled("phone_signal_fully");

        if (phoneSignal) {
        phoneSignalIcon = NotificationRequest.create("phone_signal", getIconPackage("stat_sys_signal_null"), resolveIcon(context, 0, "stat_sys_signal_null"), 0, 0);
        phoneSignalBinder = statusBar.registerNotification(phoneSignalIcon);
        }
        if (phoneSignalFully) {
        // Starts on the level-1 fully drawable rather than the null one.
        phoneSignalFullyIcon = NotificationRequest.create("phone_signal_fully", getIconPackage("stat_sys_signal_null"), resolveIcon(context, 0, "stat_sys_signal_1_fully"), 0, 0);
        phoneSignalFullyBinder = statusBar.registerNotification(phoneSignalFullyIcon);
        }

        // Both fields hold the same system service. The listener is attached through
        // networkTelephonyManager whatever items are enabled, and release detaches it through the
        // same field.
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        networkTelephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        networkTelephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_SERVICE_STATE
                | PhoneStateListener.LISTEN_CALL_STATE
                | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                | PhoneStateListener.LISTEN_DATA_ACTIVITY
                | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        if (isIconEnabled("data_connection")) {
            dataConnectionIcon = NotificationRequest.create("data_connection", getIconPackage("stat_sys_data_connected_g"), resolveIcon(context, 0, "stat_sys_data_connected_g"), 0, 0);
            dataConnectionBinder = statusBar.registerNotification(dataConnectionIcon);
            // The data item starts with its flag cleared; updateDataIcon calls setNotificationFlag
            // only when its result differs from lastConnected, which also starts false.
            statusBar.setNotificationFlag(dataConnectionBinder, false);
        }

        if (isIconEnabled("wifi")) {
            // wifiSignalIcons[0] is the _1 image, or 0 when neither the framework nor systemui has
            // it.
            wifiIcon = NotificationRequest.create("wifi", getIconPackage("stat_sys_wifi_signal_1"), wifiSignalIcons[0], 0, 0);
            wifiBinder = statusBar.registerNotification(wifiIcon);
            statusBar.setNotificationFlag(wifiBinder, false);
        }

        if (isIconEnabled("ethernet")) {
            ethernetIcon = NotificationRequest.create("ethernet", getIconPackage("connect_established"), ethernetIcons[0], 0, 0);
            ethernetBinder = statusBar.registerNotification(ethernetIcon);
            statusBar.setNotificationFlag(ethernetBinder, false);
        }

        if (isIconEnabled("tty")) {
            ttyIcon = NotificationRequest.create("tty", getIconPackage("stat_sys_tty_mode"), resolveIcon(context, 0, "stat_sys_tty_mode"), 0, 0);
            ttyBinder = statusBar.registerNotification(ttyIcon);
            statusBar.setNotificationFlag(ttyBinder, false);
        }
        if (isIconEnabled("cdma_eri")) {
            cdmaEriIcon = NotificationRequest.create("cdma_eri", getIconPackage("stat_sys_roaming_cdma_0"), resolveIcon(context, 0, "stat_sys_roaming_cdma_0"), 0, 0);
            cdmaEriBinder = statusBar.registerNotification(cdmaEriIcon);
            statusBar.setNotificationFlag(cdmaEriBinder, false);
        }

        if (isIconEnabled("bluetooth")) {
            bluetoothIcon = NotificationRequest.create("bluetooth", getIconPackage("stat_sys_data_bluetooth"), resolveIcon(context, 0, "stat_sys_data_bluetooth"), 0, 0);
            bluetoothBinder = statusBar.registerNotification(bluetoothIcon);
            // A device without Bluetooth gives a null adapter and counts as disabled.
            final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothEnabled = adapter != null ? adapter.isEnabled() : false;
            bluetoothConnecting = false;
            headsetState = 0;
            pbapState = 0;
            statusBar.setNotificationFlag(bluetoothBinder, bluetoothEnabled);
        }

        if (isIconEnabled("gps")) {
            gpsAcquiringIcon = NotificationRequest.create("gps", getIconPackage("stat_sys_gps_acquiring_anim"), resolveIcon(context, 0, "stat_sys_gps_acquiring_anim"), 0, 0);
            gpsOnIcon = NotificationRequest.create("gps", getIconPackage("stat_sys_gps_on"), resolveIcon(context, 0, "stat_sys_gps_on"), 0, 0);
            // Registered with the acquiring request first; the same binder later carries either
            // request.
            gpsBinder = statusBar.registerNotification(gpsAcquiringIcon);
            statusBar.setNotificationFlag(gpsBinder, false);
        }

        if (isIconEnabled("alarm_clock")) {
            // resolveIcon tries the names in order, so ic_lock_idle_alarm is used only when
            // stat_notify_alarm is found nowhere.
            alarmIcon = NotificationRequest.create("alarm_clock", getIconPackage("stat_notify_alarm"), resolveIcon(context, 0, "stat_notify_alarm", "ic_lock_idle_alarm"), 0, 0);
            alarmBinder = statusBar.registerNotification(alarmIcon);
            statusBar.setNotificationFlag(alarmBinder, false);
        }

        if (isIconEnabled("sync_active")) {
            // No request is kept for sync; afterwards only its flag ever changes.
            syncBinder = statusBar.registerNotification(NotificationRequest.create("sync_active", getIconPackage("stat_notify_sync_anim0"), resolveIcon(context, 0, "stat_notify_sync_anim0"), 0, 0));
            statusBar.setNotificationFlag(syncBinder, false);
        }

        if (isIconEnabled("volume")) {
            volumeIcon = NotificationRequest.create("volume", getIconPackage("stat_sys_ringer_silent"), resolveIcon(context, 0, "stat_sys_ringer_silent", "ic_lock_ringer_off"), 0, 0);
            volumeBinder = statusBar.registerNotification(volumeIcon);
            statusBar.setNotificationFlag(volumeBinder, false);
            // Called now so a ringer that is already silent or vibrating shows before any ringer
            // broadcast arrives.
            updateVolumeIcon();
        }

        // Actions are added only for enabled items, so this filter delivers no system event for an
        // item whose request is null.
        IntentFilter filter = new IntentFilter();
        if (isIconEnabled("clock")) {
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        }
        if (isIconEnabled("battery")) {
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        }
        if (isIconEnabled("alarm_clock")) {
            // alarmAction is an instance field declared further down. Field initializers run
            // before this constructor body, so it is already set here.
            filter.addAction(alarmAction);
        }
        if (isIconEnabled("sync_active")) {
            filter.addAction("android.intent.action.SYNC_STATE_CHANGED");
        }
        if (isIconEnabled("volume")) {
            filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            filter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
        }
        if (isIconEnabled("bluetooth")) {
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction("android.bluetooth.headset.action.STATE_CHANGED");
            filter.addAction("android.bluetooth.hid.intent.action.HID_DEVICE_STATE_CHANGED");
            filter.addAction("android.bluetooth.a2dp.action.SINK_STATE_CHANGED");
            filter.addAction("android.bluetooth.pbap.intent.action.PBAP_STATE_CHANGED");
        }
        if (isIconEnabled("wifi")) {
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        }
        if (isIconEnabled("ethernet")) {
            filter.addAction("android.net.ethernet.ETH_STATE_CHANGED");
        }
        if (isIconEnabled("gps")) {
            filter.addAction("android.location.GPS_ENABLED_CHANGE");
            filter.addAction("android.location.GPS_FIX_CHANGE");
        }
        if (isIconEnabled("data_connection")) {
            filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        }
        if (isIconEnabled("tty")) {
            filter.addAction("com.android.internal.telephony.cdma.intent.action.TTY_ENABLED_CHANGE");
        }

        // Registered with the handler so onReceive runs on its looper thread. Because no
        // permission is passed, any sender can deliver these actions.
        this.context.registerReceiver(receiver, filter, null, handler);
        // The app's own actions come only from senders holding its signature permission.
        IntentFilter own = new IntentFilter("com.dralerex.hachibit.status.free.StatusBarAccessibilityService.ACTION_ACCESSIBILITY");
        own.addAction("com.dralerex.hachibit.status.free.ACTION_VISIBLE_STATUSBAR");
        // The same receiver gets a second filter that requires the app's permission string from
        // senders. The single unregisterReceiver in release removes both registrations.
        this.context.registerReceiver(receiver, own, "com.dralerex.hachibit.status.free.permission.STATUS_BAR", handler);
    }
    
    /**
     * Returns the id of the first name found and defaultId if none is found. Each name is checked
     * first in the framework resources and then in the systemui package's resources. Example: for
     * stat_notify_alarm then ic_lock_idle_alarm, a framework hit on the first name stops the loop.
     * Otherwise systemui is asked, and then the second name goes through the same two lookups.
     */
    private static int resolveIcon(Context context, int defaultId, String... names) {
        int resId = defaultId;
        for (String name : names) {
            int id = Resources.getSystem().getIdentifier(name, "drawable", "android");
            if (id > 0) {
                resId = id;
                break;
            }
            try {
	            // If systemui is missing, the exception is swallowed and id keeps the framework
	            // result, which was not positive, so the loop moves on.
	            id = context.getPackageManager().getResourcesForApplication("com.android.systemui").getIdentifier(name, "drawable", "com.android.systemui");
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (id > 0){
                resId = id;
                break;
            }
        }
        return resId;
    }

    /**
     * Looks the name up among this app's own drawables; returns 0 when the app has none of that
     * name.
     */
    private static int resolveIconId(Context context, String name) {
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Fills every static table from fixed name patterns. Example: i = 2 in the data loop builds
     * stat_sys_data_out_g for dataIcons[2] and dataIconIds[2].
     */
    private void loadIconIds(Context context) {
        for (int i = 0; i < 5; i++) {
            signalIcons[i] = resolveIcon(context, 0, "stat_sys_signal_" + i);
            signalIconIds[i] =  resolveIconId(context, "stat_sys_signal_" + i);
            // The roaming and CDMA tables also act as fallbacks in updateSignalStrength when the
            // plain level-0 drawable is missing.
            roamingSignalIcons[i] = resolveIcon(context, 0, "stat_sys_r_signal_" + i);
            roamingSignalIconIds[i] = resolveIconId(context, "stat_sys_r_signal_" + i);
            cdmaSignalIcons[i] = resolveIcon(context, 0, "stat_sys_signal_" + i + "_cdma");
            cdmaSignalIconIds[i] = resolveIconId(context, "stat_sys_signal_" + i + "_cdma");
            evdoSignalIcons[i] = resolveIcon(context, 0, "stat_sys_signal_evdo_" + i);
            evdoSignalIconIds[i] = resolveIconId(context, "stat_sys_signal_evdo_" + i);
            fullySignalIcons[i] = resolveIcon(context, 0, "stat_sys_signal_" + i + "_fully");
        }

        for (int i = 0; i < 4; i++) {
            dataIcons[i] = resolveIcon(context, 0, "stat_sys_data_" + dataActivityNames[i] + "_g");
            data3gIcons[i] = resolveIcon(context, 0, "stat_sys_data_" + dataActivityNames[i] + "_3g");
            edgeIcons[i] = resolveIcon(context, 0, "stat_sys_data_" + dataActivityNames[i] + "_e");
            hspaIcons[i] = resolveIcon(context, 0, "stat_sys_data_" + dataActivityNames[i] + "_h");
            oneXIcons[i] = resolveIcon(context, 0, "stat_sys_data_" + dataActivityNames[i] + "_1x");
            dataIconIds[i] = resolveIconId(context, "stat_sys_data_" + dataActivityNames[i] + "_g");
            data3gIconIds[i] = resolveIconId(context, "stat_sys_data_" + dataActivityNames[i] + "_3g");
            edgeIconIds[i] = resolveIconId(context, "stat_sys_data_" + dataActivityNames[i] + "_e");
            hspaIconIds[i] = resolveIconId(context, "stat_sys_data_" + dataActivityNames[i] + "_h");
            oneXIconIds[i] = resolveIconId(context, "stat_sys_data_" + dataActivityNames[i] + "_1x");
        }

        for (int i = 0; i < 4; i++) {
            wifiSignalIcons[i] = resolveIcon(context, 0, "stat_sys_wifi_signal_" + (i + 1));
            wifiSignalIconIds[i] = resolveIconId(context, "stat_sys_wifi_signal_" + (i + 1));
        }

        // Unlike the other lookups, this one has a non-zero default, the app's own in-range
        // drawable, used when neither system package has stat_sys_wifi_signal_0.
        wifiInRangeIcon = resolveIcon(context, R.drawable.stat_sys_wifi_in_range, "stat_sys_wifi_signal_0");
        wifiInRangeIconId = resolveIconId(context, "stat_sys_wifi_signal_0");

        ethernetIcons[0] = resolveIcon(context, 0, "connect_established");
        ethernetIcons[1] = resolveIcon(context, 0, "connect_no");
        ethernetIcons[2] = resolveIcon(context, 0, "connect_creating");
    }

    /**
     * Only swaps the table pair; the visible icon changes on the next updateDataIcon, which reads
     * currentIcons. Example: HSPA with isHspa false selects the 3G tables, and with it true the H
     * tables. GPRS or any other unlisted type falls to the _g default.
     */
    static void updateDataNetworkType(StatusBarIconController controller, int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
                controller.currentIcons = edgeIcons;
                controller.currentIconIds = edgeIconIds;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                controller.currentIcons = data3gIcons;
                controller.currentIconIds = data3gIconIds;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                controller.currentIcons = oneXIcons;
                controller.currentIconIds = oneXIconIds;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                controller.currentIcons = data3gIcons;
                controller.currentIconIds = data3gIconIds;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                controller.currentIcons = oneXIcons;
                controller.currentIconIds = oneXIconIds;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                if (controller.isHspa) {
                    controller.currentIcons = hspaIcons;
                    controller.currentIconIds = hspaIconIds;
                    break;
                }
                controller.currentIcons = data3gIcons;
                controller.currentIconIds = data3gIconIds;
                break;
            default:
                controller.currentIcons = dataIcons;
                controller.currentIconIds = dataIconIds;
                break;
        }
    }

    /**
     * Takes the level and the small icon id straight from the battery broadcast extras, using 0
     * for either when missing, then reposts the request.
     */
    static void updateBattery(StatusBarIconController controller, Intent intent) {
        controller.batteryIcon.iconLevel = intent.getIntExtra("level", 0);
        controller.batteryIcon.iconId = intent.getIntExtra("icon-small", 0);
        controller.statusBar.updateNotification(controller.batteryBinder, controller.batteryIcon);
    }

    /**
     * Formats the current time with the context's time format, which follows the user's 12 or 24
     * hour setting, and reposts the text item.
     */
    final void updateClock() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        clockIcon.text = DateFormat.getTimeFormat(context).format(calendar.getTime());
        statusBar.updateNotification(clockBinder, clockIcon);
    }

    /**
     * Only the flag follows the alarmSet extra, and a missing extra counts as false; the alarm
     * drawable never changes after construction.
     */
    static void updateAlarm(StatusBarIconController controller, Intent intent) {
        boolean alarmSet = intent.getBooleanExtra("alarmSet", false);
        controller.statusBar.setNotificationFlag(controller.alarmBinder, alarmSet);
    }

    /**
     * Unlike resolveIcon, this asks Resources.getSystem for both package names, the framework
     * first and systemui second, and returns 0 when both miss.
     */
    static int resolveSystemIcon(String name) {
        int resId = Resources.getSystem().getIdentifier(name, "drawable", "android");
        if (resId == 0){
            resId = Resources.getSystem().getIdentifier(name, "drawable", "com.android.systemui");
        }
        return resId;
    }

    /**
     * Picks a level from 0 to 4 and a table pair, then indexes both tables with that level. level
     * starts at 1, and the GSM path keeps that value for asu 3 or 4. Out of service, the
     * airplane_mode_on setting chooses between the flight-mode drawable and the null one instead.
     */
    static void updateSignalStrength(StatusBarIconController controller) {
        int level = 1;
        if (controller.phoneSignalIcon != null) {
            // Whether stat_sys_signal_0 was found in either system package; on CDMA phones the
            // CDMA and EVDO tables are used only when it was.
            boolean hasSystemSignalIcons = signalIcons[0] != 0;
            if (!controller.isInService()) {
                if (Settings.System.getInt(controller.context.getContentResolver(), "airplane_mode_on", 0) == 1) {
                    controller.phoneSignalIcon.iconId = resolveSystemIcon("stat_sys_signal_flightmode");
                    controller.phoneSignalIcon.localIconId = controller.getIconId("stat_sys_signal_flightmode");
                } else {
                    controller.phoneSignalIcon.iconId = resolveSystemIcon("stat_sys_signal_null");
                    controller.phoneSignalIcon.localIconId = controller.getIconId("stat_sys_signal_null");
                }
                controller.statusBar.updateNotification(controller.phoneSignalBinder, controller.phoneSignalIcon);
            } else {
                int[] icons;
                int[] iconIds;
                if (!controller.isCdmaPhone()) {
                    if (controller.signalStrength != null) {
                        // Example: asu 10 passes the guard, fails the 12 test and meets 8, so
                        // level 3. asu 99, 2 or below gives 0, and 5 to 7 gives 2.
                        int asu = controller.signalStrength.getGsmSignalStrength();
                        if (asu > 2 && asu != 99) {
                            if (asu >= 12) {
                                level = 4;
                            } else if (asu >= 8) {
                                level = 3;
                            } else if (asu >= 5) {
                                level = 2;
                            }
                        } else {
                            level = 0;
                        }
                    } else {
                        level = 0;
                    }
                    // Roaming uses the roaming tables, or the CDMA ones when the roaming level-0
                    // drawable is missing; the plain tables fall back to CDMA the same way.
                    if (controller.telephonyManager.isNetworkRoaming()) {
                        if (roamingSignalIcons[0] != 0) {
                            icons = roamingSignalIcons;
                            iconIds = roamingSignalIconIds;
                        } else {
                            icons = cdmaSignalIcons;
                            iconIds = cdmaSignalIconIds;
                        }
                    } else if (signalIcons[0] != 0) {
                        icons = signalIcons;
                        iconIds = signalIconIds;
                    } else {
                        icons = cdmaSignalIcons;
                        iconIds = cdmaSignalIconIds;
                    }
                } else {
                    icons = signalIcons;
                    iconIds = signalIconIds;
                    // On CDMA, the EVDO readings are used only when phoneNetworkState is 0 and the
                    // network type is EVDO 0 or A; otherwise cdmaLevel decides. Both need
                    // signalStrength, which isCdmaPhone has already shown to be non-null.
                    if (controller.phoneNetworkState == 0 && controller.isEvdoNetwork()) {
                        level = controller.evdoLevel();
                        if (hasSystemSignalIcons) {
                            icons = evdoSignalIcons;
                            iconIds = evdoSignalIconIds;
                        }
                    } else {
                        level = controller.cdmaLevel();
                        if (hasSystemSignalIcons) {
                            icons = cdmaSignalIcons;
                            iconIds = cdmaSignalIconIds;
                        }
                    }
                }
                // Every path yields a level from 0 to 4, matching the five-entry tables.
                controller.phoneSignalIcon.iconId = icons[level];
                controller.phoneSignalIcon.localIconId = iconIds[level];
                controller.statusBar.updateNotification(controller.phoneSignalBinder, controller.phoneSignalIcon);
            }
        }
    }

    // A signal change reaches both signal items.
    final void onSignalStrengthChanged() {
        updateSignalStrength(this);
        updateSignalStrengthFully(this);
    }

    /**
     * The flag follows the active extra, and a missing extra counts as false.
     */
    static void updateSyncState(StatusBarIconController controller, Intent intent) {
        boolean active = intent.getBooleanExtra("active", false);
        controller.statusBar.setNotificationFlag(controller.syncBinder, active);
    }

    /**
     * False while no signal report has arrived, so GSM handling is the default until the first
     * report.
     */
    final boolean isCdmaPhone() {
        return signalStrength != null && !signalStrength.isGsm();
    }

    final int getIconId(String name) {
        return resolveIconId(context, name);
    }

    /**
     * Uses the same service and airplane checks as updateSignalStrength, but the level indexes
     * only fullySignalIcons, and the GSM bands differ. level starts at 2, which asu 5 to 7 keeps.
     * asu 3 or 4 gives 1, 8 to 11 gives 3, and 12 and up gives 4. asu 99, 2 or below, or no
     * reading gives 0, so asu 6 leaves 2. CDMA chooses the EVDO or CDMA readings by the same rule
     * as the plain item.
     */
    static void updateSignalStrengthFully(StatusBarIconController controller) {
        int level = 2;
        if (controller.phoneSignalFullyIcon != null) {
            if (!controller.isInService()) {
                if (Settings.System.getInt(controller.context.getContentResolver(), "airplane_mode_on", 0) == 1) {
                    controller.phoneSignalFullyIcon.iconId = resolveSystemIcon("stat_sys_signal_flightmode");
                    controller.phoneSignalFullyIcon.localIconId = controller.getIconId("stat_sys_signal_flightmode");
                } else {
                    controller.phoneSignalFullyIcon.iconId = resolveSystemIcon("stat_sys_signal_null");
                    controller.phoneSignalFullyIcon.localIconId = controller.getIconId("stat_sys_signal_null");
                }
                controller.statusBar.updateNotification(controller.phoneSignalFullyBinder, controller.phoneSignalFullyIcon);
            } else {
                if (!controller.isCdmaPhone()) {
                    if (controller.signalStrength != null) {
                        int asu = controller.signalStrength.getGsmSignalStrength();
                        if (asu > 2 && asu != 99) {
                            if (asu >= 12) {
                                level = 4;
                            } else if (asu >= 8) {
                                level = 3;
                            } else if (asu < 5) {
                                level = 1;
                            }
                        } else {
                            level = 0;
                        }
                    } else {
                        level = 0;
                    }
                } else {
                    level = controller.phoneNetworkState == 0 && controller.isEvdoNetwork() ? controller.evdoLevel() : controller.cdmaLevel();
                }
                // Only iconId is set in service; localIconId keeps whatever value the
                // out-of-service path or construction left.
                controller.phoneSignalFullyIcon.iconId = fullySignalIcons[level];
                controller.statusBar.updateNotification(controller.phoneSignalFullyBinder, controller.phoneSignalFullyIcon);
            }
        }
    }

    /**
     * Each handled broadcast updates one stored state; the drawable is then chosen from all stored
     * states together. The connected drawable is used when headset, HID or PBAP equals
     * STATE_CONNECTED or when bluetoothConnecting is set, and the plain one otherwise. Actions
     * other than the four tested return before the icon is touched.
     */
    static void updateBluetooth(StatusBarIconController controller, Intent intent) {
        int iconId = resolveSystemIcon("stat_sys_data_bluetooth");
        String action = intent.getAction();
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            controller.bluetoothEnabled = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON;
        } else if (action.equals("android.bluetooth.headset.action.STATE_CHANGED")) {
            // A missing extra stores -1 here and 0 for PBAP and HID. None of these equals
            // STATE_CONNECTED, so a broadcast without the extra clears a previous connection.
            controller.headsetState = intent.getIntExtra("android.bluetooth.headset.extra.STATE", -1);
        } else if (action.equals("android.bluetooth.pbap.intent.action.PBAP_STATE_CHANGED")) {
            controller.pbapState = intent.getIntExtra("android.bluetooth.pbap.intent.PBAP_STATE", 0);
        } else if (action.equals("android.bluetooth.hid.intent.action.HID_DEVICE_STATE_CHANGED")) {
            controller.hidDeviceState = intent.getIntExtra("android.bluetooth.hid.intent.HID_DEVICE_STATE", 0);
        } else {
            return;
        }
        if (controller.headsetState == BluetoothProfile.STATE_CONNECTED || controller.bluetoothConnecting
                || controller.hidDeviceState == BluetoothProfile.STATE_CONNECTED || controller.pbapState == BluetoothProfile.STATE_CONNECTED) {
            iconId = resolveSystemIcon("stat_sys_data_bluetooth_connected");
        }
        controller.bluetoothIcon.iconId = iconId;
        controller.statusBar.updateNotification(controller.bluetoothBinder, controller.bluetoothIcon);
        // The flag tracks only whether the adapter is on, whichever drawable was chosen.
        controller.statusBar.setNotificationFlag(controller.bluetoothBinder, controller.bluetoothEnabled);
    }

    /**
     * Reads the network type twice; true only for EVDO revision 0 or A.
     */
    final boolean isEvdoNetwork() {
        return networkTelephonyManager != null && (networkTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0
                || networkTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A);
    }
    

    /**
     * Returns null when the framework has a drawable of that name, otherwise the systemui package
     * name; the constructor passes it alongside the id that resolveIcon found.
     */
    private static String getIconPackage(String name) {
        int id = Resources.getSystem().getIdentifier(name, "drawable", "android");
        return id > 0 ? null : "com.android.systemui";
    }

    /**
     * Clears the flag when out of service or on a GSM phone. On a CDMA phone in service, it always
     * shows the index-0 roaming drawable, sets the flag and reposts the unchanged phone signal
     * request.
     */
    static void updateCdmaRoamingIcon(StatusBarIconController controller) {
        if (controller.cdmaEriIcon != null) {
            if (!controller.isInService()) {
                controller.statusBar.setNotificationFlag(controller.cdmaEriBinder, false);
            } else if (!controller.isCdmaPhone()) {
                controller.statusBar.setNotificationFlag(controller.cdmaEriBinder, false);
            } else {
                controller.cdmaEriIcon.iconId = resolveSystemIcon("stat_sys_roaming_cdma_0");
                controller.statusBar.updateNotification(controller.cdmaEriBinder, controller.cdmaEriIcon);
                controller.statusBar.setNotificationFlag(controller.cdmaEriBinder, true);
                if (controller.phoneSignalIcon != null) {
                    controller.statusBar.updateNotification(controller.phoneSignalBinder, controller.phoneSignalIcon);
                }
            }
        }
    }

    /**
     * Wi-Fi disabled or the supplicant disconnected only clears the flag and posts nothing; the
     * enabled or connected forms of those events change nothing. Network state and RSSI events
     * rewrite the request and reach the single updateNotification at the end.
     */
    static void updateWifi(StatusBarIconController controller, Intent intent) {
        String action = intent.getAction();
        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN) != WifiManager.WIFI_STATE_ENABLED) {
                controller.statusBar.setNotificationFlag(controller.wifiBinder, false);
            }
        } else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
            if (!intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false)) {
                controller.statusBar.setNotificationFlag(controller.wifiBinder, false);
            }
        } else {
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                int iconId;
                int localIconId;
                if (networkInfo != null && networkInfo.isConnected()) {
                    controller.wifiConnected = true;
                    // No RSSI level yet, so the weakest table entry is shown.
                    if (controller.wifiSignalLevel == -1) {
                        iconId = wifiSignalIcons[0];
                        localIconId = wifiSignalIconIds[0];
                    } else {
                        iconId = wifiSignalIcons[controller.wifiSignalLevel];
                        localIconId = wifiSignalIconIds[controller.wifiSignalLevel];
                    }
                    controller.statusBar.setNotificationFlag(controller.wifiBinder, true);
                } else {
                    // Resetting to -1 makes the next RSSI report always differ from the stored
                    // level.
                    controller.wifiSignalLevel = -1;
                    controller.wifiConnected = false;
                    iconId = wifiSignalIcons[0];
                    localIconId = wifiSignalIconIds[0];
                    controller.statusBar.setNotificationFlag(controller.wifiBinder, false);
                }
                // A 0 table entry falls back to the tether Wi-Fi drawable so that iconId is not
                // left at 0.
                controller.wifiIcon.iconId = iconId == 0 ? resolveSystemIcon("stat_sys_tether_wifi") : iconId;
                controller.wifiIcon.localIconId = localIconId;
            } else {
                if (!action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                    return;
                }
                // calculateSignalLevel maps the RSSI to 0 through 3 for four tables, and a missing
                // extra yields -200, which gives level 0. Example: if the stored level is already
                // 2 and a new reading also maps to 2, nothing is reposted.
                int level = WifiManager.calculateSignalLevel(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200), wifiSignalIcons.length);
                if (level == controller.wifiSignalLevel) {
                    return;
                }
                controller.wifiSignalLevel = level;
                if (controller.wifiConnected) {
                    int iconId = wifiSignalIcons[level];
                    controller.wifiIcon.iconId = iconId == 0 ? resolveSystemIcon("stat_sys_tether_wifi") : iconId;
                    controller.wifiIcon.localIconId = wifiSignalIconIds[level];
                } else {
                    // Resolved lazily into the static field, so after the first success the lookup
                    // is skipped for every controller.
                    if (wifiInRangeIcon == 0) {
                        wifiInRangeIcon = resolveSystemIcon("stat_notify_wifi_in_range");
                    }
                    controller.wifiIcon.iconId = wifiInRangeIcon;
                    controller.wifiIcon.localIconId = wifiInRangeIconId;
                }
            }
            controller.statusBar.updateNotification(controller.wifiBinder, controller.wifiIcon);
        }
    }

    /**
     * A null state counts as out of service. Any state other than out of service or powered off,
     * such as emergency only, counts as in service.
     */
    final boolean isInService() {
        boolean isInService;
        if(serviceState == null)
        {
        	isInService = false;
        }
        else
        {
            switch (serviceState.getState()) {
                case ServiceState.STATE_OUT_OF_SERVICE:
                case ServiceState.STATE_POWER_OFF:
                    isInService = false;
                    break;

                default:
                    isInService = true;
            }
        }
        return isInService;
    }

    /**
     * Grades dBm and Ec/Io separately from 0 to 4 and returns the lower grade. Example: dBm -88 is
     * at least -95, giving 2, and Ec/Io -105 is at least -110, giving 3, so the result is 2.
     */
    final int cdmaLevel() {
        final int cdmaDbm = signalStrength.getCdmaDbm();
        final int cdmaEcio = signalStrength.getCdmaEcio();
        int levelDbm;
        int levelEcio;

        if (cdmaDbm >= -75) levelDbm = 4;
        else if (cdmaDbm >= -85) levelDbm = 3;
        else if (cdmaDbm >= -95) levelDbm = 2;
        else if (cdmaDbm >= -100) levelDbm = 1;
        else levelDbm = 0;

        if (cdmaEcio >= -90) levelEcio = 4;
        else if (cdmaEcio >= -110) levelEcio = 3;
        else if (cdmaEcio >= -130) levelEcio = 2;
        else if (cdmaEcio >= -150) levelEcio = 1;
        else levelEcio = 0;

        return (levelDbm < levelEcio) ? levelDbm : levelEcio;
    }

    /**
     * eth_state 1 or 3 sets the flag and shows entry 0. 2 or 4 clears the flag and returns without
     * reposting. Any other value, including a missing extra read as 0, reposts entry 2 and leaves
     * the flag unchanged.
     */
    static void updateEthernet(StatusBarIconController controller, Intent intent) {
        int iconId;
        switch (intent.getIntExtra("eth_state", 0)) {
            case 1:
            case 3:
                controller.statusBar.setNotificationFlag(controller.ethernetBinder, true);
                iconId = ethernetIcons[0];
                break;
            case 2:
            case 4:
                controller.statusBar.setNotificationFlag(controller.ethernetBinder, false);
                return;
            default:
                iconId = ethernetIcons[2];
                break;
        }
        controller.ethernetIcon.iconId = iconId;
        controller.statusBar.updateNotification(controller.ethernetBinder, controller.ethernetIcon);
    }

    /**
     * Uses the same scheme as cdmaLevel over EVDO dBm and SNR, and SNR must be above 0 for any
     * grade. Example: dBm -80 grades 2 and SNR 6 grades 3, so the result is 2.
     */
    final int evdoLevel() {
        final int evdoDbm = signalStrength.getEvdoDbm();
        final int evdoSnr = signalStrength.getEvdoSnr();
        int levelEvdoDbm;
        int levelEvdoSnr;

        if (evdoDbm >= -65) levelEvdoDbm = 4;
        else if (evdoDbm >= -75) levelEvdoDbm = 3;
        else if (evdoDbm >= -90) levelEvdoDbm = 2;
        else if (evdoDbm >= -105) levelEvdoDbm = 1;
        else levelEvdoDbm = 0;

        if (evdoSnr >= 7) levelEvdoSnr = 4;
        else if (evdoSnr >= 5) levelEvdoSnr = 3;
        else if (evdoSnr >= 3) levelEvdoSnr = 2;
        else if (evdoSnr > 0) levelEvdoSnr = 1;
        else levelEvdoSnr = 0;

        return (levelEvdoDbm < levelEvdoSnr) ? levelEvdoDbm : levelEvdoSnr;
    }

    /**
     * A fix change with enabled true shows the on request, and an enable change with enabled false
     * clears the flag. Every other case shows the acquiring request and sets the flag, including
     * enabling and a fix change with enabled false. A missing enabled extra counts as false.
     */
    static void updateGps(StatusBarIconController controller, Intent intent) {
        String action = intent.getAction();
        boolean enabled = intent.getBooleanExtra("enabled", false);
        if (action.equals("android.location.GPS_FIX_CHANGE") && enabled) {
            controller.statusBar.updateNotification(controller.gpsBinder, controller.gpsOnIcon);
            controller.statusBar.setNotificationFlag(controller.gpsBinder, true);
        } else if (action.equals("android.location.GPS_ENABLED_CHANGE") && !enabled) {
            controller.statusBar.setNotificationFlag(controller.gpsBinder, false);
        } else {
            controller.statusBar.updateNotification(controller.gpsBinder, controller.gpsAcquiringIcon);
            controller.statusBar.setNotificationFlag(controller.gpsBinder, true);
        }
    }

    /**
     * Decides whether the item should be shown, posting its drawable along the way, and changes
     * the flag only when that decision differs from the previous call. GSM phones first show the
     * no-SIM drawable for any SIM state other than ready or unknown. Both phone kinds then need
     * service and DATA_CONNECTED to show the activity drawable from currentIcons.
     */
    final void updateDataIcon() {
        boolean connected = false;

        if (dataConnectionIcon != null) {
            if (!isCdmaPhone()) {
                if (simState != TelephonyManager.SIM_STATE_READY && simState != TelephonyManager.SIM_STATE_UNKNOWN) {
                    dataConnectionIcon.iconId = resolveSystemIcon("stat_sys_no_sim");
                    dataConnectionIcon.localIconId = getIconId("stat_sys_no_sim");
                    statusBar.updateNotification(dataConnectionBinder, dataConnectionIcon);
                    connected = true;
                } else if (isInService() && dataState == TelephonyManager.DATA_CONNECTED) {
                    int iconId;
                    int localIconId;
                    // Example: DATA_ACTIVITY_OUT picks index 2, the out drawable of the current
                    // table; DATA_ACTIVITY_NONE falls to index 0.
                    switch (dataActivity) {
                        case TelephonyManager.DATA_ACTIVITY_IN:
                            iconId = currentIcons[1];
                            localIconId = currentIconIds[1];
                            break;
                        case TelephonyManager.DATA_ACTIVITY_OUT:
                            iconId = currentIcons[2];
                            localIconId = currentIconIds[2];
                            break;
                        case TelephonyManager.DATA_ACTIVITY_INOUT:
                            iconId = currentIcons[3];
                            localIconId = currentIconIds[3];
                            break;
                        default:
                            iconId = currentIcons[0];
                            localIconId = currentIconIds[0];
                            break;
                    }
                    // A missing activity drawable falls back to the plain connected one, while
                    // localIconId keeps the per-activity value even when it is 0.
                    if (iconId == 0)    iconId = currentIcons[0];
                    dataConnectionIcon.iconId = iconId;
                    dataConnectionIcon.localIconId = localIconId;
                    statusBar.updateNotification(dataConnectionBinder, dataConnectionIcon);
                    connected = true;
                }
            } else {
                if (isInService() && dataState == TelephonyManager.DATA_CONNECTED) {
                    int iconId;
                    int localIconId;
                    switch (dataActivity) {
                        case TelephonyManager.DATA_ACTIVITY_IN:
                            iconId = currentIcons[1];
                            localIconId = currentIconIds[1];
                            break;
                        case TelephonyManager.DATA_ACTIVITY_OUT:
                            iconId = currentIcons[2];
                            localIconId = currentIconIds[2];
                            break;
                        case TelephonyManager.DATA_ACTIVITY_INOUT:
                            iconId = currentIcons[3];
                            localIconId = currentIconIds[3];
                            break;
                        default:
                            iconId = currentIcons[0];
                            localIconId = currentIconIds[0];
                            break;
                    }
                    if (iconId == 0)    iconId = currentIcons[0];
                    dataConnectionIcon.iconId = iconId;
                    dataConnectionIcon.localIconId = localIconId;
                    statusBar.updateNotification(dataConnectionBinder, dataConnectionIcon);
                    connected = true;
                }
            }
            // connected stays false when no branch posted, so losing service or data clears the
            // flag once, and repeated calls in the same state make no flag call.
            if (lastConnected != connected) {
                statusBar.setNotificationFlag(dataConnectionBinder, connected);
                lastConnected = connected;
            }
        }
    }

    /**
     * Maps the ss extra, and for LOCKED also the reason extra, onto TelephonyManager SIM
     * constants. Any other or missing ss value becomes unknown, which updateDataIcon treats like
     * ready. Example: LOCKED with reason PUK stores SIM_STATE_PUK_REQUIRED, and the refresh below
     * shows the no-SIM drawable.
     */
    static void updateSimState(StatusBarIconController controller, Intent intent) {
        String state = intent.getStringExtra("ss");
        if ("ABSENT".equals(state)) {
            controller.simState = TelephonyManager.SIM_STATE_ABSENT;
        } else if ("READY".equals(state)) {
            controller.simState = TelephonyManager.SIM_STATE_READY;
        } else if ("LOCKED".equals(state)) {
            String reason = intent.getStringExtra("reason");
            if ("PIN".equals(reason)) {
                controller.simState = TelephonyManager.SIM_STATE_PIN_REQUIRED;
            } else if ("PUK".equals(reason)) {
                controller.simState = TelephonyManager.SIM_STATE_PUK_REQUIRED;
            } else {
                controller.simState = TelephonyManager.SIM_STATE_NETWORK_LOCKED;
            }
        } else {
            controller.simState = TelephonyManager.SIM_STATE_UNKNOWN;
        }
        controller.updateDataIcon();
    }

    /**
     * Silent means ringer mode silent or vibrate. The drawable depends on whether the ringer
     * should vibrate, each choice with a lock-screen fallback name, and it is posted only while
     * silent. The flag changes only when silent differs from lastRingerSilent. Example: going from
     * normal to vibrate posts the vibrate drawable and sets the flag, and going back to normal
     * clears the flag without reposting.
     */
    final void updateVolumeIcon() {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final int ringerMode = audioManager.getRingerMode();
        final boolean silent = ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE;
        final int iconId = audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER) ?
            resolveIcon(context, 0, "stat_sys_ringer_vibrate", "ic_lock_silent_mode_vibrate") :
            resolveIcon(context, 0, "stat_sys_ringer_silent", "ic_lock_silent_mode");

        if (silent) {
            volumeIcon.iconId = iconId;
            statusBar.updateNotification(volumeBinder, volumeIcon);
        }
        if (silent != lastRingerSilent) {
            statusBar.setNotificationFlag(volumeBinder, silent);
            lastRingerSilent = silent;
        }
    }

    /**
     * Enabled reposts the fixed TTY request and sets the flag; disabled or a missing extra only
     * clears the flag.
     */
    static void updateTty(StatusBarIconController controller, Intent intent) {
        if (intent.getBooleanExtra("ttyEnabled", false)) {
            controller.statusBar.updateNotification(controller.ttyBinder, controller.ttyIcon);
            controller.statusBar.setNotificationFlag(controller.ttyBinder, true);
        } else {
            controller.statusBar.setNotificationFlag(controller.ttyBinder, false);
        }
    }

    /**
     * Reads a Notification from the parcelable extra and ignores anything else. A package that is
     * not an enabled icon name is posted with its content view, texts, intents and flags, but only
     * when Prefs.getNotificationMode is non-zero. An enabled package reuses the binder that
     * addNotificationIcon stored under it, updated with the notification's icon, level and number
     * and flagged on.
     */
    static void handleNotification(StatusBarIconController controller, Intent intent) {
        Parcelable parcelable = intent.getExtras().getParcelable("parcelable");
        if (parcelable instanceof Notification) {
            Notification notification = (Notification) parcelable;
            // The content view's package serves as both the map key and the request's name.
            String pkg = notification.contentView.getPackage();
            NotificationRequest request = NotificationRequest.create(pkg, pkg, notification.icon, notification.iconLevel, notification.number);
            if (!controller.isIconEnabled(notification.contentView.getPackage())) {
                if (Prefs.getNotificationMode(controller.context) != 0) {
                    NotificationInfo info = new NotificationInfo();
                    info.contentView = notification.contentView;
                    info.pkg = pkg;
                    info.text = notification.tickerText;
                    info.when = notification.when;
                    info.contentIntent = notification.contentIntent;
                    info.deleteIntent = notification.deleteIntent;
                    info.flags = notification.flags;
                    controller.statusBar.postNotification(request, info);
                }
            } else {
                IBinder binder = (IBinder) controller.notificationBinders.get(pkg);
                controller.statusBar.updateNotification(binder, request);
                controller.statusBar.setNotificationFlag(binder, true);
            }
        }
    }

    /**
     * A missing visible extra counts as visible.
     */
    static void updateStatusBarVisibility(StatusBarIconController controller, Intent intent) {
        boolean visible = intent.getBooleanExtra("visible", true);
        controller.statusBar.setStatusBarVisible(visible);
    }

    /**
     * Stops the telephony listener, then unregisters the receiver, which drops both of its
     * filters. The IllegalArgumentException from unregistering a receiver that is no longer
     * registered is ignored, so a second release does no harm.
     */
    public final void release() {
        networkTelephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        try {
            context.unregisterReceiver(receiver);
        } catch(IllegalArgumentException ignored) {
        }
    }

    /**
     * Declared here, but initialized before the constructor body runs, so the filter setup can
     * read it.
     */
    final String alarmAction = "android.intent.action.ALARM_CHANGED";

    /**
     * Registers a new request for the package on every call and stores its binder, replacing any
     * earlier binder in the map. The new binder's flag is true only when the package was already
     * in the map, so a first call leaves it false.
     */
    public final void addNotificationIcon(String pack) {
        final NotificationRequest req = NotificationRequest.create(pack, pack, 0, 0, 0);
        final IBinder binder = statusBar.registerNotification(req);
        statusBar.setNotificationFlag(binder, notificationBinders.containsKey(pack));
        notificationBinders.put(pack, binder);
    }

    /**
     * Exact string match against the list built from preferences.
     */
    public final boolean isIconEnabled(final String name) {
        return enabledIcons.contains(name);
    }
}
