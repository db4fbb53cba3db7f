/*
 * Nested holder for four int user values, mGender, mHeight, mWeight and mAge, all 0 until set.
 */
package com.melroRen.tjdmain.contr;

public class BrltUserParaSet {

    public static class UserParaSetData {
        public int mGender;
        public int mHeight;
        public int mWeight;
        public int mAge;

    }

    public BrltUserParaSet()
    {
    }


}
