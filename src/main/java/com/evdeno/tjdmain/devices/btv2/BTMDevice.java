/*
 * Wraps the Bluetooth device that BTManager passes to its GATT callback when a link comes up or
 * goes down.
 */
package com.evdeno.tjdmain.devices.btv2;

import android.bluetooth.BluetoothDevice;

/**
 * The bracelet a link event is about.
 */
public class BTMDevice {

    public final BluetoothDevice device;

    public BTMDevice(BluetoothDevice device) {
        this.device = device;
    }
}
