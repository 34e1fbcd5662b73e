/*
 * Routes system broadcasts to the icon controller by comparing the intent action with a fixed
 * chain of strings. Clock-related actions refresh the clock, and the timezone action first swaps
 * the controller's calendar. Every other group calls one controller update method and passes it
 * the intent. Actions not in the chain fall through with no effect.
 */
package com.dralerex.hachibit.status.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Monitors system-level events.
 */
final class SystemEventReceiver extends BroadcastReceiver {
    final StatusBarIconController controller;

    SystemEventReceiver(StatusBarIconController controller) {
        this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action are ignored before any comparison, so equals is never called
        // on null.
        if (action == null) {
            return;
        }

        if (action.equals("android.intent.action.TIME_TICK")) {
            controller.updateClock();
        } else if (action.equals("android.intent.action.TIME_SET")) {
            controller.updateClock();
        } else if (action.equals("android.intent.action.BATTERY_CHANGED")) {
            // Battery broadcasts are passed on only while the battery icon is enabled.
            if (controller.isIconEnabled("battery")) {
                StatusBarIconController.updateBattery(controller, intent);
            }
        } else if (action.equals("android.intent.action.CONFIGURATION_CHANGED")) {
            controller.updateClock();
        } else if (action.equals("android.intent.action.TIMEZONE_CHANGED")) {
            String timeZone = intent.getStringExtra("time-zone");
            // The calendar is replaced before updateClock, so the clock is drawn in the new zone.
            // TimeZone.getTimeZone gives GMT for an id it does not know.
            controller.calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            controller.updateClock();
        } else if (action.equals("android.intent.action.ALARM_CHANGED")) {
            StatusBarIconController.updateAlarm(controller, intent);
        } else if (action.equals("android.intent.action.SYNC_STATE_CHANGED")) {
            StatusBarIconController.updateSyncState(controller, intent);
        } else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")
                || action.equals("android.bluetooth.headset.action.STATE_CHANGED")
                || action.equals("android.bluetooth.a2dp.action.SINK_STATE_CHANGED")
                || action.equals("android.bluetooth.hid.intent.action.HID_DEVICE_STATE_CHANGED")
                || action.equals("android.bluetooth.pbap.intent.action.PBAP_STATE_CHANGED")) {
            // Adapter, headset, A2DP, HID and PBAP changes all share one handler, which receives
            // the raw intent.
            StatusBarIconController.updateBluetooth(controller, intent);
        } else if (action.equals("android.net.wifi.STATE_CHANGE")
                || action.equals("android.net.wifi.WIFI_STATE_CHANGED")
                || action.equals("android.net.wifi.RSSI_CHANGED")) {
            StatusBarIconController.updateWifi(controller, intent);
        } else if (action.equals("android.net.ethernet.ETH_STATE_CHANGED")) {
            StatusBarIconController.updateEthernet(controller, intent);
        } else if (action.equals("android.location.GPS_ENABLED_CHANGE")
                || action.equals("android.location.GPS_FIX_CHANGE")) {
            StatusBarIconController.updateGps(controller, intent);
        } else if (action.equals("android.media.RINGER_MODE_CHANGED")
                || action.equals("android.media.VIBRATE_SETTING_CHANGED")) {
            controller.updateVolumeIcon();
        } else if (action.equals("android.intent.action.SIM_STATE_CHANGED")) {
            StatusBarIconController.updateSimState(controller, intent);
        } else if (action.equals("com.android.internal.telephony.cdma.intent.action.TTY_ENABLED_CHANGE")) {
            StatusBarIconController.updateTty(controller, intent);
        } else if (action.equals("com.dralerex.hachibit.status.free.StatusBarAccessibilityService.ACTION_ACCESSIBILITY")) {
            // Two app-defined actions send accessibility events and bar visibility requests to the
            // controller.
            StatusBarIconController.handleNotification(controller, intent);
        } else if (action.equals("com.dralerex.hachibit.status.free.ACTION_VISIBLE_STATUSBAR")) {
            StatusBarIconController.updateStatusBarVisibility(controller, intent);
        }
    }

}
