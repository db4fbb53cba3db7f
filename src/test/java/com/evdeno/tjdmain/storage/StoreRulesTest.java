/*
 * Checks the rules behind the page classes, using rows written with StoresPagesTest's helpers and
 * device codes. Each test writes its own rows and compares what the pages or StatsDataUtils return
 * with values worked out by hand. The user is reset to metric, 170 cm and 60 kg before every test.
 * The distance and energy sums below use those figures unless a test switches units.
 */
package com.evdeno.tjdmain.storage;

import static com.evdeno.tjdmain.storage.StoresPagesTest.*;
import static org.junit.Assert.*;

import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.icentre.DataRecords;
import com.melroRen.tjdmain.L4M;
import com.melroRen.tjdmain.contr.Health_DisEnergy;
import com.melroRen.tjdmain.contr.Health_FunData;
import com.melroRen.tjdmain.contr.Health_TodayPedo;
import com.melroRen.tjdmain.ctrls.DisEnergy;
import com.melroRen.tjdmain.util.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the pages over the stores rest on. */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    @Before
    public void setUp() {
        L4M.InitData(RuntimeEnvironment.getApplication());
        L4M.SaveUser_Unit("CM KG");
        L4M.SaveUser_Height("170CM");
        L4M.SaveUser_Weight("60KG");
    }

    @Test
    public void todayTakesTheDayTotalAPastDateSumsItsHours() {
        String today = TimeUtils.formatNow("yyyy-MM-dd");
        day(DEV, today, "1234", "90", "8000");
        his(DEV, today + " 10:00:00", "100", "70", "5");
        // Today has a day row, so its total of 1234 wins over the single 100-step hour row.
        assertEquals("1234", Health_TodayPedo.GetHealth_Data(DEV, DateUtils.getToday()).step);

        String past = TimeUtils.addDays(today, "yyyy-MM-dd", -20);
        day(DEV, past, "999", "90", "8000");
        his(DEV, past + " 00:30:00", "40", "30", "2");   // the 00 hour is left out of the sum
        his(DEV, past + " 10:00:00", "100", "70", "5");
        his(DEV, past + " 15:00:00", "200", "140", "9");
        Health_TodayPedo.TodayStepPageData p = Health_TodayPedo.GetHealth_Data(DEV, past);
        // 300 comes from the 10 and 15 hour rows; the past day's row total of 999 is not used.
        assertEquals("300", p.step);
        // 300 steps × 170 cm × 0.415 / 100 = 211.65 m, which is under 1000, so the unit is metres.
        assertEquals(211.65, Double.parseDouble(p.distance), 0.06);
        assertEquals("0", p.distanceUnit);

        L4M.SaveUser_Unit("IN LB");
        // DEV2 has no rows on that date, so the page gives its zero-step placeholder and, under IN
        // LB, unit 3.
        Health_TodayPedo.TodayStepPageData none = Health_TodayPedo.GetHealth_Data(DEV2, past);
        assertEquals("00000", none.step);
        assertEquals("3", none.distanceUnit);
    }

    @Test
    public void storedNightsOverTenHoursAreIgnored() {
        String today = DateUtils.getToday();
        String yest = TimeUtils.addDays(TimeUtils.formatNow("yyyy-MM-dd"), "yyyy-MM-dd", -1);
        // 39600 s is 11 h, over the limit; 27000 s is 7.5 h.
        night(DEV, yest, "39600");
        night(DEV2, yest, "27000");
        Health_TodayPedo.TodayStepPageData d = Health_TodayPedo.GetHealth_Data(DEV, today);
        assertEquals("0.00", d.sleep);
        assertEquals("1", d.day);
        d = Health_TodayPedo.GetHealth_Data(DEV2, today);
        assertEquals("7.50", d.sleep);
        assertEquals("0", d.day);
    }

    /**
     * Writes alternating time and mode pairs, then reads the night of 2026-03-09 in the 22:00 to
     * 08:00 window. It returns the level and the total seconds as level/total. Each case uses its
     * own device code so the rows don't mix.
     */
    private static String level(String dev, String... timesAndModes) {
        for (int i = 0; i < timesAndModes.length; i += 2)
            slp(dev, timesAndModes[i], timesAndModes[i + 1]);
        DataRecords.SleepRecord r = StatsDataUtils.getSleepRecord(dev, "2026-03-09", "22:00:00", "08:00:00");
        return r.mSlpLevel + "/" + r.mAllTimLen;
    }

    @Test
    public void sleepLevelsAndTheNightWindow() {
        // Under 2 h asleep is level 0; the awake spell before sleep is not counted.
        assertEquals("0/5400", level("D1", "2026-03-09 22:00:00", "0", "2026-03-09 23:00:00", "1", "2026-03-10 00:30:00", "0"));
        // 14400 s is 22:00 to 02:00, so the first row's light sleep counts from the window's
        // start, not from 23:00. 4 h with no deep sleep is level 1.
        assertEquals("1/14400", level("D2", "2026-03-09 23:00:00", "1", "2026-03-10 02:00:00", "0"));
        // 6 h with at least 4 h deep is level 2; 6 h or more with less deep is level 1.
        assertEquals("2/21600", level("D3", "2026-03-10 00:00:00", "2", "2026-03-10 02:00:00", "1", "2026-03-10 04:00:00", "0"));
        // Light sleep from 22:00 to 05:00 is 7 h, with none deep.
        assertEquals("1/25200", level("D4", "2026-03-09 23:00:00", "1", "2026-03-10 05:00:00", "0"));
        // Only the rows from 22:00 to 08:00 next morning count; one row counts from the window's start.
        assertEquals("0/3600", level("D5", "2026-03-09 20:00:00", "2", "2026-03-09 23:00:00", "1", "2026-03-10 09:00:00", "2"));
        // A device with no rows gets null, not a zero record.
        assertNull(StatsDataUtils.getSleepRecord("D6", "2026-03-09", "22:00:00", "08:00:00"));
    }

    @Test
    public void unitSwitchesAboveOneThousandMetres() {
        // The stored distance 10000 shows as 1000.0 m and calorie 90 as 9.00 kCal, so the page
        // reads both stored fields in tenths.
        day(DEV, "2026-03-10", "1400", "90", "10000");
        day(DEV2, "2026-03-10", "1400", "90", "10001");
        assertEquals("1000.0m|9.00kCal", Health_DisEnergy.GetDistance(DEV, "2026-03-10").disEnergy);
        assertEquals("1.00km|9.00kCal", Health_DisEnergy.GetDistance(DEV2, "2026-03-10").disEnergy);
        DisEnergy.Calculate_Distance_energy("1000");       // 705.5 m
        assertEquals("0", DisEnergy.get_Distance_change_unitStr());
        DisEnergy.Calculate_Distance_energy("2000");       // 1411 m
        assertEquals("1", DisEnergy.get_Distance_change_unitStr());
        assertEquals(1.41, Double.parseDouble(DisEnergy.Calc_Distance_change()), 0.01);

        L4M.SaveUser_Unit("IN LB");
        L4M.SaveUser_Height("5'7\"ft-in");
        L4M.SaveUser_Weight("132LB");
        // 1000 m × 3.2808399 = 3280.8 ft, and 1000.1 m / 1000 × 0.6213712 ≈ 0.62 mile; the stored
        // energy stays the same in either unit.
        assertEquals("3280.8ft|9.00kCal", Health_DisEnergy.GetDistance(DEV, "2026-03-10").disEnergy);
        assertEquals("0.62mile|9.00kCal", Health_DisEnergy.GetDistance(DEV2, "2026-03-10").disEnergy);
        DisEnergy.Calculate_Distance_energy("1000");       // 67 in = 170.18 cm: 706.2 m
        assertEquals("2", DisEnergy.get_Distance_change_unitStr());
        assertEquals(2317.1, Double.parseDouble(DisEnergy.Calc_Distance_change()), 0.5);
        assertEquals(43.81, Double.parseDouble(DisEnergy.get_Calc_energy_kcal()), 0.05); // 59.87 kg
        DisEnergy.Calculate_Distance_energy("2000");
        assertEquals("3", DisEnergy.get_Distance_change_unitStr());
    }

    @Test
    public void theWeekIsTheLastSevenOfThirtyOneDays() {
        day(DEV, "2026-03-03", "700", "1", "1");
        day(DEV, "2026-03-04", "400", "1", "1");
        day(DEV, "2026-03-10", "500", "1", "1");
        // Seven days ending on the given date, oldest first; a day without a row has a null step.
        DataRecords.StepRecord[] w = StatsDataUtils.getWeeklyActivity(DEV, "2026-03-10");
        assertEquals(7, w.length);
        assertEquals("2026-03-04", w[0].mDate);
        assertEquals("400", w[0].mStep);
        assertNull(w[1].mStep);
        assertEquals("500", w[6].mStep);
        // A device with no rows at all gives null rather than seven empty days.
        assertNull(StatsDataUtils.getWeeklyActivity(DEV2, "2026-03-10"));
    }

    @Test
    public void syncedFlagMarksOnlyTheUploadedRows() {
        day(DEV, "2026-03-10", "800", "80", "5000");
        day(DEV2, "2026-03-10", "600", "60", "4000");
        hr(DEV, "2026-03-10 08:15:00", "70");
        hr(DEV2, "2026-03-10 08:15:00", "66");
        Health_FunData.FunData f = Health_FunData.GetFun(DEV, "2026-03-10");
        // Only the rows GetFun returned for DEV are marked; DEV2's rows with the same date and
        // time keep flag 0.
        Health_FunData.PedoDDO_UpdateList_SynSerFlg(f.mStepDiz);
        Health_FunData.Hrt_UpdateList_SynSerFlg(f.mHrtDiz);
        assertEquals(1, new PedoDayStore().queryAllByDevice(DEV).get(0).mSynSerFlg);
        assertEquals(0, new PedoDayStore().queryAllByDevice(DEV2).get(0).mSynSerFlg);
        assertEquals(1, new HeartRateDao().queryLatestByDate(DEV, "2026-03-10").mSynSerFlg);
        assertEquals(0, new HeartRateDao().queryLatestByDate(DEV2, "2026-03-10").mSynSerFlg);
        // A changed total saved again is due for upload again.
        day(DEV, "2026-03-10", "900", "90", "5600");
        assertEquals(0, new PedoDayStore().queryAllByDevice(DEV).get(0).mSynSerFlg);
    }
}
