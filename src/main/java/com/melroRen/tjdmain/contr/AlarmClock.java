/*
 * Data holder for one clock entry: id, switch, interval, week value and weeks bytes, hour and
 * minute; ints start at 0 and weeks is null.
 */
package com.melroRen.tjdmain.contr;

public class AlarmClock {



    public static class AlarmClockData {
        public int  clockId_int = 0;
        public int  clock_switch = 0;
        public int  interval = 0;
        public int  week ;
        public byte  weeks[];

        public int  hours = 0;
        public int  minutes = 0;

    }

    public AlarmClock()
    {
    }
}
