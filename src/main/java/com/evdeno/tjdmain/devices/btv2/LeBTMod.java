/*
 * Wraps Bluetooth LE scanning in one lazily created shared object. It caches the system adapter,
 * builds a ScanCallback (API 21 and later with flag 1) or a legacy LeScanCallback around one
 * listener, and starts and stops scans, keeping the scanning and scanPending flags under its own
 * lock; scanTimed adds a delayed stop. The callbacks pick which hits reach the listener using the
 * record filter, a list of name and data ScanFilters, and a data layout that cuts a string out of
 * the advertisement. matchesTarget separately tests a device against a target name and address.
 */
package com.evdeno.tjdmain.devices.btv2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.evdeno.comm.utils.ByteUtil;
import com.evdeno.comm.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE扫描模块（单例）：配置扫描回调、按名字/广播数据/目标名字与地址过滤设备。
 */
public class LeBTMod {

    private static LeBTMod instance;
    /**
     * Creation happens under the class lock, so concurrent first calls share one object; every
     * later call still enters the lock.
     */
    public static LeBTMod getInstance(){
        synchronized (LeBTMod.class) {
            if (instance == null){
                instance = new LeBTMod();
            }
        }
        return    instance;
    }

    private static Context appContext;

    /**
     * Falls back to the static appContext when the given context is null, and returns null only
     * when both are null.
     */
    private Context resolveContext(Context context) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null)
            return null;

        return ctx;
    }

    private LeBTMod() {
    }

    // 已请求开始扫描
    private volatile boolean scanPending = false;

    /**
     * 实时的扫描状态。
     */
    private volatile boolean scanning = false;

    /**
     * 判断蓝牙适配器是否存在且已打开。
     */
    public boolean isAdapterEnabled() {
        // This reads only the cached adapter, so it returns false until getAdapter or
        // getBleAdapter has filled the cache.
        return (adapter != null) && adapter.isEnabled();
    }

    /**
     * Checks if the device has a Bluetooth adapter.
     *
     * @param context Context to use when getting the BluetoothAdapter.
     * @return true if the device has a Bluetooth adapter.
     */
    public boolean hasAdapter(Context context) {
        // Also fills the adapter cache as a side effect; isAdapterEnabled and beginScan depend on
        // that cache.
        Context ctx = resolveContext(context);
        if (ctx == null)
            return false;
        return (getAdapter(ctx) != null);
    }

    /**
     * @return <code>true</code> if {@code ScanCallback} is available (API 21 and later).
     */
    public boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 实时获取扫描状态(线程锁保证其原子操作)。
     */
    public boolean isScanning() {
        // Locks the same monitor as the synchronized scan methods, so it waits while one of them
        // runs.
        synchronized (this) {
            return scanning;
        }
    }

    //适配器操作
    private BluetoothAdapter adapter;

    /**
     * 获取并缓存蓝牙适配器。
     */
    public BluetoothAdapter getAdapter(Context context) {
        // The first successful call fills the cache under the lock; later calls return the cached
        // adapter whichever context they pass.
        Context ctx = resolveContext(context);
        if (ctx == null)
            return null;
        
        synchronized (this) {
            if (adapter == null) {
                BluetoothManager bluetoothManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
                adapter = bluetoothManager.getAdapter();
            }
            return adapter;
        }
    }

    // 仅在手机支持BLE时返回适配器
    public BluetoothAdapter getBleAdapter(Context context) {
        // Fills the same cache as getAdapter, but without taking the lock.
        Context ctx = resolveContext(context);
        // The BLE feature is checked on every call, even when an adapter is already cached from
        // getAdapter.
        if (ctx == null || !ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            return null;

        BluetoothManager bluetoothManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        if (adapter == null) {
            adapter = bluetoothManager.getAdapter();
            if (adapter == null)
                return null;
        }
        return adapter;
    }

    /**
     * 调用开启的提示窗口来开启蓝牙适配器。
     *
     * @return 无可用上下文或适配器时返回-1，否则返回1
     */
    public int requestEnable(Activity activity) {
        Activity act = (Activity) this.resolveContext(activity);//这里强转成Activity
        if (act == null)
            return -1;

        // When hasAdapter returns true it has cached the adapter, so adapter is non-null below.
        // The method returns 1 both when Bluetooth is already on and when the enable prompt is
        // shown, using request code 1 for onActivityResult.
        if (!hasAdapter(act))
            return -1;

        //未使能时请求打开
        if (!adapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            act.startActivityForResult(intent, 1);
        }
        return 1;
    }

    //设备操作及检查
    public BluetoothDevice getRemoteDevice(Context context, String address) {
        Context ctx = resolveContext(context);
        if (ctx == null)
            return null;

        // Besides checking BLE support, this call fills the adapter cache used on the next line.
        if (this.getBleAdapter(ctx) == null) {//检查适配器
            return null;
        }

        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device == null) {
            LogUtil.warn("LeBTMod", "Device not found.  Unable to connect.");
            return null;
        }
        return device;
    }

    //扫描的回调的接口
    public interface LeBTModScanCB {
        /**
         * 当有扫描错误发生时调用。
         *
         * @param code 错误码。
         */
        void onScanErr(int code);

        /**
         * 当底层扫描成功开启时调用。
         */
        void onStartedScan();

        /**
         * 当底层扫描成功停止时调用。
         */
        void onStoppedScan();

        /**
         * 当有底层扫描到新设备时调用。
         *
         * @param advStr 从广播数据中截取的内容
         */
        void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord, String advStr);
    }

    /**
     * Both callbacks read this field at each hit, so a later configureScan with another listener
     * redirects hits without rebuilding the callback.
     */
    private LeBTModScanCB listener;

    /**
     * 配置扫描回调类型及回调。
     *
     * @param flag      1：5.0及以上使用ScanCallback，其他：LeScanCallback
     * @param scanListener 回调。
     */
    @SuppressLint("NewApi")
    public void configureScan(final int flag, final LeBTModScanCB scanListener) { //type:0LeScanCallback/1ScanCallback

        //避免重复设置相同的回调
        // (only once the callback of the asked type is built, so a type switch still builds it)
        if (listener != null && listener == scanListener
                && (isLollipopOrLater() && flag == 1 ? scanCallback : legacyCallback) != null) {
            return;
        }

        // A null listener returns here and leaves the old callbacks in place, so their hits are
        // dropped until a listener is set again.
        this.listener = scanListener;
        if (this.listener == null) {
            return;
        }

        // Each branch clears the other callback, so at most one of scanCallback and legacyCallback
        // is non-null; beginScan and stopScan use scanCallback when it is set and the legacy one
        // otherwise.
        if (isLollipopOrLater() && flag == 1) {
            this.legacyCallback = null;

            if (scanCallback != null) {
                return;
            }
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    //原始广播
                    byte[] record;

                    if (isLollipopOrLater()) {
                        if (result.getScanRecord() != null) {
                            record = result.getScanRecord().getBytes();
                        } else {
                            record = null;
                        }

                        //用户还在聆听
                        if (listener != null) {
                            // This path never fills advStr; the data layout and the ScanFilter
                            // list apply only to the legacy callback.
                            String advStr = "";

                            // Mode 1 compares bytes 28 to 31 of the raw record, converted by
                            // ByteUtil.bytesToText, with filterValue; a record shorter than 32
                            // bytes, for example 31, is dropped before any index is read.
                            if (!TextUtils.isEmpty(filterValue) && filterMode == 1) { //Addr
                                if (record == null || record.length < 32) {
                                    return;
                                }
                                byte[] addr = new byte[4];
                                addr[0] = record[28];
                                addr[1] = record[29];
                                addr[2] = record[30];
                                addr[3] = record[31];
                                String addrStr = ByteUtil.bytesToText(addr);
                                if (!addrStr.equals(filterValue)) {
                                    return;
                                }
                            } else if (!TextUtils.isEmpty(filterValue) && filterMode == 2) {  //Data
                                if (record == null) {
                                    return;
                                }
                                int idx = ByteUtil.indexOf(record, ByteUtil.hexToBytes(filterValue));

                                if (idx < 0) {
                                    return;
                                }
                            }
                            listener.onLeScan(result.getDevice(), result.getRssi(), record, advStr);
                        }
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    // SCAN_FAILED_ALREADY_STARTED is not reported. Every other failure ends the scan
                    // state and reaches the listener as code 4.
                    if (errorCode != ScanCallback.SCAN_FAILED_ALREADY_STARTED) {
                        synchronized (LeBTMod.this) {
                            scanning = false;
                            scanPending = false;
                        }
                        if (listener != null) {
                            listener.onScanErr(4);
                        }
                    }
                }
            };

        } else {
            this.scanCallback = null;

            if (legacyCallback != null) {
                return;
            }
            // A legacy hit passes when a name filter, a data filter or the mode 2 anchor matches,
            // or when no filtering is set at all.
            legacyCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    LogUtil.debug("LeBTMod", "onscan DevName=" + device.getName());
                    LogUtil.debug("LeBTMod", "onscan Addr=" + device.getAddress());
                    LogUtil.debug("LeBTMod", "onscan  record=" + ByteUtil.bytesToHex(scanRecord));

                    if (listener != null) {
                        boolean nameMatched = false;
                        boolean dataMatched = false;
                        boolean anchorFound = false;
                        String advStr = "";

                        //1：名字过滤 2：广播数据过滤
                        final String name = device.getName();
                        for (int i = 0; i < filters.size(); i++) {
                            ScanFilter filter = filters.get(i);

                            //Type.0：名字
                            if (!TextUtils.isEmpty(name) && filter.type == 0) {
                                if (filter.value.equals(name)) {
                                    nameMatched = true;
                                }
                            } else if (filter.type == 1) { //Type.1：data

                                int idx = ByteUtil.indexOf(scanRecord, ByteUtil.hexToBytes(filter.value));
                                if (idx >= 0)
                                    dataMatched = true;
                            }
                        }

                        // In mode 1 the filterValue match replaces whatever dataMatched the type 1
                        // filters produced.
                        if (!TextUtils.isEmpty(filterValue) && filterMode == 1) {
                            LogUtil.debug("LeBTMod", "record=" + ByteUtil.bytesToHex(scanRecord));
                            LogUtil.debug("LeBTMod", "Addr=" + device.getAddress());

                            // Unlike the ScanCallback path, which compares fixed bytes 28 to 31,
                            // mode 1 here searches for the filterValue bytes anywhere in the
                            // record.
                            if (ByteUtil.indexOf(scanRecord, ByteUtil.hexToBytes(filterValue)) >= 0) {
                                dataMatched = true;
                            } else {
                                dataMatched = false;
                            }
                        } else if (!TextUtils.isEmpty(filterValue) && filterMode == 2) {  //Data
                            LogUtil.debug("LeBTMod", "record=" + ByteUtil.bytesToHex(scanRecord));
                            LogUtil.debug("LeBTMod", "Addr=" + device.getAddress());
                            if (device.getAddress().equals("63:32:00:00:13:59")) {
                                int aa = 0;
                            }

                            int idx = -1;

                            // The record needs at least 29 bytes for positions 27 and 28 to be
                            // read. These two bytes go into the first two slots of a four-byte
                            // buffer whose other slots stay zero, and the buffer is converted with
                            // bytesToText and compared with filterValue.
                            if (scanRecord != null && scanRecord.length > 28) {
                                byte[] addr = new byte[4];
                                addr[0] = scanRecord[27];
                                addr[1] = scanRecord[28];
                                String addrStr = ByteUtil.bytesToText(addr);
                                if (addrStr != null && addrStr.equals(filterValue)) {
                                    dataMatched = true;
                                    idx = 27;
                                }
                            }

                            //过滤通过后截取广播中的数据
                            if (idx >= 0) {
                                anchorFound = true;
                                if (dataOffset >= 0 && dataLength >= 0) {
                                    byte[] buf = new byte[dataLength];
                                    for (int i = 0; i < dataLength; i++) {
                                        int pos = idx + dataOffset + i;
                                        if (pos > 61 || pos >= scanRecord.length) {
                                            LogUtil.debug("LeBTMod", "idx=" + pos + ",idx is too long");
                                            return;
                                        }
                                        buf[i] = scanRecord[pos];
                                    }
                                    // Format 0 gives bytesToText output and 0x10 gives bytesToHex
                                    // output; any other format leaves advStr empty.
                                    if (dataFormat == 0) {
                                        advStr = ByteUtil.bytesToText(buf);

                                    } else if (dataFormat == 0x10) {
                                        advStr = ByteUtil.bytesToHex(buf);

                                    }
                                }
                            } else {
                                anchorFound = false;
                            }
                        }

                        //未开启过滤的扫描
                        if (filters.size() == 0 && TextUtils.isEmpty(filterValue)) {
                            nameMatched = true;
                        }

                        if (nameMatched == true
                                || dataMatched == true
                                || anchorFound == true
                                ) {
                            listener.onLeScan(device, rssi, scanRecord, advStr);
                        }
                    }
                }
            };
        }
    }

    /**
     * 直接开始扫描设备。
     *
     * @return 蓝牙适配器不可用时返回false
     */
    public synchronized boolean beginScan() {

        //已在扫描时不重复开启
        synchronized (this) {
            // Returns true when a scan is running or pending, so true does not mean that a new
            // scan was started.
            if (scanning || scanPending) {
                return true;
            }
        }

        // This is the only false return; a start that fails still returns true after reporting
        // onScanErr(4).
        if (!isAdapterEnabled()) {
            return false;
        }

        synchronized (this) {
            scanPending = true;

            //开启不成功时，将扫描状态设置为假，并通知回调
            // The configured ScanCallback scans through the LE scanner, which reports a failed
            // start to onScanFailed; the LeScanCallback scan reports it here.
            if (scanCallback != null) {
                adapter.getBluetoothLeScanner().startScan(scanCallback);
            }
            // With a ScanCallback this test is false, so the else branch marks scanning and calls
            // onStartedScan right after startScan, before any result arrives.
            if (scanCallback == null && !adapter.startLeScan(legacyCallback)) {
                synchronized (this) {
                    scanning = false;
                    scanPending = false;
                }

                if (listener != null) {
                    listener.onScanErr(4);
                }
            } else {
                synchronized (this) {
                    scanning = true;
                }

                if (listener != null) {
                    listener.onStartedScan();
                }
            }
        }

        return true;
    }

    /**
     * 以LeScanCallback方式配置回调并开始扫描设备。
     *
     * @param listener 扫描回调。
     */
    public synchronized boolean startScanWith(LeBTModScanCB listener) {
        // Flag 0 always selects the legacy callback, so this path applies the ScanFilter list, the
        // data layout and the record filter that the legacy callback uses.
        configureScan(0, listener);

        return this.beginScan();
    }

    /**
     * 停止扫描。
     */
    public synchronized void stopScan() {

        synchronized (this) {
            // Returns without notifying when nothing is scanning, for example after onScanFailed
            // has already cleared the flags; scanPending alone does not count.
            if (!scanning)
                return;
        }

        if (adapter != null && scanCallback != null) {
            if (adapter.getBluetoothLeScanner() != null) { // null once Bluetooth is off
                adapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
        } else if (adapter != null) {
            adapter.stopLeScan(legacyCallback);
        }

        //取消定时停止
        if (handler != null) { //非空将其停止
            // Cancels a pending scanTimed stop so that it cannot end a later scan.
            handler.removeCallbacksAndMessages(null);
        }

        synchronized (this) {
            scanPending = false;
            scanning = false;
        }

        //回调处理
        if (listener != null)
            listener.onStoppedScan();
    }

    //回调的Runnable
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    /**
     * Created lazily in scanTimed with the no-argument constructor, so it is bound to the Looper
     * of the first thread that calls scanTimed, and that thread must have one.
     */
    private Handler handler;

    /**
     * 直接开始扫描设备，自带停止定时器。
     *
     * @param context
     *              设备上下文。
     * @param listener
     *              扫描监听回调。
     * @param delayMs
     *              停止的延时时间毫秒。
     * @return 上下文或BLE适配器不可用时返回false
     */
    public synchronized boolean scanTimed(Context context,
                                          LeBTModScanCB listener, int delayMs) {
        if (this.handler == null) {
            this.handler = new Handler();
        }

        Context ctx = this.resolveContext(context);
        if (ctx == null)
            return false;

        if (getBleAdapter(ctx) == null)
            return false;

        startScanWith(listener);
        // Removing first restarts the timer: a call at 0 s with 10000 ms and another at 3 s with
        // 10000 ms stop the scan at 13 s, not 10 s. The timer is posted whatever startScanWith
        // returned.
        handler.removeCallbacks(stopRunnable);
        handler.postDelayed(stopRunnable, delayMs);
        return true;
    }

    private BluetoothAdapter.LeScanCallback legacyCallback;

    private ScanCallback scanCallback;

    //过滤部分
    private int filterMode = 0;
    private String filterValue = "";

    /**
     * Used only by the legacy callback in mode 2; a negative offset or length turns the cut off
     * and leaves advStr empty.
     */
    private int dataOffset = 0;
    private int dataLength = 0;
    private int dataFormat = 0;//0：bytesToText，0x10：十六进制

    /**
     * A null value is ignored together with the mode, which keeps the previous filter; an empty
     * string turns modes 1 and 2 off.
     */
    public void setRecordFilter(int mode, String value) {
        if (value != null) {
            filterMode = mode;
            filterValue = value;
        }
    }

    /**
     * The values are stored as given; bounds are checked for each hit in the legacy callback.
     */
    public void setDataLayout(int off, int len, int format) {
        dataOffset = off;
        dataLength = len;
        dataFormat = format;
    }

    /**
     * Type 0 matches the device name and type 1 matches a byte pattern in the record; the legacy
     * callback ignores any other type.
     */
    public class ScanFilter {
        public int type = 0;
        public String value = "";

        public ScanFilter(int type, String value) {
            this.type = type;
            this.value = value;
        }
    }

    private List<ScanFilter> filters = new ArrayList<ScanFilter>();
    private boolean beUseLLAP = false; //目前无用

    // 添加尚未存在的同类型过滤项
    public void addFilters(int type, String[] values) {
        // Duplicates are checked only against existing filters of the same type. For example, with
        // (0,"A") present, adding type 0 ["A","B"] adds only "B". Repeats inside values are all added.
        if (values != null && values.length > 0) {
            // found[j] marks values already present with this type; only unmarked values are
            // appended, in input order.
            int[] found = new int[values.length];
            for (int i = 0; i < found.length; i++) {
                found[i] = 0;
            }
            for (int i = 0; i < filters.size(); i++) {
                ScanFilter sf = filters.get(i);
                for (int j = 0; j < values.length; j++) {
                    if (sf.value.equals(values[j]) && sf.type == type) {
                        found[j] = 1;
                    }
                }

            }
            for (int j = 0; j < found.length; j++) {
                if (found[j] == 0) {
                    filters.add(new ScanFilter(type, values[j]));
                }
            }
        }
    }

    private String filterAddress = "";
    private String filterName = ""; //名字内容

    /**
     * A null or empty value, as judged by TextUtils.isEmpty, switches that check off in
     * matchesTarget.
     */
    public void setTargetFilter(String nameFilter, String addrFilter) {
        filterName = nameFilter;
        filterAddress = addrFilter;
    }

    // 按目标名字和地址判断设备是否匹配
    public boolean matchesTarget(BluetoothDevice device) {
        boolean nameMatch = false;
        boolean addrMatch = false;
        int nameCheck = -1;//0：未设过滤，-1：设备值为空，1：已比较
        int addrCheck = -1;//0：未设过滤，-1：设备值为空，1：已比较
        String nameStr = device.getName();
        String addrStr = device.getAddress();

        if (TextUtils.isEmpty(filterName)) {//过滤名字为空
            nameCheck = 0;
        } else if (TextUtils.isEmpty(nameStr)) {//设备名字为空
            nameCheck = -1;
        } else {
            nameCheck = 1;
            nameMatch = nameStr.equals(filterName) ? true : false; //名字相同
        }
        if (TextUtils.isEmpty(filterAddress)) {//过滤地址为空
            addrCheck = 0;
        } else if (TextUtils.isEmpty(addrStr)) {
            addrCheck = -1;
        } else {
            addrCheck = 1;
            addrMatch = addrStr.equals(filterAddress) ? true : false; //地址相同
        }

        //name   add       expect
        //0      0         不符合
        //0      -1         不符合
        //0      1           地址相同
        //-1      0         不符合
        //-1     -1         不符合
        //-1      1         地址相同
        //1      0          名字相同
        //1      -1          名字相同
        //1      1          名字、地址都相同
        if ((nameCheck == 0 || nameCheck == -1)) {
            if (addrCheck == -1)
                return false;
            else if (addrCheck == 0)
                return false;
            else if (addrCheck == 1)
                return addrMatch;
        } else if (nameCheck == 1) {
            // Once a name has been compared, an empty device address or an unset target address
            // leaves the name result to decide alone.
            if (addrCheck == -1)
                return nameMatch;
            else if (addrCheck == 0)
                return nameMatch;
            else if (addrCheck == 1)
                return nameMatch && addrMatch;
        }
        return false;
    }

}
