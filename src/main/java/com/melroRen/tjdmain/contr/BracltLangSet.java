/*
 * Nested holder for three int settings, mLanguge, mTimeUnit and mDisUnit, each defaulting to 0.
 */
package com.melroRen.tjdmain.contr;

public class BracltLangSet {
    public static class LangSetData {
        public  int mLanguge = 0;
        public  int mTimeUnit = 0;
        public  int mDisUnit = 0;
    }

    public BracltLangSet()
    {
    }
}
