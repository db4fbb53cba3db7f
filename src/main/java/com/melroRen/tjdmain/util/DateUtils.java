/*
 * Thin wrappers over TimeUtils: today's date in the pattern "yyyy-M-d", and any date string passed
 * through toPaddedDate.
 */
package com.melroRen.tjdmain.util;

import com.evdeno.comm.utils.TimeUtils;

public class DateUtils {
    public static String getToday() {
        return TimeUtils.formatNow("yyyy-M-d");
    }

    public static String formatDate(String date) {
        return TimeUtils.toPaddedDate(date);
    }
}
