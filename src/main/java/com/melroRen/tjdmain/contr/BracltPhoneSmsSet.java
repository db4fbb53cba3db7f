/*
 * Nested holder for a single string, mPhoneSms, which stays null until assigned.
 */
package com.melroRen.tjdmain.contr;

public class BracltPhoneSmsSet {
    public static class PhoneSmsSetData {

        public String mPhoneSms;

    }

    public BracltPhoneSmsSet()
    {
    }
}
