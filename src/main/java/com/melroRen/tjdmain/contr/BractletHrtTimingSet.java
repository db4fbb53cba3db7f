/*
 * Nested holder for one int timing value, timingHrt, and its switch; the value starts at 0 and the
 * switch at false.
 */
package com.melroRen.tjdmain.contr;

public class BractletHrtTimingSet {

    public static class HrtTimingSetData {
        public int timingHrt = 0;
        public boolean mSw_timingHrt = false;
    }

    public BractletHrtTimingSet()
    {
    }
}
