/*
 * Searches in the background for one target Bluetooth device. Creation registers two broadcast
 * receivers and copies BTManager's record filter into LeBTMod; each start command begins a find
 * loop that scans with the legacy LE API for 4 seconds, pauses 12 and repeats through a handler.
 * LE hits and system Bluetooth broadcasts become named events for handleDeviceEvent, which checks
 * devices with LeBTMod.matchesTarget, stops the loop on a target hit or a new connection, restarts
 * it when the adapter turns on, and forwards results to one static DeviceListener.
 */
package com.evdeno.tjdmain.devices.btv2;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.evdeno.comm.utils.LogUtil;

/**
 * 后台查找目标蓝牙设备的服务：注册广播接收器、循环扫描，并把设备事件通知给监听者。
 */
public class BTLookService extends Service {
    private static final String TAG = BTLookService.class.getSimpleName();

    ////蓝牙连接Service开始------------------------------------------------------------------------
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info("BTLookService", "-------onCreate() MyService");
        // The static instance and the running flag are set on every create and cleared in
        // onDestroy.
        instance = this;

        serviceRunning = true;
        // Receivers are registered at creation, before any start command can begin the find loop,
        // so adapter and connection broadcasts are already heard when the first scan runs.
        startLookup();
    }

    // Each start (BTManager's search, a lost link) runs the find loop for the target bracelet.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startFindLoop();
        // START_STICKY lets the system restart the service after it is killed, possibly with a
        // null intent; the intent is not read here, so the loop starts the same way.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("BTLookService", "-------onDestroy() MyService");
        // Unregisters the receivers, and stops the find loop with its queued steps and its scan.
        stopLookup();
        stopFindLoop();
        // Clearing the instance and the running flag after the loop stops returns the static state
        // to what it was before the first create.
        instance = null;
        serviceRunning = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Bound clients get the live service object through LookBinder.getService and can call its
     * public methods, such as startFindLoop, directly.
     */
    private LookBinder binder = new LookBinder();

    public class LookBinder extends Binder {
        public BTLookService getService() {
            return BTLookService.this;
        }
    }
    ////蓝牙连接Service结束------------------------------------------------------------------------

    private static BTLookService instance;
    private static boolean serviceRunning = false;
    private MSwitcher_Receiver msgReceiver = null;
    /**
     * The handler ignores messages; it only runs the delayed cycle runnables, so
     * removeCallbacksAndMessages(null) in stopFindLoop cancels whichever scan or pause step is
     * queued.
     */
    private final LookHandler handler = new LookHandler();
    /**
     * Static, so a listener set before the service exists, or kept across a restart of the
     * service, still receives events; null silences every notification.
     */
    private static DeviceListener deviceListener = null;

    public void startLookup() {
        startReceivers();
        LeBTMod.getInstance().setRecordFilter(BTManager.getFilterMode(), BTManager.getFilterValue());
    }

    public void stopLookup() {
        stopReceivers();
    }

    private class LookHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
        }
    }

    private static boolean findLooping = false;
    /**
     * Records whether this service called startLeScan, so stopLeScan only issues a stop after a
     * start; being static, it is shared by every instance.
     */
    private static boolean leScanning = false;

    public void startFindLoop() {
        // The filter is read from BTManager again on each start, so a changed filter takes effect
        // at the next loop start rather than mid-cycle.
        LeBTMod.getInstance().setRecordFilter(BTManager.getFilterMode(), BTManager.getFilterValue());
        LogUtil.verbose(TAG, "StartFindLoop=" + BTManager.getFilterMode() + " " + BTManager.getFilterValue());
        findLooping = true;
        // Timeline from a start at t=0: scan until t=4s, pause until t=16s, then scan again, so
        // one cycle spans 16 seconds until stopFindLoop or a missing adapter ends it.
        runFindCycle();
    }

    private void stopFindLoop() {
        handler.removeCallbacksAndMessages(null);
        stopLeScan();
        findLooping = false;
    }

    // 扫描4秒后暂停
    private void runFindCycle() {
        // notifyFindStart fires even when no adapter is available; in that case nothing is
        // scheduled and the loop stays ended until the next start.
        notifyFindStart();
        if (!startLeScan()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BTLookService.this.pauseFindCycle();
            }
        }, 4000L);
    }

    // 暂停12秒后重新扫描
    private void pauseFindCycle() {
        // Without an adapter the stop notification still goes out, but no rescan is queued, which
        // ends the loop.
        notifyFindStop();
        if (!stopLeScan()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BTLookService.this.runFindCycle();
            }
        }, 12000L);
    }

    /**
     * Every LE hit is passed on as FOUND with param 1, while classic discovery broadcasts use
     * param 0; these hits do not go through LeBTMod's record filter, only through matchesTarget in
     * handleDeviceEvent.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            LogUtil.info(TAG, "onLeScan" + device.getAddress() + " " + device.getName());
            BTLookService.this.handleDeviceEvent("FOUND", 1, device);
        }
    };

    private boolean startLeScan() {
        // The adapter comes from LeBTMod's cache, which the first call fills using the application
        // context.
        BluetoothAdapter adapter = LeBTMod.getInstance().getAdapter(getApplicationContext());
        if (adapter == null) {
            return false;
        }
        adapter.startLeScan(leScanCallback);
        leScanning = true;
        return true;
    }

    private boolean stopLeScan() {
        BluetoothAdapter adapter = LeBTMod.getInstance().getAdapter(getApplicationContext());
        if (adapter == null) {
            return false;
        }
        // The stop call is skipped when no scan was started, but the method still returns true
        // whenever the adapter exists, so the pause step then always queues the next scan.
        if (leScanning) {
            leScanning = false;
            adapter.stopLeScan(leScanCallback);
        }
        return true;
    }

    public static void setDeviceListener(DeviceListener listener) {
        BTLookService.deviceListener = listener;
    }

    protected void notifyFindStart() {
        if (deviceListener != null) {
            deviceListener.onFindStart();
        }
        LogUtil.info(TAG, "_exOnStartFind");
    }

    protected void notifyFindStop() {
        if (deviceListener != null) {
            deviceListener.onFindStop();
        }
        LogUtil.info(TAG, "_exOnStopFind");
    }

    /**
     * Dispatches on the event name; it returns true only for an ExistsBoundedList event whose
     * device matches the target, and false for every other event, including a matched FOUND.
     */
    protected boolean handleDeviceEvent(String eventName, int param, BluetoothDevice device) {
        if (device != null) {
            LogUtil.info(TAG, "_exOnBTDev_OP_Aggregation ==>EventName:" + eventName + " Id:" + param + "--"
                    + device.getName() + "--" + device.getAddress());
        } else {
            LogUtil.info(TAG, "_exOnBTDev_OP_Aggregation ==>EventName:" + eventName + " Id=" + param);
        }
        if (eventName.equals("ExistsBoundedList")) {
            if (LeBTMod.getInstance().matchesTarget(device)) {
                if (deviceListener != null) {
                    deviceListener.onDeviceEvent(eventName, param, device);
                }
                return true;
            }
        } else if (eventName.equals("FOUND")) {
            // matchesTarget reads the device, so FOUND needs a non-null device. The loop is
            // stopped, clearing its queued steps and the scan, before the listener is told, so the
            // listener sees the search already stopped.
            if (LeBTMod.getInstance().matchesTarget(device)) {
                stopFindLoop();
                if (deviceListener != null) {
                    deviceListener.onDeviceEvent(eventName, param, device);
                }
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                }
            }
        } else if (eventName.equals("STATE_CHANGED")) {
            // param 1 means the adapter turned on and restarts the loop; 0 means it turned off and
            // stops both this loop and any LeBTMod scan before onStateOff.
            if (param == 1) {
                startFindLoop();
                if (deviceListener != null) {
                    deviceListener.onStateOn();
                }
            } else if (param == 0) {
                stopFindLoop();
                LeBTMod.getInstance().stopScan();
                if (deviceListener != null) {
                    deviceListener.onStateOff();
                }
            }
        } else if (eventName.equals("PAIRING_REQUEST")) {
            try {
                // Any exception from matching or from the listener, for example one caused by a
                // null device, is caught and only its message is logged.
                if (LeBTMod.getInstance().matchesTarget(device) && deviceListener != null) {
                    deviceListener.onDeviceEvent(eventName, param, device);
                }
            } catch (Exception e) {
                LogUtil.info(TAG, e.getMessage());
            }
        } else if (eventName.equals("BOND_STATE_CHANGED")) {
            // Bond changes of the target are only logged; nothing is forwarded to the listener.
            if (LeBTMod.getInstance().matchesTarget(device)) {
                int bondState = device.getBondState();
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    LogUtil.info(TAG, "\u5df2\u914d\u5bf9");
                } else if (bondState == BluetoothDevice.BOND_BONDING) {
                    LogUtil.info(TAG, "\u6b63\u5728\u914d\u5bf9");
                } else if (bondState == BluetoothDevice.BOND_NONE) {
                    LogUtil.info(TAG, "\u8fd8\u672a\u914d\u5bf9");
                }
            }
        } else if (eventName.equals("CONNECTION_STATE_CHANGED")) {
            // Codes come from btReceiver: 1 connecting, 2 connected, 3 disconnecting, 4
            // disconnected. Only 2 acts, stopping the loop; no matchesTarget check is made, so a
            // connection of any device stops it.
            if (param == 2) {
                stopFindLoop();
            } else if (param == 3) {
                LogUtil.info(TAG, "\u6b63\u5728\u65ad\u5f00\u8fde\u63a5\uff1a" + device.getName());
            } else if (param == 4) {
                LogUtil.info(TAG, "\u8fde\u63a5\u5df2\u65ad\u5f00\uff1a" + device.getName());
            }
        }
        return false;
    }

    public void startReceivers() {
        registerReceivers();
    }

    public void stopReceivers() {
        unregisterReceivers();
    }

    /**
     * Of the actions registered for it, only tjdsmart.ACT_MSG with extra Act_MsgSeg0 equal to
     * start_Connect does anything, and it stops the loop. A missing extra gives null, whose equals
     * call throws and is caught below, as is a null action reaching the switch.
     */
    public class MSwitcher_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.info(BTLookService.TAG, "Action Receiver---> " + action);
            try {
                switch (action) {
                    case "tjdsmart.ACT_MSG":
                        if (intent.getStringExtra("Act_MsgSeg0").equals("start_Connect")) {
                            BTLookService.this.stopFindLoop();
                        }
                        break;
                    case "android.bluetooth.device.action.BOND_STATE_CHANGED":
                    default:
                        break;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from onCreate through startLookup; msgReceiver is built once and then reused, while
     * btReceiver is a final field.
     */
    public void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("tjdsmart.ACT_MSG");
        filter.addAction("tjdsmart.BT_InDATA");
        if (msgReceiver == null) {
            msgReceiver = new MSwitcher_Receiver();
        }
        registerReceiver(msgReceiver, filter);
        IntentFilter btFilter = new IntentFilter();
        btFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        btFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        btFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        btFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        btFilter.addAction("android.bluetooth.device.action.FOUND");
        // The priority only changes the delivery order of ordered broadcasts; ordinary broadcasts
        // are unaffected.
        btFilter.setPriority(1000);
        registerReceiver(btReceiver, btFilter);
    }

    /**
     * Both unregister calls share one try block. If the first throws, for example because that
     * receiver was never registered, the second is skipped and the exception is dropped.
     */
    public void unregisterReceivers() {
        try {
            unregisterReceiver(msgReceiver);
            unregisterReceiver(btReceiver);
        } catch (Exception e) {
        }
    }

    // 将系统蓝牙广播转换为设备事件
    private final BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.info(BTLookService.TAG, "Action Receiver_BT---> " + intent.getAction());
            switch (intent.getAction()) {
                case "android.bluetooth.device.action.FOUND": {
                    BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    BTLookService.this.handleDeviceEvent("FOUND", 0, device);
                    break;
                }
                case "android.bluetooth.adapter.action.STATE_CHANGED": {
                    // The default 0 matches neither state, so a missing extra and the intermediate
                    // turning-on and turning-off states are all ignored.
                    int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0);
                    // 12：已打开，10：已关闭
                    if (BluetoothAdapter.STATE_ON == state) {
                        BTLookService.this.handleDeviceEvent("STATE_CHANGED", 1, null);
                        break;
                    }
                    if (BluetoothAdapter.STATE_OFF == state) {
                        BTLookService.this.handleDeviceEvent("STATE_CHANGED", 0, null);
                    }
                    break;
                }
                case "android.bluetooth.device.action.PAIRING_REQUEST": {
                    BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    BTLookService.this.handleDeviceEvent("PAIRING_REQUEST", 0, device);
                    break;
                }
                case "android.bluetooth.device.action.BOND_STATE_CHANGED": {
                    BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    BTLookService.this.handleDeviceEvent("BOND_STATE_CHANGED", 0, device);
                    break;
                }
                case "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED": {
                    BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    // The default Integer.MIN_VALUE matches no case, so an intent without the
                    // connection-state extra is ignored.
                    switch (intent.getIntExtra("android.bluetooth.adapter.extra.CONNECTION_STATE",
                            Integer.MIN_VALUE)) {
                        case BluetoothAdapter.STATE_DISCONNECTED: {
                            BTLookService.this.handleDeviceEvent("CONNECTION_STATE_CHANGED", 4, device);
                            break;
                        }
                        case BluetoothAdapter.STATE_CONNECTING: {
                            BTLookService.this.handleDeviceEvent("CONNECTION_STATE_CHANGED", 1, device);
                            break;
                        }
                        case BluetoothAdapter.STATE_CONNECTED: {
                            BTLookService.this.handleDeviceEvent("CONNECTION_STATE_CHANGED", 2, device);
                            break;
                        }
                        case BluetoothAdapter.STATE_DISCONNECTING: {
                            BTLookService.this.handleDeviceEvent("CONNECTION_STATE_CHANGED", 3, device);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * One static listener receives every callback; handleDeviceEvent does not read the int that
     * onDeviceEvent returns.
     */
    public interface DeviceListener {

        /**
         * 搜索开始。
         */
        public void onFindStart();

        /**
         * 搜索停止。
         */
        public void onFindStop();

        /**
         * 有蓝牙打开。
         */
        public void onStateOn();

        /**
         * 有蓝牙关闭。
         */
        public void onStateOff();

        /**
         * 设备事件。
         */
        public int onDeviceEvent(final String eventName, int param, BluetoothDevice device);
    }
}
