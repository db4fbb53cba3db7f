/*
 * Sends app-wide broadcasts through the Application context that AppContext holds, so
 * AppContext.setApplication must have run before any of these methods.
 */
package com.evdeno.tjdmain.icentre;

import android.content.Context;
import android.content.Intent;

public class Broadcaster {

    // BT数据发送指令;
    public static void sendBtData(String CallBkDct, String[] cmds) {
        // Uses the application context rather than an Activity context, so the broadcast does not
        // depend on any screen being alive.
        Context context = AppContext.getApplication().getApplicationContext();
        Intent intent = new Intent("tjdsmart.BT_SendDATA");
        // The command array goes out as a String[] extra, and receivers read it back under the key
        // BtSendDat_d0.
        intent.putExtra("BtSendDat_d0", cmds);

        context.sendBroadcast(intent);
    }

    // 通知UI
    public static void sendToUi(String notifyMsg) {

        Context context = AppContext.getApplication().getApplicationContext();
        Intent intent = new Intent(ICC_Contents.ToUi);
        intent.putExtra(ICC_Contents.ToUi_D0, notifyMsg);
        context.sendBroadcast(intent);
    }

    public static void sendToUiExtra(String key, String extra) {
        Context context = AppContext.getApplication().getApplicationContext();
        Intent intent = new Intent(ICC_Contents.ToUi);
        // The caller picks the extra key, such as ICC_Contents.ToUi_D1, while the action stays the
        // same ToUi action.
        intent.putExtra(key, extra);
        context.sendBroadcast(intent);
    }

}
