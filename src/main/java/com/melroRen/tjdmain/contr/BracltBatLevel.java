/*
 * Data holder whose nested BatLevel carries one int level, starting at 0.
 */
package com.melroRen.tjdmain.contr;

public class BracltBatLevel {

    public static class BatLevel {
        public  int batlevel = 0;
    }

    public BracltBatLevel()
    {
    }
}
