/*
 * Turns text into the hex form that bracelet commands carry, by UTF-8 encoding it and
 * hex-formatting the bytes through ByteUtil.
 */
package com.evdeno.comm.utils;

import java.nio.charset.StandardCharsets;

/**
 * Text that goes into a bracelet command (commands are hex text).
 */
public class CmdText {

    /** A caller's number or contact name as UPPER-case hex of its UTF-8 bytes: "Li" gives "4C69"; null gives "". */
    public static String toHex(String text) {
        // Non-ASCII characters take several UTF-8 bytes, so their hex runs longer than two digits
        // per character.
        return text == null ? "" : ByteUtil.bytesToHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
