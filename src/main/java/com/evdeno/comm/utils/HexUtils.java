/*
 * Formats a byte as two UPPER-case hex digits and parses hex characters back into bytes; ByteUtil
 * uses both conversions.
 */
package com.evdeno.comm.utils;

/**
 * Hex text of command arguments and replies.
 */
public class HexUtils {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /** (byte) 4 gives "04". */
    public static String toHex(byte b) {
        // The masks keep one nibble each, so a negative byte such as (byte) 0xAB still gives "AB".
        return new String(new char[]{DIGITS[(b >> 4) & 0x0F], DIGITS[b & 0x0F]});
    }

    /** Hex chars, two per byte, e.g. "AB0F" gives {0xAB, 0x0F}; a last odd char is dropped. */
    public static byte[] toBytes(char[] hex) {
        byte[] out = new byte[hex.length / 2];
        for (int i = 0; i < out.length; i++) {
            // Pair i is chars 2i and 2i+1: 'A' and 'B' give 10 << 4 | 11 = 0xAB.
            out[i] = (byte) ((Character.digit(hex[2 * i], 16) << 4) | Character.digit(hex[2 * i + 1], 16));
        }
        return out;
    }
}
