/*
 * Nested holder for start and end times kept as strings, both null until set.
 */
package com.melroRen.tjdmain.contr;

public class BracltSleepSet {

    public static class SleepSetData {

        public  String startTime;
        public  String endTime;
    }

    public BracltSleepSet()
    {
    }
}
