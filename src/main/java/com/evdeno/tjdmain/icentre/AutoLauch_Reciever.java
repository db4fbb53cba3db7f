/*
 * Handles broadcasts and logs the action of each one before acting.
 */
package com.evdeno.tjdmain.icentre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdeno.comm.utils.LogUtil;
import com.evdeno.tjdmain.devices.btv2.AutoBTLinkService;

//开机自动启动类
public class AutoLauch_Reciever extends BroadcastReceiver {

    /**
     * A boot-completed broadcast is only logged. Only the "com.evdeno.tjdmain.exit" action starts
     * AutoBTLinkService.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Also logs actions that neither branch below handles.
        LogUtil.debug("AutoLauch_Reciever", " ---------action=" + intent.getAction());

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))//开机启动广播
        {
            LogUtil.debug("AutoLauch_Reciever", " ---------AutoLauch_Reciever");

        } else if ("com.evdeno.tjdmain.exit".equals(intent.getAction())) {
            LogUtil.debug("AutoLauch_Reciever", " ---------AutoLauch_Reciever");
            // The service is started through the receiver's own Context, which is valid only for
            // the duration of onReceive.
            context.startService(new Intent(context, AutoBTLinkService.class));

        }

    }

}
