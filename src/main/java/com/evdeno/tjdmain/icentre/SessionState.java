/*
 * Holds a global counter and a current id in static fields, with no synchronization. The reset
 * methods put them back to 0 and null.
 */
package com.evdeno.tjdmain.icentre;

public class SessionState {
    public static int counter = 0;
    public static String currentId = null;

    public static void resetCounter() {
        counter = 0;
    }

    public static void setCurrentId(String sessionId) {
        SessionState.currentId = sessionId;
    }

    public static void clearCurrentId() {
        SessionState.currentId = null;
    }
}
