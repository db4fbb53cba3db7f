/*
 * Converts between bytes and the UPPER-case hex or zero-terminated text that bracelet frames use,
 * and finds a byte pattern in a scan record. Hex conversion goes through HexUtils. Every method
 * returns an empty value or -1 on null input instead of failing.
 */
package com.evdeno.comm.utils;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers for scan records and bracelet frames. Hex text is UPPER-case without separators.
 */
public class ByteUtil {

    /** null gives "". */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        // Two hex chars per byte, so the builder never has to grow.
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(HexUtils.toHex(b));
        }
        return sb.toString();
    }

    /** "AB3501" gives {0xAB, 0x35, 0x01}; null gives an empty array. */
    public static byte[] hexToBytes(String hex) {
        return hex == null ? new byte[0] : HexUtils.toBytes(hex.toCharArray());
    }

    /** Text up to the first 0 byte (fixed-size fields are padded with zeros). */
    public static String bytesToText(byte[] data) {
        if (data == null) {
            return "";
        }
        int n = 0;
        // Stops at the first 0 byte or at the end: {0x4C, 0x69, 0, 0} gives "Li", and an array
        // with no 0 is read whole.
        while (n < data.length && data[n] != 0) {
            n++;
        }
        return new String(data, 0, n, StandardCharsets.UTF_8);
    }

    /** Index of the first occurrence of pattern in data, -1 if none. */
    public static int indexOf(byte[] data, byte[] pattern) {
        if (data == null || pattern == null) {
            return -1;
        }
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    // A mismatch moves on to the next start index.
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
