/*
 * Nested holder for four int settings, mSw, mRw, a start minute and an end minute, all 0 until
 * set.
 */
package com.melroRen.tjdmain.contr;

public class BracltDisturbSet {





    public static class DisturbSetData {

        public int mSw;
        public int mRw;
        public int mStartMinute;
        public int mEndMinute;

    }

    public BracltDisturbSet()
    {
    }
}
