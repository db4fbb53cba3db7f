/*
 * Forwards SDK log messages to android.util.Log at the matching level. LogSwitch is checked on
 * every call, so turning logging on or off takes effect at once.
 */
package com.evdeno.comm.utils;

import android.util.Log;

import com.evdeno.tjdmain.LogSwitch;

/**
 * SDK log output: goes to android.util.Log only while LogSwitch is enabled.
 */
public class LogUtil {

    public static void debug(String tag, String msg) {
        // While the switch is off the message is dropped, not kept for later.
        if (LogSwitch.isEnabled()) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (LogSwitch.isEnabled()) Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (LogSwitch.isEnabled()) Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (LogSwitch.isEnabled()) Log.e(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (LogSwitch.isEnabled()) Log.v(tag, msg);
    }
}
