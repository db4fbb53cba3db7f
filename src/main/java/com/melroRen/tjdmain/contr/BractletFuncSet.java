/*
 * Nested holder for five boolean switches, of which only mSW_manage starts true, plus byte arrays
 * bits0, bits1 and bitsAll that stay null until assigned.
 */
package com.melroRen.tjdmain.contr;

public class BractletFuncSet {

    public static class FuncSetData {
        public boolean mSW_manage = true;
        public boolean mSW_sed = false;
        public boolean mSW_drink = false;
        public boolean mSW_camera = false;
        public boolean mSW_antilost = false;

        public byte[] bits0;
        public byte[] bits1;
        public byte[] bitsAll;

    }

    public BractletFuncSet()
    {
    }
}
