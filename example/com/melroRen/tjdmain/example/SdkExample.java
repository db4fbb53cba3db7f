/*
 * Runs the SDK from an app's side under Robolectric. It starts L4M and fills a StandInBracelet
 * with a battery level and health records. It then registers link, result and sync listeners,
 * searches and links, asks for the battery, syncs everything, prints today's stored summary and
 * closes the link. Each step that goes over the link is followed by idle(), because BTManager
 * posts every GATT event to the main looper and nothing after a step runs until those tasks do.
 */
package com.melroRen.tjdmain.example;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.stubs.StandInBracelet;
import com.evdeno.tjdmain.devices.btv1.BTProtocol;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.melroRen.tjdmain.L4M;
import com.melroRen.tjdmain.contr.BracltBatLevel;
import com.melroRen.tjdmain.contr.Health_TodayPedo;
import com.melroRen.tjdmain.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's start: an app's part only, with Robolectric as the host and the stand-in bracelet as
 * the device. Run it with: mvn -q -B test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        L4M.InitData(app);
        L4M.Init(app);

        // The bracelet's own data: its battery and what it recorded today and last night.
        String today = TimeUtils.formatNow("yyyy-MM-dd");
        // Yesterday in the same pattern, so the sleep record at 23:00 falls on the night before
        // today's records.
        String yesterday = TimeUtils.addDays(today, "yyyy-MM-dd", -1);
        StandInBracelet bracelet = new StandInBracelet(app, "C0:11:22:33:44:66", "Bracelet-1", 0);
        bracelet.battery = 76;
        // Each entry is a time and then comma-separated values, in the order that the value
        // comments of BTProtocol.recordWidths give for the key (steps, calorie, distance for
        // 40@01).
        bracelet.records.put(BTProtocol.HEALTH_SUBCMD_1, Arrays.asList(today + " 08:30:00,4321,1500,29000"));
        bracelet.records.put(BTProtocol.HEALTH_SUBCMD_2, Arrays.asList(today + " 08:10:00,4321,2900,15"));
        // Sleep modes as recordWidths lists them: light from 23:00 yesterday, deep from 02:00,
        // awake from 06:30.
        bracelet.records.put(BTProtocol.HEALTH_SUBCMD_3,
                Arrays.asList(yesterday + " 23:00:00,1", today + " 02:00:00,2", today + " 06:30:00,0"));
        bracelet.records.put(BTProtocol.HEALTH_SUBCMD_4, Arrays.asList(today + " 08:00:00,72"));
        // High 118 and low 76 mmHg.
        bracelet.records.put(BTProtocol.HEALTH_SUBCMD_5, Arrays.asList(today + " 08:05:00,118,76"));

        // Prints the linked bracelet's name and MAC when a link comes up, and a line when it ends.
        L4M.SetOnBTMGattCallback(new L4M.BTMGattCallback() {
            public void onConnectOK(BluetoothGatt gatt, int status) {
                print("linked " + L4M.GetConnecteddName() + " " + L4M.GetConnectedMAC());
            }

            public void onDisConnect(boolean isServer, int code) {
                print("unlinked");
            }
        });
        L4M.SetResultListener(new L4M.BTResultListenr() {
            public void On_Result(String key, String value, Object obj) {
                // Only the battery result is printed; every other key reaching this listener is
                // ignored.
                if (L4M.GetBatLevel.equals(key)) {
                    print("battery " + ((BracltBatLevel.BatLevel) obj).batlevel + "%");
                }
            }
        });
        L4M.SetResultToDBListener(new L4M.BTResultToDBListenr() {
            public void On_Result(String key, String data, Object obj) {
                print("synced " + key + " " + data);
            }

            // The progress of each sync request is ignored here; only stored records are printed.
            public void On_ProgressResult(String key, int fl, int f2, String data, Object obj) {
            }
        });

        // LookIn needs an Activity, so Robolectric builds one and runs its lifecycle through
        // setup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        print("LookIn " + L4M.LookIn(activity, Activity.class, 0));
        // The scan and link events only run once idle() drains the main looper.
        bracelet.advertise();
        idle();
        print("version " + L4M.GetRemoteVer() + ", type " + L4M.GetRemoteType());

        // The battery query: frame type 03, sub-command 00; the reply reaches the result listener.
        String sent = L4M.ChangeSendResult(BTManager.getInstance().sendCommand(0, 0, "0300", "", 3000));
        // sent is sendCommand's code passed through ChangeSendResult; the call writes frame
        // "AB0300", whose reply key is 03@00 (CMD_BAT_LEVEL), and it gives -2 if the device-info
        // query sent at link still awaits its reply.
        print("ask battery: " + sent);
        idle();

        // The sync goes one request after another, each moved on by its reply, so idle() must
        // follow for it to progress.
        L4M.SysnALLData();
        idle();

        // Read while the link is still up, because the connected MAC keys the lookup of today's
        // page.
        Health_TodayPedo.TodayStepPageData page = Health_TodayPedo.GetHealth_Data(L4M.GetConnectedMAC(), DateUtils.getToday());
        print("today: steps " + page.step + ", distance " + page.distance + " (unit " + page.distanceUnit + ")"
                + ", energy " + page.energy + " kcal, sleep " + page.sleep + " h, heart " + page.heart
                + ", blood pressure " + page.bloodPrs);

        // Closing posts nothing that matters to the listeners, but idle() still runs whatever is
        // queued before the test ends.
        L4M.close_force();
        idle();
    }

    /**
     * Runs the tasks due now on the main looper, where BTManager handles every link event, reply
     * and sync step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String line) {
        System.out.println("[SdkExample] " + line);
    }
}
