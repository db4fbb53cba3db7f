/*
 * Keeps one Context and one Application in static fields so any class can reach them without being
 * handed a reference. Both stay null until their setters run, so callers of the getters depend on
 * startup having set them first.
 */
package com.evdeno.tjdmain.icentre;

import android.app.Application;
import android.content.Context;

public class AppContext {

    private static Context context;
    private static Application application;

    public static void setContext(Context _context) {
        context = _context;
    }

    public static Context getContext() {
        return context;
    }

    public static void setApplication(Application _Application) {
        application = _Application;
    }

    public static Application getApplication() {
        return application;
    }
}
