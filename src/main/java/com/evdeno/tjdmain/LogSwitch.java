/*
 * Holds the one global flag that decides whether LogUtil writes anything.
 */
package com.evdeno.tjdmain;

/**
 * SDK-wide log switch read by LogUtil; L4M.LLog_ENABLE sets it. Off until switched on.
 */
public class LogSwitch {

    /**
     * volatile so a change made on one thread is seen by logging on any other.
     */
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean b) {
        enabled = b;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
