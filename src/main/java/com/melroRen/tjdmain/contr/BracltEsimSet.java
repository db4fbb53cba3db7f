/*
 * Nested holder for a single string setting, mEsim, which is null until assigned.
 */
package com.melroRen.tjdmain.contr;

public class BracltEsimSet {

    public static class EsimSetData {
        public String mEsim;

    }

    public BracltEsimSet()
    {
    }
}
