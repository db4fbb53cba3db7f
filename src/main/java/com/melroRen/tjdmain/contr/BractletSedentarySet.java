/*
 * Nested holder for a total-minutes value plus an hour and a minute, each defaulting to 0.
 */
package com.melroRen.tjdmain.contr;

public class BractletSedentarySet {

    public static class SedentarySetData {

        public int allminutes = 0;
        public int hour = 0;
        public int minute = 0;

    }

    public BractletSedentarySet()
    {
    }
}
