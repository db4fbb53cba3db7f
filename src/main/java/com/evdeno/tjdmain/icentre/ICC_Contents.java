/*
 * Holds the broadcast action and the extra key names used for messages sent to the UI.
 */
package com.evdeno.tjdmain.icentre;

public class ICC_Contents {
    public final static String ToUi = "tjdsmart.ToUi";
    public final static String ToUi_D0 = "ToUi_d0";

    public final static String ToUi_D1 = "ToUi_d1";

}
