/*
 * Runs the bracelet link as a main-thread singleton. lookIn, or BTLookService's FOUND event, leads
 * to connect; the GATT callbacks then run through the MTU request, service discovery and enabling
 * notifications to linkUp, which records the MAC, asks for device info and tells the GATT callback
 * and the pages. Commands queue in writes and are written one at a time, and only one command may
 * await its reply, guarded by pending and its timeout. received decodes device info, stores sync
 * records and moves syncAllData's walk through SYNC_STEPS along; linkDown and reset clear this
 * state.
 */
package com.evdeno.tjdmain.devices.btv2;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evdeno.comm.utils.ByteUtil;
import com.evdeno.comm.utils.LogUtil;
import com.evdeno.tjdmain.devices.btv1.BTProtocol;
import com.evdeno.tjdmain.icentre.AppContext;
import com.evdeno.tjdmain.icentre.Broadcaster;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.evdeno.tjdmain.storage.DevListInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.UUID;

/**
 * The BLE link to the bracelet: finds it (LeBTMod's scan, BTLookService's find loop), links it over
 * GATT, writes commands to its write characteristic and hands every notification to the result
 * listener. syncAllData fetches the bracelet's records into the stores (HealthRecords). Link
 * changes go to the GATT callback and to the pages as Broadcaster.sendToUi ("Connected" /
 * "Disconnected"). All link state is kept on the main thread.
 */
public class BTManager {

    private static final String TAG = "BTManager";
    /**
     * The service holding the write and notify characteristics; onServicesDiscovered looks it up
     * by this UUID.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The client characteristic configuration descriptor of the notify characteristic; writing
     * ENABLE_NOTIFICATION_VALUE to it turns notifications on.
     */
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Messages sent to the pages through Broadcaster.sendToUi at linkUp and linkDown.
     */
    public static final String UI_CONNECTED = "Connected";
    public static final String UI_DISCONNECTED = "Disconnected";
    /**
     * ICC_APPData key of the last linked MAC; linkUp writes it and getDeviceAddress reads it back
     * after a restart.
     */
    private static final String KEY_LAST_MAC = "BT_LastDevMac";

    /**
     * Told once when a link fully comes up (connectFlag 1) and once when it ends; link attempts
     * that fail never reach it.
     */
    public interface BTMGattCallback {
        void onConnectSuccess(BTMDevice btm_device, BluetoothGatt gatt, int code);

        void onDisConnected(boolean isServer, BTMDevice btm_device, int code);
    }

    public interface BTM_RSISICallsback {
        void onRssi(int rssi);
    }

    /** The apps' log portal. */
    public static class LogHelper {
        public static void d(String tag, String msg) { LogUtil.debug(tag, msg); }

        public static void i(String tag, String msg) { LogUtil.info(tag, msg); }

        public static void w(String tag, String msg) { LogUtil.warn(tag, msg); }

        public static void e(String tag, String msg) { LogUtil.error(tag, msg); }
    }

    private static BTManager instance;

    /**
     * Created on first use; reset() and the static getters reach the state through this one
     * instance.
     */
    public static synchronized BTManager getInstance() {
        if (instance == null) {
            instance = new BTManager();
        }
        return instance;
    }

    private Context context;
    /**
     * init replaces it, but setting it here also lets an instance made before init post tasks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 0 means no product filter; see getFilterMode and getFilterValue.
     */
    private int deviceConfig = 0;
    /**
     * Seconds; lookIn multiplies by 1000, so the default scan lasts 10000 ms.
     */
    private int scanTime = 10;
    private BTProtocol.DataCallback dataCallback;
    private BTProtocol.ResultCallback resultCallback;
    private BTMGattCallback gattCallback;
    private BTM_RSISICallsback rssiCallback;

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeChar;
    /**
     * Static so getConnectedMac and getConnectedName work without the instance; non-null only
     * between linkUp and linkDown.
     */
    private static BluetoothDevice linked;
    /**
     * Cached last MAC, loaded lazily from ICC_APPData by getDeviceAddress.
     */
    private static String lastMac;
    /**
     * 1 from linkUp to linkDown; sendCommand and syncAllData refuse to run unless it is 1.
     */
    private int connectFlag = 0;
    private int remoteVersion = 0;
    private int remoteType = 0;
    private boolean syncing = false;
    /**
     * Index into SYNC_STEPS of the request now awaited; -1 before the first.
     */
    private int syncStep;
    /**
     * Ends a sync request that got no last record within SYNC_TIMEOUT, reporting it with result
     * -1.
     */
    private final Runnable syncTimer = new Runnable() {
        public void run() {
            nextSyncStep(-1);
        }
    };
    /** The sync's requests in turn: the six HEALTH histories, blood oxygen, alarms 0 to 4, functions. */
    private static final String[] SYNC_STEPS = {"AB4001", "AB4002", "AB4003", "AB4004", "AB4005", "AB4006", "AB1104",
            "AB09000000", "AB09000001", "AB09000002", "AB09000003", "AB09000004", "AB0700"};
    /**
     * Milliseconds each sync request may wait.
     */
    private static final int SYNC_TIMEOUT = 3000;
    /**
     * Bytes waiting to be written; GATT takes one write at a time, so writeNext sends the head and
     * each onCharacteristicWrite sends the next.
     */
    private final ArrayDeque<byte[]> writes = new ArrayDeque<>();
    /**
     * True while a write awaits onCharacteristicWrite; new commands then only queue.
     */
    private boolean writing = false;
    /**
     * Timeout task of the command awaiting its reply; while it is set, sendCommand returns -2 and
     * syncAllData does nothing.
     */
    private Runnable pending;

    public void init(Context context) {
        // Kept as the application context so the singleton holds no activity; connect does nothing
        // until this is set.
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    /** Hears BTLookService's find loop: the target bracelet found again is linked. */
    public void setup() {
        BTLookService.setDeviceListener(new BTLookService.DeviceListener() {
            public void onFindStart() { }

            public void onFindStop() { }

            public void onStateOn() { }

            public void onStateOff() { }

            // Each bracelet the loop reports as FOUND is linked; connect ignores it while a GATT
            // exists, so repeated finds open no second link.
            public int onDeviceEvent(String eventName, int param, BluetoothDevice device) {
                if ("FOUND".equals(eventName)) {
                    connect(device);
                }
                return 0;
            }
        });
    }

    /** The product code a bracelet of this app advertises (0: any bracelet). */
    public void setDeviceConfig(int config) {
        deviceConfig = config;
    }

    /** How long a search scans, in seconds. */
    public void setScanTime(int seconds) {
        scanTime = seconds;
    }

    public static int getFilterMode() {
        // 1 when a product code is set, else 0.
        return getInstance().deviceConfig != 0 ? 1 : 0;
    }

    public static String getFilterValue() {
        int c = getInstance().deviceConfig;
        // Four UPPER-case hex digits: a config of 418 gives "01A2".
        return c != 0 ? String.format("%04X", c) : "";
    }

    /**
     * Starts the search: BTLookService and LeBTMod's timed scan; the first bracelet the scan reports
     * becomes LeBTMod's target and is linked. Returns 0 when scanning, -1 without BLE, -2 while
     * Bluetooth is off (the user is asked to turn it on). th and number are the caller's own and
     * do not change the search.
     */
    public int lookIn(Activity activity, Class<?> th, int number) {
        LeBTMod mod = LeBTMod.getInstance();
        if (mod.getBleAdapter(activity) == null) {
            return -1;
        }
        if (!mod.isAdapterEnabled()) {
            mod.requestEnable(activity);
            return -2;
        }
        mod.setRecordFilter(getFilterMode(), getFilterValue());
        // The target is cleared, so the first bracelet the scan reports is taken.
        mod.setTargetFilter("", "");
        activity.startService(new Intent(activity, BTLookService.class));
        mod.scanTimed(activity, new LeBTMod.LeBTModScanCB() {
            public void onScanErr(int code) { }

            public void onStartedScan() { }

            public void onStoppedScan() { }

            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord, String advStr) {
                // The found bracelet becomes the target and the scan stops, so later results do
                // not link another one.
                LeBTMod.getInstance().setTargetFilter(device.getName(), device.getAddress());
                LeBTMod.getInstance().stopScan();
                connect(device);
            }
        }, scanTime * 1000);
        return 0;
    }

    /** Links the last bracelet again: 0 started, -1 none linked before or no BLE. */
    public int connectionRecovery() {
        // Works after a restart too, because getDeviceAddress reads the saved MAC.
        String mac = getDeviceAddress();
        if (mac == null || context == null) {
            return -1;
        }
        BluetoothDevice device = LeBTMod.getInstance().getRemoteDevice(context, mac);
        if (device == null) {
            return -1;
        }
        // Targets the bracelet by MAC alone.
        LeBTMod.getInstance().setTargetFilter("", mac);
        connect(device);
        return 0;
    }

    private void connect(BluetoothDevice device) {
        // Only one GATT at a time: a link in progress or up makes this a no-op, and so does a
        // missing init.
        if (gatt != null || context == null) {
            return;
        }
        // autoConnect false asks for a direct connection; gattCb hears every event of this GATT.
        gatt = device.connectGatt(context, false, gattCb);
    }

    /** Drops the link; the bracelet is not looked for again. */
    public void closeForce() {
        BluetoothGatt g = gatt;
        if (g == null) {
            return;
        }
        // linkDown runs first, so gatt is already null when STATE_DISCONNECTED arrives; that event
        // then fails the g != gatt check, so BTLookService is not restarted and no second
        // disconnect is reported.
        linkDown(g, 0);
        g.disconnect();
        g.close();
    }

    private void linkDown(BluetoothGatt g, int code) {
        // Read before connectFlag is cleared: only a link that reached linkUp is reported as
        // ended.
        boolean wasLinked = connectFlag == 1;
        gatt = null;
        writeChar = null;
        writes.clear();
        writing = false;
        // Cancels the reply timeout and any sync, so no TimerOut or sync timeout fires after the
        // link is gone.
        reset();
        connectFlag = 0;
        remoteVersion = 0;
        remoteType = 0;
        linked = null;
        if (wasLinked) {
            if (gattCallback != null) {
                gattCallback.onDisConnected(false, new BTMDevice(g.getDevice()), code);
            }
            Broadcaster.sendToUi(UI_DISCONNECTED);
        }
    }

    private void linkUp(BluetoothGatt g) {
        BluetoothDevice device = g.getDevice();
        // Set first, because the device-info query below goes through sendCommand, which needs
        // connectFlag 1 and writeChar.
        connectFlag = 1;
        linked = device;
        lastMac = device.getAddress();
        ICC_APPData.GetInstance().setStringData(KEY_LAST_MAC, lastMac);
        // remoteType is still 0 here, since linkDown cleared it; received saves the device again
        // with the type from the device-info reply.
        new DevListInfo().saveDevice(lastMac, device.getName(), String.valueOf(remoteType));
        // Writes "AB0100"; until its reply comes or 3000 ms pass, other sendCommand calls return
        // -2.
        sendCommand(0, 0, BTProtocol.CMD_TYPE_DEV_INFO, "", 3000);
        if (gattCallback != null) {
            gattCallback.onConnectSuccess(new BTMDevice(device), g, 0);
        }
        Broadcaster.sendToUi(UI_CONNECTED);
        // BTLookService's find loop stops once a bracelet is linked.
        context.sendBroadcast(new Intent("tjdsmart.ACT_MSG").putExtra("Act_MsgSeg0", "start_Connect"));
        // RSSI is read at a link only when a listener is set; onReadRemoteRssi delivers it.
        if (rssiCallback != null) {
            g.readRemoteRssi();
        }
    }

    /**
     * Every callback except onMtuChanged, which only starts discovery, posts its work to handler,
     * so link state is changed on the main thread only.
     */
    private final BluetoothGattCallback gattCb = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
            handler.post(new Runnable() {
                public void run() {
                    // Events of a GATT that is no longer current, e.g. after closeForce, are
                    // ignored.
                    if (g != gatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // If the MTU request cannot start, discovery starts now; otherwise
                        // onMtuChanged starts it.
                        if (!g.requestMtu(247)) {
                            g.discoverServices();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // The bracelet went away: look for it again in the background.
                        linkDown(g, newState);
                        // Closed after linkDown; since gatt is null, connect can then open a new
                        // GATT.
                        g.close();
                        context.startService(new Intent(context, BTLookService.class));
                    }
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            // Discovery starts whatever MTU or status was granted.
            g.discoverServices();
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, int status) {
            handler.post(new Runnable() {
                public void run() {
                    BluetoothGattService service = g.getService(SERVICE_UUID);
                    if (g != gatt || service == null) {
                        return;
                    }
                    writeChar = service.getCharacteristic(WRITE_UUID);
                    BluetoothGattCharacteristic notifyChar = service.getCharacteristic(NOTIFY_UUID);
                    g.setCharacteristicNotification(notifyChar, true);
                    BluetoothGattDescriptor cccd = notifyChar.getDescriptor(CCCD_UUID);
                    // Without the descriptor the link counts as up at once; with it, linkUp waits
                    // for onDescriptorWrite.
                    if (cccd == null) {
                        linkUp(g);
                        return;
                    }
                    cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(cccd);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            handler.post(new Runnable() {
                public void run() {
                    // The connectFlag 0 check keeps a later descriptor write from running linkUp a
                    // second time.
                    if (g == gatt && connectFlag == 0) {
                        linkUp(g);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            handler.post(new Runnable() {
                public void run() {
                    // Each completed write starts the next queued one.
                    writeNext();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // The older callback form passes the characteristic's current value on to the newer
            // form.
            onCharacteristicChanged(g, c, c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            // Copied so the posted task sees these bytes even if the array changes before the task
            // runs.
            final byte[] v = value.clone();
            handler.post(new Runnable() {
                public void run() {
                    received(v);
                }
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, final int rssi, int status) {
            handler.post(new Runnable() {
                public void run() {
                    if (rssiCallback != null) {
                        rssiCallback.onRssi(rssi);
                    }
                }
            });
        }
    };

    // A hex frame goes to the result listener as type 1 with its UPPER-case hex, text as type 3.
    private void received(byte[] v) {
        // A first byte of 0xAB marks a hex frame: {0xAB, 0x03, 0x00, 0x4C} becomes "AB03004C" with
        // key "03@00"; other bytes are read as UTF-8 text, whose key is "".
        boolean hex = v.length > 0 && v[0] == (byte) 0xAB;
        String text = hex ? ByteUtil.bytesToHex(v) : new String(v, StandardCharsets.UTF_8);
        String key = BTProtocol.getRespCmd(1, "", text);
        // Device info needs six bytes: hex chars 8-10 are byte 4 (version) and 10-12 byte 5
        // (type), so "AB0100000203" gives version 2 and type 3.
        if (BTProtocol.CMD_DEV_INFO.equals(key) && text.length() >= 12) {
            remoteVersion = Integer.parseInt(text.substring(8, 10), 16);
            remoteType = Integer.parseInt(text.substring(10, 12), 16);
            if (linked != null) {
                new DevListInfo().saveDevice(linked.getAddress(), linked.getName(), String.valueOf(remoteType));
            }
        }
        // During a sync a reply to its request is stored (HEALTH records) and still goes to the
        // result listener (which stores blood oxygen, alarms and switches), unless it holds no record.
        boolean step = syncing && key.equals(BTProtocol.getSubCmd("", SYNC_STEPS[syncStep]));
        // kn is read as {record number k, count n} of the frame, and is null when the key has no
        // count.
        int[] kn = step ? HealthRecords.count(key, text) : null;
        if (kn != null && kn[1] > 0 && !key.equals(BTProtocol.CMD_BLDOXY_HISTORY)) {
            String rec = HealthRecords.store(context, getConnectedMac(), key, text);
            if (dataCallback != null) {
                dataCallback.DoData(1, key, rec);
            }
        }
        // Any notification ends the wait of a sent command, whatever its key.
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        // Replies with n 0 hold no record and are kept from the result listener.
        if (resultCallback != null && (kn == null || kn[1] > 0)) {
            resultCallback.Pro(hex ? 1 : 3, 0, text);
        }
        // A step ends on a reply with no count, or at its last record (k >= n, which includes n
        // 0); other records keep the step waiting.
        if (step && (kn == null || kn[0] >= kn[1])) {
            nextSyncStep(0);
        }
    }

    /**
     * Writes the commands in order (each the hex text of a frame, or a text command) and waits
     * timeoutMs for the bracelet's reply, else the result listener hears "TimerOut".
     * Returns 0 sent, -1 a sync is running, -2 a command awaits its reply, -3 not linked, -4 the
     * link refused the write.
     */
    public int sendCommand(final int type, String tag, String[] cmds, int timeoutMs) {
        // The checks run in this order, so an unlinked state outranks a running sync, which
        // outranks a command awaiting its reply.
        if (connectFlag != 1 || gatt == null || writeChar == null) {
            return -3;
        }
        if (syncing) {
            return -1;
        }
        if (pending != null) {
            return -2;
        }
        for (String cmd : cmds) {
            // "AB3501" is written as the bytes {0xAB, 0x35, 0x01}; "$LHBT ..." is written as its
            // UTF-8 bytes.
            writes.add(BTProtocol.isHexFrame(cmd) ? ByteUtil.hexToBytes(cmd) : cmd.getBytes(StandardCharsets.UTF_8));
        }
        // While a write is in progress the commands only queue behind it; if the first write
        // cannot start, the queue is emptied.
        if (!writing && !writeNext()) {
            writes.clear();
            return -4;
        }
        // The timeout reports with the caller's type and result -1; received cancels it on any
        // reply.
        pending = new Runnable() {
            public void run() {
                pending = null;
                if (resultCallback != null) {
                    resultCallback.Pro(type, -1, "TimerOut");
                }
            }
        };
        handler.postDelayed(pending, timeoutMs);
        return 0;
    }

    public int sendCommand(int type, int sub, String cmdType, String data, int timeoutMs) {
        // cmdType carries type and sub-command: (0, 0, "0300", "", 3000) writes "AB0300", whose
        // reply key is 03@00.
        return sendCommand(type, "", new String[]{BTProtocol.buildCommand("AB", cmdType, "", data)}, timeoutMs);
    }

    private boolean writeNext() {
        byte[] b = writes.poll();
        // An empty queue or a missing GATT leaves writing false.
        writing = b != null && gatt != null;
        if (!writing) {
            return false;
        }
        writeChar.setValue(b);
        // false when the stack refused the write; writing then stays false, so the next command
        // starts a new write.
        writing = gatt.writeCharacteristic(writeChar);
        return writing;
    }

    /**
     * Asks the linked bracelet for its records and settings, one request after another (each
     * waits for its last record, or SYNC_TIMEOUT). The DB listener hears DoData for each HEALTH
     * record stored and ProgressData(0, or -1 unanswered, k, n, key, "") as request k of n ends.
     * Nothing happens while unlinked, syncing or awaiting a reply.
     */
    public void syncAllData() {
        if (connectFlag != 1 || writeChar == null || syncing || pending != null) {
            return;
        }
        syncing = true;
        // -1 so that the first nextSyncStep sends request 0 and reports no finished request.
        syncStep = -1;
        nextSyncStep(0);
    }

    private void nextSyncStep(int result) {
        // The timer belongs to the request that just ended; each new request gets a fresh one.
        handler.removeCallbacks(syncTimer);
        // Key of the request that just ended, taken before syncStep moves on.
        String done = syncStep >= 0 ? BTProtocol.getSubCmd("", SYNC_STEPS[syncStep]) : null;
        // After the 13th request syncStep is 13, so syncing turns false and the sync ends.
        syncing = ++syncStep < SYNC_STEPS.length;
        if (syncing) {
            writes.add(ByteUtil.hexToBytes(SYNC_STEPS[syncStep]));
            if (!writing) {
                writeNext();
            }
            handler.postDelayed(syncTimer, SYNC_TIMEOUT);
        }
        if (done != null && dataCallback != null) {
            // syncStep now counts the finished requests: the first reports (result, 1, 13,
            // "40@01", ""), the last (result, 13, 13, "07@00", "").
            dataCallback.ProgressData(result, syncStep, SYNC_STEPS.length, done, "");
        }
    }

    public void setResultToDBListener(BTProtocol.DataCallback callback) {
        dataCallback = callback;
    }

    public void setResultListener(BTProtocol.ResultCallback callback) {
        resultCallback = callback;
    }

    public void setGattCallback(BTMGattCallback callback) {
        gattCallback = callback;
    }

    /** The RSSI is read now when linked, and at each link. */
    public void setRssiCallback(int interval, Object tag, BTM_RSISICallsback callback) {
        // Only the latest listener is kept.
        rssiCallback = callback;
        if (gatt != null && connectFlag == 1) {
            gatt.readRemoteRssi();
        }
    }

    public int getRemoteVersion() {
        return remoteVersion;
    }

    public int getRemoteType() {
        return remoteType;
    }

    public int getConnectFlag() {
        return connectFlag;
    }

    /** The last linked bracelet's MAC (kept across restarts), null before any link. */
    public static String getDeviceAddress() {
        // Loaded from ICC_APPData only when the application context is known; an empty saved value
        // leaves it null.
        if (lastMac == null && AppContext.getApplication() != null) {
            String mac = ICC_APPData.GetInstance().getStringData(KEY_LAST_MAC);
            lastMac = mac.length() > 0 ? mac : null;
        }
        return lastMac;
    }

    public static String getConnectedMac() {
        // Read once into a local, so a linkDown in between cannot clear it between the check and
        // the call.
        BluetoothDevice d = linked;
        return d != null ? d.getAddress() : null;
    }

    public static String getConnectedName() {
        BluetoothDevice d = linked;
        return d != null ? d.getName() : null;
    }

    /** Forgets a command awaiting its reply and a running sync. */
    public static void reset() {
        // Static, but it acts on the single instance; linkDown calls it on every link loss.
        BTManager m = getInstance();
        if (m.pending != null) {
            m.handler.removeCallbacks(m.pending);
            m.pending = null;
        }
        m.syncing = false;
        m.handler.removeCallbacks(m.syncTimer);
    }
}
