/*
 * Reads the country code of the context's current locale.
 */
package com.evdeno.comm.utils;

import android.content.Context;

/**
 * The country of the context's locale.
 */
public class LocaleUtils {

    /** e.g. "CN" or "US"; "" when the locale names no country. */
    public static String getCountryCode(Context context) {
        // Index 0 is the primary locale of the configuration's list.
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}
