/*
 * Gives the device code that stored records are keyed by, taken from BTManager's last linked MAC.
 */
package com.evdeno.tjdmain.devices;

import com.evdeno.tjdmain.devices.btv2.BTManager;

/**
 * The code the stores file records under for the current bracelet.
 */
public class DeviceCodeHelper {

    // The last linked bracelet's MAC, or null before any link.
    public static String getDeviceCode() {
        // getDeviceAddress loads the saved MAC after a restart, so the code is available before
        // any new link.
        return BTManager.getDeviceAddress();
    }
}
