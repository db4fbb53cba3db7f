/*
 * Splits a byte into its eight bits, lowest first.
 */
package com.evdeno.comm.utils;

/**
 * Switch bytes of the bracelet replies.
 */
public class BitUtils {

    /** The byte's 8 bits as 0/1, [0] is its first (lowest) bit: 0x29 gives {1,0,0,1,0,1,0,0}. */
    public static byte[] toBits(byte b) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            // The shift sign-extends a negative byte, but shifts of 0 to 7 and the mask keep only
            // bit i, so (byte) 0x80 still gives bits[7] = 1.
            bits[i] = (byte) ((b >> i) & 1);
        }
        return bits;
    }
}
