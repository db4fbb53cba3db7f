/*
 * Runs a bindable service whose creation starts a background thread that logs a fixed marker once
 * a second, whose destruction broadcasts an exit intent, and whose binding hands out a binder with
 * no methods.
 */
package com.evdeno.tjdmain.devices.btv2;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.evdeno.comm.utils.LogUtil;

public class AutoBTLinkService extends Service {
    private static final String TAG = AutoBTLinkService.class.getSimpleName();

    ////蓝牙连接Service开始------------------------------------------------------------------------
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info("BTLookService", "-------onCreate() MyService");
        // The thread object is a field, so each new service instance starts its own thread, once,
        // at creation.
        tickThread.start();
    }

    @Override
    public void onDestroy() {
        LogUtil.info("BTLookService", "-------onDestroy() MyService");
        // The exit broadcast goes out before super.onDestroy runs.
        this.sendBroadcast(new Intent("com.evdeno.tjdmain.exit"));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private ServiceBinder binder = new ServiceBinder();

    public class ServiceBinder extends Binder {
    }
    ////蓝牙连接Service结束------------------------------------------------------------------------


    private TickThread tickThread = new TickThread();

    // 每秒输出一次日志的计时线程
    private class TickThread extends Thread {
        @Override
        public void run() {
            LogUtil.error("", "BT_TICK_RUN On");
            // The loop has no exit condition; an interrupt during the sleep is printed and the
            // next tick follows anyway.
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtil.error("", "1111111111111111111111111111");
            }
        }
    }

}
