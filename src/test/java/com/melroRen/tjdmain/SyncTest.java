/*
 * Runs L4M.SysnALLData against a linked StandInBracelet and checks what the sync stores and
 * reports: step, sleep, heart-rate, blood-pressure, temperature and blood-oxygen histories, alarm
 * clocks and the function switches. Records and settings are loaded into the bracelet before
 * linking. The sync then asks for them one request at a time as the main looper runs. It reports
 * each step to On_ProgressResult and the health history records to the to-DB listener's On_Result.
 * While a sync runs, other sends are refused with -1, so each test lets the sync finish before its
 * final send.
 */
package com.melroRen.tjdmain;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.stubs.StandInBracelet;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.storage.HeartRateDao;
import com.evdeno.tjdmain.storage.PedoHistoryStore;
import com.melroRen.tjdmain.contr.Health_BldoxyGen;
import com.melroRen.tjdmain.contr.Health_Clock;
import com.melroRen.tjdmain.contr.Health_FunSwitch;
import com.melroRen.tjdmain.contr.Health_Tempt;
import com.melroRen.tjdmain.contr.Health_TodayPedo;
import com.melroRen.tjdmain.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.evdeno.tjdmain.devices.btv1.BTProtocol.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** L4M.SysnALLData against the stand-in bracelet: its records and settings reach the pages. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    static final String MAC = "C0:11:22:33:44:88";
    Application app;
    StandInBracelet bracelet;
    /**
     * told holds key|data pairs from On_Result, and progress holds key k/n for each step of a
     * sync.
     */
    final List<String> told = new ArrayList<>(), progress = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        L4M.InitData(app);
        L4M.Init(app);
        L4M.Init_Config(0, 10);
        bracelet = new StandInBracelet(app, MAC, "TJD-S1", 0);
        L4M.SetResultListener(new L4M.BTResultListenr() {
            public void On_Result(String key, String value, Object obj) { }
        });
        L4M.SetResultToDBListener(new L4M.BTResultToDBListenr() {
            public void On_Result(String key, String data, Object obj) { told.add(key + "|" + data); }

            public void On_ProgressResult(String key, int k, int n, String data, Object obj) { progress.add(key + " " + k + "/" + n); }
        });
    }

    @After
    public void tearDown() {
        L4M.close_force();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void link() {
        L4M.LookIn(Robolectric.buildActivity(Activity.class).setup().get(), Activity.class, 0);
        bracelet.advertise();
        idle();
        assertEquals(1, L4M.Get_Connect_flag());
    }

    @Test
    public void syncBringsTheBraceletsRecordsToThePages() {
        // The sleep records run from yesterday evening into today. The temperature and
        // blood-oxygen histories use fixed days, which are later read back by those days.
        String today = TimeUtils.formatNow("yyyy-MM-dd"), yest = TimeUtils.addDays(today, "yyyy-MM-dd", -1);
        bracelet.records.put(HEALTH_SUBCMD_1, asList(today + " 20:00:00,70000,25300,512340"));
        bracelet.records.put(HEALTH_SUBCMD_2, asList(today + " 09:10:00,300,2100,12"));
        bracelet.records.put(HEALTH_SUBCMD_3, asList(yest + " 23:00:00,1", today + " 03:00:00,2", today + " 06:00:00,0"));
        bracelet.records.put(HEALTH_SUBCMD_4, asList(today + " 08:00:00,70", today + " 09:30:00,75"));
        bracelet.records.put(HEALTH_SUBCMD_5, asList(today + " 09:00:00,120,80"));
        bracelet.records.put(HEALTH_SUBCMD_6, asList("2009-03-10 08:00:00,365", "2009-03-10 12:00:00,372"));
        bracelet.records.put(CMD_BLDOXY_HISTORY, asList("2026-03-10 07:00:01,97"));
        bracelet.settings.put("0902", "00020100037F071E");   // alarm 2 on, snooze 3, every day, 07:30
        bracelet.settings.put("07", "0000A6");
        link();

        L4M.SysnALLData();
        // A send made while the sync is still running is refused with -1.
        assertEquals(-1, BTManager.getInstance().sendCommand(0, 0, "0300", "", 3000));
        idle();

        // Today's page shows the day total of steps and puts the 09:10 step entry in hour slot 9.
        // Its heart value is the later of today's two readings.
        Health_TodayPedo.TodayStepPageData d = Health_TodayPedo.GetHealth_Data(MAC, DateUtils.getToday());
        assertEquals("70000", d.step);
        assertEquals("300", d.stepDIZ[9].mStep);
        assertEquals("8.00", d.sleep);
        assertEquals("75", d.heart);
        assertEquals("120/80", d.bloodPrs);
        assertEquals("120", StatsDataUtils.getHourlyBloodPressure(MAC, today)[9].mHPress);
        assertEquals("70", StatsDataUtils.getHourlyHeartRate(MAC, today)[8].mHrtRate);
        // PedoHistoryStore keeps the distance in calorie and the calorie in distance.
        assertEquals("2100", new PedoHistoryStore().queryByDevAndRcdTime(MAC, today + " 09:10:00").calorie);

        // The page date is passed unpadded, like DateUtils.getToday, and currentTemp is the later
        // of that day's two readings.
        Health_Tempt.TemptPageData t = Health_Tempt.GetTemptPageData(app, MAC, "2009-3-10");
        assertEquals("372", t.currentTemp);
        assertEquals(2, t.mTemptDiz.size());
        assertEquals("97", Health_BldoxyGen.GetBodOxyGenPageData(app, MAC, "2026-3-10").mBldOxyGenDiz.get(0).mBldOxyGen);
        Health_Clock.ClockAllData c = Health_Clock.GetTempClockAllData(app, MAC);
        assertTrue(c.mSW2 && "07".equals(c.mHour2) && "30".equals(c.mMinute2));
        assertEquals("00", c.mHour0);
        // Alarm 2's week value 7F becomes seven 1 flags followed by a final 0 in mWeeks.
        Health_Clock.ClockPageData c2 = Health_Clock.GetTempClockData(app, MAC, 2);
        assertEquals("3", c2.mInterval);
        assertArrayEquals(new byte[]{1, 1, 1, 1, 1, 1, 1, 0}, c2.mWeeks);
        Health_FunSwitch.FunSwitchData f = Health_FunSwitch.GetSwitchData(app, MAC);
        assertTrue(!f.mSW_manage && f.mSW_sed && f.mSW_drink && !f.mSW_camera && f.mSW_antilost);

        // Each health history record reaches the to-DB listener as its key plus a bracketed MAC,
        // time and value. The six histories hold 1, 1, 3, 2, 1 and 2 records, giving ten, and the
        // blood-oxygen record is not among them.
        assertTrue(told.contains("40@04|[" + MAC + "," + today + " 09:30:00,75]"));
        assertTrue(told.contains("40@06|[" + MAC + ",2009-03-10 08:00:00,365]"));
        assertEquals(10, told.size());
        // Progress counts 13 steps: the six health histories, the 11@04 request, five 09@00
        // requests and 07@00. The blood-oxygen history keeps its own 1/1 count.
        assertEquals(asList("40@01 1/13", "40@02 2/13", "40@03 3/13", "40@04 4/13", "40@05 5/13", "40@06 6/13",
                L4M.BLDOXY_HISTORY + " 1/1", "11@04 7/13", "09@00 8/13", "09@00 9/13", "09@00 10/13", "09@00 11/13",
                "09@00 12/13", "07@00 13/13"), progress);
        // Once the sync has ended, sends are accepted again.
        assertEquals(0, BTManager.getInstance().sendCommand(0, 0, "0300", "", 3000));
        idle();
    }

    @Test
    public void aLaterDayTotalReplacesTheDaysRow() {
        String today = TimeUtils.formatNow("yyyy-MM-dd");
        link();
        // The later sync brings a higher total for the same day. Day, yearly and summary figures
        // all read 12000 rather than 18000, so the later record replaced the day's row instead of
        // being added to it.
        bracelet.records.put(HEALTH_SUBCMD_1, asList(today + " 08:00:00,6000,200,40000"));
        L4M.SysnALLData();
        idle();
        bracelet.records.put(HEALTH_SUBCMD_1, asList(today + " 20:00:00,12000,400,80000"));
        L4M.SysnALLData();
        idle();
        assertEquals("12000", Health_TodayPedo.GetHealth_Data(MAC, DateUtils.getToday()).step);
        assertEquals("12000", StatsDataUtils.getYearlyActivity(MAC, today)[11].mStep);
        assertEquals("12000@@@12000@@@8.0", StatsDataUtils.getActivitySummary(MAC));
    }

    @Test
    public void syncRules() {
        // With no link, SysnALLData asks for nothing and reports no progress.
        L4M.SysnALLData();                       // unlinked: nothing is asked
        assertTrue(progress.isEmpty());
        link();
        // Empty histories store nothing; a record synced again is stored once.
        bracelet.records.put(HEALTH_SUBCMD_4, asList("2026-03-10 08:00:00,70"));
        L4M.SysnALLData();
        idle();
        L4M.SysnALLData();
        idle();
        // The sync runs twice, so the listener hears the record both times while the store holds
        // one row. Each full sync reports 13 progress steps, 26 in all.
        assertEquals(1, new HeartRateDao().queryByTime(MAC, "2026-03-10 00:00:00", "2026-03-10 23:59:59").size());
        assertEquals(asList("40@04|[" + MAC + ",2026-03-10 08:00:00,70]", "40@04|[" + MAC + ",2026-03-10 08:00:00,70]"), told);
        assertEquals(26, progress.size());

        // An unanswered request ends by its timeout and the sync goes on to its end.
        bracelet.silent = true;
        progress.clear();
        L4M.SysnALLData();
        // Twelve timeouts of 3000 ms end the first twelve steps. During the thirteenth a send is
        // still refused, and after one more timeout step 13/13 is reported and sends are accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12 * 3000));
        assertEquals(12, progress.size());
        assertEquals(-1, BTManager.getInstance().sendCommand(0, 0, "0300", "", 3000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("07@00 13/13", progress.get(12));
        assertEquals(0, BTManager.getInstance().sendCommand(0, 0, "0300", "", 3000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    }
}
