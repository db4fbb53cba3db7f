/*
 * Keeps one receiver for the process in a static instance and registers it on the application the
 * first time getInstance finds one. onReceive runs on the main thread and passes the broadcast's
 * command array straight to BTManager.
 */
package com.melroRen.tjdmain.ctrls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.AppContext;

/**
 * Receives Broadcaster.sendBtData's "tjdsmart.BT_SendDATA" and writes its commands to the linked
 * bracelet. InitData creates it; it listens on the application InitData was given.
 */
public class BtPPEx_Ctr {

    private static BtPPEx_Ctr instance;
    private Context registeredOn;

    public static synchronized BtPPEx_Ctr getInstance() {
        if (instance == null) {
            instance = new BtPPEx_Ctr();
        }
        // Runs on every call, so a getInstance made before the application is set still gets
        // registered by a later call. register skips a null context or one it already used.
        instance.register(AppContext.getApplication());
        return instance;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String[] cmds = intent.getStringArrayExtra("BtSendDat_d0");
            // A broadcast without the extra, or with an empty array, sends nothing.
            if (cmds != null && cmds.length > 0) {
                BTManager.getInstance().sendCommand(0, "", cmds, 3000);
            }
        }
    };

    private void register(Context app) {
        if (app == null || app == registeredOn) {
            return;
        }
        IntentFilter filter = new IntentFilter("tjdsmart.BT_SendDATA");
        // From API 33 a runtime receiver takes an export flag; NOT_EXPORTED admits only broadcasts
        // from this app or the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
        registeredOn = app;
    }
}
