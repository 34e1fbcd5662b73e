/*
 * Forwards telephony callbacks to the icon controller. Each one stores the new state in a
 * controller field, then calls the controller's refresh methods for the signal, roaming and data
 * icons.
 */
package com.dralerex.hachibit.status.free;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

final class PhoneStateMonitor extends PhoneStateListener {
    final StatusBarIconController controller;

    PhoneStateMonitor(StatusBarIconController controller) {
        this.controller = controller;
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // The strength is stored before onSignalStrengthChanged runs, so the refresh reads the new
        // value.
        controller.signalStrength = signalStrength;
        controller.onSignalStrengthChanged();
        StatusBarIconController.updateCdmaRoamingIcon(controller);
    }

    @Override
    public final void onCallStateChanged(int state, String ignored) {
        // Call state is not stored; on CDMA phones it only triggers a signal redraw.
        if (controller.isCdmaPhone()) {
            controller.onSignalStrengthChanged();
        }
    }

    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {
        controller.serviceState = serviceState;
        controller.onSignalStrengthChanged();
        StatusBarIconController.updateCdmaRoamingIcon(controller);
        StatusBarIconController.updateCdmaRoamingIcon(controller);
        controller.updateDataIcon();
    }

    @Override
    public final void onDataConnectionStateChanged(int state, int networkType) {
        // Both the state and the network type are recorded before updateDataIcon reads them.
        controller.dataState = state;
        StatusBarIconController.updateDataNetworkType(controller, networkType);
        controller.updateDataIcon();
    }

    @Override
    public final void onDataActivity(int direction) {
        controller.dataActivity = direction;
        controller.updateDataIcon();
    }
}
