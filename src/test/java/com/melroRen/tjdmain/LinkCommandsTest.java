/*
 * Drives the Bluetooth link jobs through L4M against a StandInBracelet on Robolectric's main
 * looper: finding and linking, dropping and recovering, both scan callback paths, sends with
 * replies and timeouts, health measurements, and the background services. setUp initialises L4M
 * with a product filter of 0, which still lets link() connect a bracelet built with 0x5444. It
 * also builds the Activity that LookIn needs and registers a result listener that records every
 * reply. Queued work runs only when the test idles the looper, so each step is followed by idle or
 * idleFor before asserting. tearDown force-closes the link so the next test starts unlinked.
 */
package com.melroRen.tjdmain;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.provider.Settings;

import com.evdeno.stubs.StandInBracelet;
import com.evdeno.tjdmain.devices.btv2.AutoBTLinkService;
import com.evdeno.tjdmain.devices.btv2.BTLookService;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.devices.btv2.LeBTMod;
import com.evdeno.tjdmain.icentre.AutoLauch_2Watch_GuardService;
import com.evdeno.tjdmain.icentre.AutoLauch_2Watch_MService;
import com.evdeno.tjdmain.icentre.AutoLauch_Reciever;
import com.evdeno.tjdmain.icentre.Broadcaster;
import com.evdeno.tjdmain.storage.DevListInfo;
import com.melroRen.tjdmain.contr.BractletFuncSet;
import com.melroRen.tjdmain.contr.Health_BldoxyGen;
import com.melroRen.tjdmain.contr.Health_Temperature;
import com.melroRen.tjdmain.contr.Health_TodayPedo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The link jobs through L4M against the stand-in bracelet. */
@RunWith(RobolectricTestRunner.class)
public class LinkCommandsTest {

    static final String MAC = "C0:11:22:33:44:55";
    Application app;
    Activity act;
    StandInBracelet bracelet;
    /**
     * results and data are filled together by the result listener, so data.get(i) is the object
     * that came with results.get(i). events collects GATT, UI and measurement listener calls in
     * arrival order.
     */
    final List<String> results = new ArrayList<>();
    final List<Object> data = new ArrayList<>();
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        L4M.InitData(app);
        L4M.Init(app);
        L4M.Init_Config(0, 10);
        Health_Temperature.InitData();
        Health_BldoxyGen.InitData();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        bracelet = new StandInBracelet(app, MAC, "TJD-B1", 0x5444);
        L4M.SetResultListener(new L4M.BTResultListenr() {
            public void On_Result(String key, String value, Object obj) {
                results.add(key + "|" + value);
                data.add(obj);
            }
        });
    }

    @After
    public void tearDown() {
        L4M.close_force();
        idle();
    }

    /**
     * Runs every task already queued on the main looper without advancing the clock, so delayed
     * timeouts stay pending.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shared link step: LookIn must return 0 and the advertisement must produce a link once the
     * looper idles. The lists are then cleared, so tests see only the replies that follow linking.
     */
    void link() {
        assertEquals(0, L4M.LookIn(act, Activity.class, 0));
        bracelet.advertise();
        idle();
        assertEquals(1, L4M.Get_Connect_flag());
        results.clear();
        data.clear();
    }

    /**
     * Pops the next service start that Robolectric recorded, or returns null when none remain.
     */
    Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void lookInFindsFiltersAndLinksTheBracelet() {
        // These callbacks record the order of GATT and UI events for the list comparison at the
        // end of the test.
        L4M.SetOnBTMGattCallback(new L4M.BTMGattCallback() {
            public void onConnectOK(BluetoothGatt gatt, int status) { events.add("ok"); }

            public void onDisConnect(boolean isServer, int code) { events.add("down"); }
        });
        L4M.registerBTStReceiver(act, new L4M.BTStReceiver() {
            public void OnRec(String str, String d) { events.add("ui:" + str + d); }
        });
        L4M.Init_Config(0x1234, 10);           // another product: the scan passes the bracelet by
        // LookIn starts BTLookService for the search, which the next recorded service start shows.
        assertEquals(0, L4M.LookIn(act, Activity.class, 0));
        assertEquals(BTLookService.class.getName(), nextService().getComponent().getClassName());
        bracelet.advertise();
        idle();
        assertEquals(0, L4M.Get_Connect_flag());

        // With the bracelet's own product code the same advertisement links, and the MAC, name,
        // version 3 and type 1 can then be read back from L4M.
        L4M.Init_Config(0x5444, 10);
        assertEquals(0, L4M.LookIn(act, Activity.class, 0));
        bracelet.advertise();
        idle();
        assertEquals(1, L4M.Get_Connect_flag());
        assertEquals(MAC, L4M.GetConnectedMAC());
        assertEquals("TJD-B1", L4M.GetConnecteddName());
        assertEquals(3, L4M.GetRemoteVer());
        assertEquals(1, L4M.GetRemoteType());
        // A bonded broadcast for the bracelet's device adds the CMDRLT_MAC event with 12 after
        // Connected. The device list then holds the name in ringtone and 1 in startTime for this
        // MAC.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bracelet.device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        idle();
        assertEquals(Arrays.asList("ok", "ui:Connected", "ui:" + L4M.CMDRLT_MAC + "12"), events);
        assertEquals("TJD-B1", new DevListInfo().findByDevCode(MAC).ringtone);
        assertEquals("1", new DevListInfo().findByDevCode(MAC).startTime);
    }

    @Test
    public void linkCanBeDroppedRecoveredAndIsFoundAgainInBackground() {
        assertEquals(0, L4M.LookIn(act, Activity.class, 0));
        // The BTLookService is built and started by hand from the recorded intent, so its find
        // loop runs on the looper clock and can be stopped and destroyed later.
        ServiceController<BTLookService> finder = Robolectric.buildService(BTLookService.class, nextService())
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // heard while the find loop pauses
        bracelet.advertise();
        idle();
        assertEquals(1, L4M.Get_Connect_flag());
        // Once an RSSI is set and the callback is registered, idling delivers -42 to the callback.
        final int[] rssi = {0};
        bracelet.setRssi(-42);
        L4M.SetOnRSISICallsback(r -> rssi[0] = r);
        idle();
        assertEquals(-42, rssi[0]);

        // close_force clears the link state: flag 0, no MAC and version 0. Advertising through a
        // whole find cycle afterwards must not relink, so a forced close leaves the link down.
        L4M.close_force();
        idle();
        assertEquals(0, L4M.Get_Connect_flag());
        assertNull(L4M.GetConnectedMAC());
        assertEquals(0, L4M.GetRemoteVer());
        for (int s = 0; s < 17; s++) {   // the bracelet advertises through a whole find cycle
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            bracelet.advertise();
        }
        idle();
        assertEquals(0, L4M.Get_Connect_flag());

        // Connection_Recovery returns 0 and relinks to the last MAC without a new search.
        assertEquals(0, L4M.Connection_Recovery());
        idle();
        assertEquals(MAC, L4M.GetConnectedMAC());

        // Drains the recorded service starts, so the next one popped is the start caused by the
        // drop.
        while (nextService() != null) { }
        // A drop from the bracelet's side, unlike close_force, starts BTLookService again. Passing
        // that intent to the running finder relinks on the next advertisement.
        bracelet.dropLink();
        idle();
        assertEquals(0, L4M.Get_Connect_flag());
        Intent look = nextService();
        assertEquals(BTLookService.class.getName(), look.getComponent().getClassName());
        finder.withIntent(look).startCommand(0, 2);
        bracelet.advertise();
        idle();
        assertEquals(1, L4M.Get_Connect_flag());

        finder.startCommand(0, 3);    // destroyed while its find loop scans: the loop ends for good
        finder.destroy();
        // No LE scan callback is registered at destroy. None appears after 18 more seconds either,
        // longer than one cycle, so the destroyed loop schedules no further scan.
        assertTrue(shadowOf(LeBTMod.getInstance().getAdapter(app)).getLeScanCallbacks().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(18));   // a next cycle would scan
        assertTrue(shadowOf(LeBTMod.getInstance().getAdapter(app)).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void aScanTheAdapterRefusedIsStartedByTheNextSearch() {
        // While airplane mode is set, no link forms. Clearing it and searching again must still
        // link, so the refused scan leaves nothing that blocks the next search.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertEquals(0, L4M.LookIn(act, Activity.class, 0));   // the adapter refuses the LE scan
        bracelet.advertise();
        idle();
        assertEquals(0, L4M.Get_Connect_flag());
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        link();
    }

    @Test
    public void eachScanCallbackTypeHearsTheBracelet() {
        LeBTMod mod = LeBTMod.getInstance();
        BluetoothAdapter adapter = mod.getAdapter(app);
        final List<String> heard = new ArrayList<>();
        // The listener records each device heard and any scan error code; the start and stop hooks
        // do nothing.
        LeBTMod.LeBTModScanCB cb = new LeBTMod.LeBTModScanCB() {
            public void onScanErr(int code) { heard.add("err" + code); }

            public void onStartedScan() { }

            public void onStoppedScan() { }

            public void onLeScan(BluetoothDevice d, int rssi, byte[] rec, String adv) { heard.add(d.getAddress()); }
        };
        mod.configureScan(1, cb);                  // the newer ScanCallback
        assertTrue(mod.beginScan());
        bracelet.advertise();
        mod.stopScan();
        assertTrue(mod.startScanWith(cb));         // the same listener, by LeScanCallback
        // After stopScan and startScanWith, the LE scanner holds no ScanCallback, so the next
        // advertisement reaches the listener only through LeScanCallback. Each path hears the
        // bracelet once, which puts the MAC in the list twice.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        bracelet.advertise();
        mod.stopScan();
        assertEquals(Arrays.asList(MAC, MAC), heard);
    }

    @Test
    public void commandsReachTheBraceletAndRepliesReachPro() {
        link();
        BTManager m = BTManager.getInstance();
        // sendCommand returns 0 when the command is accepted. The set-function reply is reported
        // as SetFunc|OK, and the read as GetFunc|Data with a FuncSetData whose switches are
        // checked below.
        assertEquals(0, m.sendCommand(0, 0, "0701", "0000A6", 3000));
        idle();
        assertEquals(0, m.sendCommand(0, 0, "0700", "", 3000));
        idle();
        assertEquals(Arrays.asList("SetFunc|OK", "GetFunc|Data"), results);
        BractletFuncSet.FuncSetData f = (BractletFuncSet.FuncSetData) data.get(1);
        assertTrue(!f.mSW_manage && f.mSW_sed && f.mSW_drink && !f.mSW_camera && f.mSW_antilost);

        // With the bracelet silent, the first send stays pending and a second send is refused with
        // -2. After 3000 ms the pending command reports ERROR|TIMEOUT and sends are accepted
        // again.
        bracelet.silent = true;
        assertEquals(0, m.sendCommand(0, 0, "0300", "", 3000));
        assertEquals(-2, m.sendCommand(0, 0, "0300", "", 3000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("ERROR|TIMEOUT", results.get(2));
        assertEquals(0, m.sendCommand(0, 0, "0300", "", 3000));
    }

    @Test
    public void sendCodesWithoutLink() {
        // Without a link, sendCommand returns -3, which ChangeSendResult labels as no connection,
        // and nothing reaches the bracelet.
        assertEquals(-3, BTManager.getInstance().sendCommand(0, "", new String[]{"AB0300"}, 3000));
        assertEquals(L4M.CMDRLT_CNTUnnor, L4M.ChangeSendResult(-3));
        assertTrue(bracelet.received.isEmpty());
    }

    /**
     * Records every temperature and blood-oxygen listener call in events: the bare code for open
     * and close, and code:detail for data and errors.
     */
    class Recorder implements Health_Temperature.TemperatureListener, Health_BldoxyGen.BldOxyGenListener {
        public void OnOpen(String code) { events.add(code); }

        public void OnData(String code, String d) { events.add(code + ":" + d); }

        public void OnClose(String code) { events.add(code); }

        public void OnErr(String op, String reason) { events.add(op + ":" + reason); }
    }

    @Test
    public void measurementsReportTheBraceletsReading() {
        // Before any link there is no remote version, so the measurement reports ConnectLater
        // through OnErr at once, without opening.
        Health_Temperature.Get_TemperatureMeasureResult(new Recorder());
        assertEquals(Arrays.asList("Connect:ConnectLater"), events);   // no version yet
        link();
        events.clear();
        // A linked measurement reports OpenStart, OpenOK, the bracelet's reading and End. When the
        // bracelet has no blood-oxygen reading, the result is Fail with an empty detail.
        bracelet.temperature = 36.5f;
        Health_Temperature.Get_TemperatureMeasureResult(new Recorder());
        idle();
        assertEquals(Arrays.asList("OpenStart", "OpenOK", "ResultData:36.5", "End"), events);

        events.clear();
        bracelet.bloodOxygen = 97;
        Health_BldoxyGen.Get_BldOxyGenMeasureResult(new Recorder());
        idle();
        bracelet.bloodOxygen = null;
        Health_BldoxyGen.Get_BldOxyGenMeasureResult(new Recorder());
        idle();
        assertEquals(Arrays.asList("OpenStart", "OpenOK", "ResultData:97", "End",
                "OpenStart", "OpenOK", "Fail:", "End"), events);

        events.clear();                           // busy with another command: the retry measures
        bracelet.silent = true;
        BTManager.getInstance().sendCommand(0, 0, "0300", "", 3000);
        // While the silent command is pending, the measurement gets only OpenStart and then
        // AreSynchronized. After that command times out, the next call measures normally.
        Health_BldoxyGen.Get_BldOxyGenMeasureResult(new Recorder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        bracelet.silent = false;
        bracelet.bloodOxygen = 98;
        Health_BldoxyGen.Get_BldOxyGenMeasureResult(new Recorder());
        idle();
        assertEquals(Arrays.asList("OpenStart", "Connect:AreSynchronized",
                "OpenStart", "OpenOK", "ResultData:98", "End"), events);

        events.clear();
        // A second temperature call while one is open adds Close and no second OpenStart. The
        // force-end calls afterwards leave no measurement open in the static state.
        Health_Temperature.Get_TemperatureMeasureResult(new Recorder());
        Health_Temperature.Get_TemperatureMeasureResult(new Recorder());
        assertEquals(Arrays.asList("OpenStart", "Close"), events);
        Health_Temperature.ForceEnd_TemperatureMeasure();
        Health_BldoxyGen.ForceClose_BldOxyGenMeasure();
        idle();
    }

    @Test
    public void versionZeroAsksAgain() {
        // With version 0 the link still completes, but a measurement reports ConnectLater, and the
        // AB0100 frame has reached the bracelet twice, so a zero version leads to asking again.
        bracelet.version = 0;
        link();
        events.clear();
        Health_BldoxyGen.Get_BldOxyGenMeasureResult(new Recorder());
        assertEquals(Arrays.asList("Connect:ConnectLater"), events);
        assertEquals(Arrays.asList("AB0100", "AB0100"), bracelet.received);
        idle();
    }

    @Test
    public void stepGoalGoesToTheBracelet() {
        link();
        // TargetMsgs returns 0 and sends the goal as a text frame. Index 0 of received holds the
        // frame sent while linking, so the goal frame is at index 1.
        assertEquals(0, Health_TodayPedo.TargetMsgs("8000"));
        idle();
        String sent = bracelet.received.get(1);
        assertTrue(sent, sent.startsWith("$LHBT TJD_APP TJD_Dev 0 23 X0,PS,SET,8000|"));
        // The text between SET, and the frame's last character is what the bracelet stores under
        // X0,PS, and its reply is reported as RETGoal|OK.
        assertEquals(sent.substring(sent.indexOf("SET,") + 4, sent.length() - 1), bracelet.settings.get("X0,PS"));
        assertEquals(Arrays.asList("RETGoal|OK"), results);
    }

    @Test
    public void sendBtDataReachesTheBracelet() {
        link();
        // sendBtData reaches the bracelet after the frame sent while linking, and its reply is
        // reported as FindDev|OK.
        Broadcaster.sendBtData("", new String[]{"AB1501"});
        idle();
        assertEquals("AB1501", bracelet.received.get(1));
        assertEquals(Arrays.asList("FindDev|OK"), results);
    }

    @Test
    public void backgroundServicesRun() throws Exception {
        // The receiver starts AutoBTLinkService on this action. Creating that service leaves a
        // live thread of its nested TickThread class, found by class name among all threads.
        new AutoLauch_Reciever().onReceive(app, new Intent("com.evdeno.tjdmain.exit"));
        Intent i = nextService();
        assertEquals(AutoBTLinkService.class.getName(), i.getComponent().getClassName());
        Robolectric.buildService(AutoBTLinkService.class, i).create();
        boolean ticking = false;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            ticking |= t.getClass().getName().endsWith("AutoBTLinkService$TickThread") && t.isAlive();
        }
        assertTrue(ticking);

        // Starting the watch service registers one bound service connection. Both services return
        // a Binder from onBind and post a foreground notification whose channel exists and which
        // has a small icon.
        AutoLauch_2Watch_MService watch = Robolectric.buildService(AutoLauch_2Watch_MService.class)
                .create().startCommand(0, 1).get();
        assertTrue(watch.onBind(new Intent()) instanceof Binder);
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        Service guard = Robolectric.buildService(AutoLauch_2Watch_GuardService.class).create().startCommand(0, 1).get();
        assertTrue(guard.onBind(new Intent()) instanceof Binder);
        for (Service s : new Service[]{watch, guard}) {   // a foreground notification Android 8+ takes
            Notification n = shadowOf(s).getLastForegroundNotification();
            assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()));
            assertNotNull(n.getSmallIcon());
        }
    }
}
