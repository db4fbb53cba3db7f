/*
 * Nested holder for one int setting, mPower, which is 0 by default.
 */
package com.melroRen.tjdmain.contr;

public class BracltPowerSet {
    public static class PowerModeSetData {

        public  int mPower = 0;
    }

    public BracltPowerSet()
    {
    }
}
