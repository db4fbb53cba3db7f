/*
 * Nested holder for one weather entry: a city name string plus int fields wType, wMegathermal,
 * wHypothermia, wAverage and wCurrent, all 0 until set.
 */
package com.melroRen.tjdmain.contr;

public class BracltWeatherSet {

    public static class WeatherSetData {

        public String wCityName;
        public int wType;
        public int wMegathermal;
        public int wHypothermia;
        public int wAverage;
        public int wCurrent;

    }

    public BracltWeatherSet()
    {
    }


}
