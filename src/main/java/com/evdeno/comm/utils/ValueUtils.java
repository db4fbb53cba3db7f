/*
 * Gives pages display-ready values from text that may be null or empty, leaving the defaults and
 * the integer parsing to StatsDataUtils.
 */
package com.evdeno.comm.utils;

/**
 * Null-safe values for the pages; the conversions live in StatsDataUtils.
 */
public class ValueUtils {

    /** v, or def when v is null or empty. */
    public static String getCrtValStr(String v, String def) {
        return StatsDataUtils.defaultIfEmpty(v, def);
    }

    /** v as an int, 0 when null or empty. */
    public static int getCrtValInt(String v) {
        return StatsDataUtils.toIntSafe(v);
    }

    /** A step count for display: trimmed, without leading zeros, "0" when empty ("00120" gives "120"). */
    public static String getTidyStepSt(String s) {
        // The trim comes first, so blank text gets the default; the lookahead keeps the last
        // digit, so "000" gives "0" rather than "".
        return getCrtValStr(s == null ? null : s.trim(), "0").replaceFirst("^0+(?=.)", "");
    }
}
