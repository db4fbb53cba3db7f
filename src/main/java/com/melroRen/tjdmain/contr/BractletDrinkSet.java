/*
 * Nested holder for a total-minutes value plus an hour and a minute, all starting at 0.
 */
package com.melroRen.tjdmain.contr;

public class BractletDrinkSet {

    public static class DrinkSetData {
        public int allminutes = 0;
        public int hour = 0;
        public int minute = 0;
    }

    public BractletDrinkSet()
    {
    }
}
