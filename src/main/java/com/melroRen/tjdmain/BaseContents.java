/*
 * Plain static fields shared by the pages; both stay empty until a page sets them.
 */
package com.melroRen.tjdmain;

/**
 * Dates last requested by the pages ("yyyy-MM-dd"): Health_Sleep sets dataStr_Sleep,
 * Health_TodayPedo sets dataStr_Today.
 */
public class BaseContents {
    public static String dataStr_Sleep = "";
    public static String dataStr_Today = "";
}
