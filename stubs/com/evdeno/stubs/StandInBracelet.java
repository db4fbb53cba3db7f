// StandInBracelet: a stand-in under Robolectric for a part this SDK can't have here (see the class comment).
package com.evdeno.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.evdeno.comm.utils.ByteUtil;
import com.evdeno.tjdmain.devices.btv1.BTProtocol;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.devices.btv2.LeBTMod;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * A stand-in for the bracelet (a BLE device), played under Robolectric's Bluetooth shadows. It
 * advertises to the phone's running LE scans, accepts the SDK's GATT link (the UART service of
 * BTManager's UUIDs), takes every write and answers by the bracelet's protocol from its own state:
 * a set is what a later get returns; a measurement returns the reading it was given (none: the
 * measurement fails). Replies arrive as notifications on the main looper. Every command received
 * is kept in {@link #received} (hex text of a frame, or the text command).
 */
public class StandInBracelet {

    public final String mac;
    public final BluetoothDevice device;
    private final BluetoothAdapter adapter;
    private final int productCode;
    public final List<String> received = new ArrayList<>();
    public int version = 3;
    public int type = 1;
    public int battery = 80;
    /** The readings a measurement returns; null makes it fail. */
    public Float temperature;
    public Integer bloodOxygen;
    /** While true the bracelet takes commands but answers none. */
    public boolean silent;
    /** Sets by key: "TT" (frame type; alarms "09"+id) or a text function ("X0,PS"). */
    public final Map<String, String> settings = new HashMap<>();
    /**
     * The histories the sync asks for: key (BTProtocol.HEALTH_SUBCMD_n, CMD_BLDOXY_HISTORY) to its
     * records, each "yyyy-MM-dd HH:mm:ss,value,..." as BTProtocol.recordWidths lists the values.
     */
    public final Map<String, List<String>> records = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic tx;

    /** Turns the phone's Bluetooth on (the adapter the SDK holds) with BLE. */
    public static BluetoothAdapter phoneBluetoothOn(Context ctx) {
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter a = LeBTMod.getInstance().getAdapter(ctx);
        shadowOf(a).setEnabled(true);
        return a;
    }

    public StandInBracelet(Context ctx, String mac, String name, int productCode) {
        this.mac = mac;
        this.productCode = productCode;
        adapter = phoneBluetoothOn(ctx);
        device = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice sd = shadowOf(device);
        sd.setName(name);
        sd.setGattConnectionInterceptor(this::accept);
    }

    /** One advertisement, heard by every LE scan the phone runs: flags, name, product code. */
    public void advertise() {
        byte[] name = device.getName().getBytes(StandardCharsets.US_ASCII);
        byte[] rec = new byte[3 + 2 + name.length + 4];
        int i = 0;
        rec[i++] = 2; rec[i++] = 0x01; rec[i++] = 0x06;
        rec[i++] = (byte) (name.length + 1); rec[i++] = 0x09;
        for (byte b : name) rec[i++] = b;
        rec[i++] = 3; rec[i++] = (byte) 0xFF; rec[i++] = (byte) (productCode >> 8); rec[i] = (byte) productCode;
        ShadowBluetoothAdapter sa = shadowOf(adapter);
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(sa.getLeScanCallbacks())) {
            cb.onLeScan(device, -60, rec);
        }
        if (adapter.getBluetoothLeScanner() == null) {   // the phone's LE is off
            return;
        }
        for (ScanCallback cb : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, ScanRecord.parseFromBytes(rec), -60, 0));
        }
    }

    public boolean linked() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    public void setRssi(int rssi) {
        shadowOf(gatt).setRssi(rssi);
    }

    /** The bracelet goes out of range. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(mac);
    }

    // The phone links: offer the service and accept the connection a moment later.
    private void accept(BluetoothGatt g) {
        gatt = g;
        final ShadowBluetoothGatt sg = shadowOf(g);
        app = sg.getGattCallback();
        BluetoothGattService s = new BluetoothGattService(BTManager.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(BTManager.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(BTManager.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        tx.addDescriptor(new BluetoothGattDescriptor(BTManager.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(rx);
        s.addCharacteristic(tx);
        sg.addDiscoverableService(s);
        sg.allowCharacteristicNotification(tx);
        sg.setGattCallback(new BluetoothGattCallback() {
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) { app.onConnectionStateChange(g, status, state); }
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) { app.onMtuChanged(g, mtu, status); }
            public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { app.onDescriptorWrite(g, d, status); }
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) { app.onReadRemoteRssi(g, rssi, status); }
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                take(c.getValue());
                app.onCharacteristicWrite(g, c, status);
            }
        });
        main.post(() -> sg.notifyConnection(mac));
    }

    private void notify(String reply) {
        final byte[] b = BTProtocol.isHexFrame(reply) ? ByteUtil.hexToBytes(reply) : reply.getBytes(StandardCharsets.UTF_8);
        main.post(() -> {
            tx.setValue(b);
            app.onCharacteristicChanged(gatt, tx, b);
        });
    }

    private static String hex(int v, int bytes) {
        return String.format("%0" + (bytes * 2) + "X", v);
    }

    private void take(byte[] b) {
        boolean isHex = b.length > 0 && b[0] == (byte) 0xAB;
        String cmd = isHex ? ByteUtil.bytesToHex(b) : new String(b, StandardCharsets.UTF_8);
        received.add(cmd);
        if (silent) {
            return;
        }
        if (!isHex) {
            // "... X0,PS,SET,value#": keep value under "X0,PS", answer "X0,PS,RET".
            int set = cmd.indexOf(",SET,");
            int x0 = cmd.indexOf("X0,");
            if (set > x0 && x0 >= 0) {
                String key = cmd.substring(x0, set);
                settings.put(key, cmd.substring(set + 5, cmd.endsWith("#") ? cmd.length() - 1 : cmd.length()));
                notify("$LHBT TJD_Dev TJD_APP 0 " + (key.length() + 5) + " " + key + ",RET#");
            }
            return;
        }
        String t = cmd.substring(2, 4), s = cmd.substring(4, 6), rest = cmd.substring(6);
        String head = "AB" + t + s;
        String key = t.equals("09") && rest.length() >= 4 ? t + rest.substring(2, 4) : t;
        if (t.equals("01")) {
            notify(head + "00" + hex(version, 1) + hex(type, 1));
        } else if (t.equals("03")) {
            notify(head + hex(battery, 1));
        } else if (t.equals("35")) {
            notify(head);
            notify("AB3502" + (temperature != null ? "02" + hex(Math.round(temperature * 100), 2) : "000000"));
        } else if (t.equals("0F")) {
            notify(head);
            notify("AB1004" + (bloodOxygen != null ? "04" + hex(bloodOxygen, 1) : "0000"));
        } else if (BTProtocol.recordWidths(t + "@" + s) != null) {
            // One frame per record, k of n (none: n 0), its time yy MM dd hh mm ss, then its values.
            int[] w = BTProtocol.recordWidths(t + "@" + s);
            List<String> rs = records.containsKey(t + "@" + s) ? records.get(t + "@" + s) : new ArrayList<>();
            if (rs.isEmpty()) notify(head + "000000");
            for (int k = 0; k < rs.size(); k++) {
                String[] f = rs.get(k).split("[-: ,]");
                StringBuilder r = new StringBuilder(head + "00" + hex(k + 1, 1) + hex(rs.size(), 1));
                r.append(hex(Integer.parseInt(f[0]) % 100, 1));
                for (int i = 1; i < f.length; i++) r.append(hex(Integer.parseInt(f[i]), i < 6 ? 1 : w[i - 6]));
                notify(r.toString());
            }
        } else if (s.equals("01") && !t.equals("0C") && !t.equals("15")) {
            settings.put(key, rest);
            notify(head + "00");
        } else if (s.equals("00") && !t.equals("0C")) {
            String v = settings.get(key);
            notify(head + (v != null ? v : t.equals("09") ? "00F7" : "0000000000000000"));
        } else {
            notify(head + "00");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Message pushes: L4Command's frames "AB50SS" decoded from what the
    // bracelet received. 50@01 a chat app's message (byte 3 the app, title 00 text), 50@02 a call
    // (byte 3 00, the caller), 50@03 an SMS (byte 3 00, sender 00 body); texts are UTF-8.
    // The protocol above already acks them (AB50SS00).

    /** A push as the bracelet shows it: "app 2 Anna: Hi", "call Anna", "sms Anna: See you". */
    public static class Push {
        public final String kind;
        public final int app;
        public final String title, text;

        Push(String kind, int app, String title, String text) {
            this.kind = kind;
            this.app = app;
            this.title = title;
            this.text = text;
        }

        @Override
        public String toString() {
            return kind.equals("call") ? "call " + title
                    : (kind.equals("app") ? "app " + app : kind) + " " + title + ": " + text;
        }
    }

    /** The pushes received so far, in order. */
    public List<Push> pushes() {
        List<Push> out = new ArrayList<>();
        for (String cmd : received) {
            if (!cmd.startsWith("AB50") || cmd.length() < 8) continue;
            byte[] p = ByteUtil.hexToBytes(cmd.substring(8));
            String first = ByteUtil.bytesToText(p);
            int n = first.getBytes(StandardCharsets.UTF_8).length;
            String second = n < p.length ? new String(p, n + 1, p.length - n - 1, StandardCharsets.UTF_8) : "";
            String sub = cmd.substring(4, 6);
            String kind = sub.equals("01") ? "app" : sub.equals("02") ? "call" : "sms";
            out.add(new Push(kind, Integer.parseInt(cmd.substring(6, 8), 16), first, second));
        }
        return out;
    }
}
