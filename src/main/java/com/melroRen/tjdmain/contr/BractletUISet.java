/*
 * Nested holder for eight boolean display switches, all false by default, plus byte arrays bits0,
 * bits1 and bitsAll that remain null until assigned; nothing here keeps the booleans and the
 * arrays in step.
 */
package com.melroRen.tjdmain.contr;

public class BractletUISet {


    public static class UISetData {
        public boolean mSW_step = false;
        public boolean mSW_dis = false;
        public boolean mSW_kal = false;
        public boolean mSW_hear = false;

        public boolean mSW_pree = false;
        public boolean mSW_find = false;
        public boolean mSW_mac = false;
        public boolean mSW_shut = false;

        public byte[] bits0;
        public byte[] bits1;
        public byte[] bitsAll;
    }

    public BractletUISet()
    {
    }
}
