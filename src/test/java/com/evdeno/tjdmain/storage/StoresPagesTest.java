/*
 * Drives each page class and StatsDataUtils over rows written straight into the stores for two
 * device codes. It checks the page values against sums worked out by hand. Each static helper
 * builds one record and saves it through the matching store, and StoreRulesTest imports these
 * helpers. setUp restores a metric user of 170 cm and 60 kg, and unlink drops any link after every
 * test so each test starts unlinked. Tests that need a linked device call link and then query with
 * the code it returns.
 */
package com.evdeno.tjdmain.storage;

import static org.junit.Assert.*;

import android.app.Activity;

import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.stubs.StandInBracelet;
import com.evdeno.tjdmain.devices.DeviceCodeHelper;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.icentre.DataRecords;
import com.evdeno.tjdmain.icentre.TrackManager;
import com.evdeno.tjdmain.icentre.UserInfo;
import com.melroRen.tjdmain.L4M;
import com.melroRen.tjdmain.contr.Health_DisEnergy;
import com.melroRen.tjdmain.contr.Health_FunData;
import com.melroRen.tjdmain.contr.Health_Sleep;
import com.melroRen.tjdmain.contr.Health_TodayPedo;
import com.melroRen.tjdmain.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** One test per job of the pages over the SDK's stores, on rows stored for a device and dates. */
@RunWith(RobolectricTestRunner.class)
public class StoresPagesTest {
    /**
     * Two codes, so tests can show that one device's rows and flags don't reach the other's.
     */
    static final String DEV = "C0:11:22:33:44:55", DEV2 = "C0:11:22:33:44:66";

    @Before
    public void setUp() {
        L4M.InitData(RuntimeEnvironment.getApplication());
        L4M.SaveUser_Unit("CM KG");
        L4M.SaveUser_Height("170CM");
        L4M.SaveUser_Weight("60KG");
    }

    @After
    public void unlink() {
        L4M.close_force();
    }

    // Links a stand-in bracelet as an app does (search, then the bracelet is heard); returns its code.
    static String link(String mac) {
        // Drops any earlier link first, so the connect flag checked below can only come from this
        // bracelet.
        L4M.close_force();
        StandInBracelet b = new StandInBracelet(RuntimeEnvironment.getApplication(), mac, "Band7", 0);
        L4M.LookIn(Robolectric.buildActivity(Activity.class).setup().get(), Activity.class, 1);
        b.advertise();
        // Runs the main-thread work queued by the search and the advertisement, so the link
        // finishes before the flag is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, L4M.Get_Connect_flag());
        // Rows saved while linked are filed under this code, so callers query with it rather than
        // with mac.
        return DeviceCodeHelper.getDeviceCode();
    }

    static void day(String dev, String date, String step, String cal, String dist) {
        DataRecords.StepRecord r = new DataRecords.StepRecord();
        // The day row is the total that the today and distance pages show for a date.
        r.mAE_DevCode = dev; r.mDateTime = date + " 23:59:00"; r.mDate = date; r.mTime = "23:59:00";
        r.mStep = step; r.mCalorie = cal; r.mDistance = dist;
        new PedoDayStore().saveRecord(r);
    }

    // One step-history row; PedoHistoryStore keeps the distance in SportRecord.calorie and the calorie in .distance.
    static void his(String dev, String rcdTime, String step, String dist, String cal) {
        DataRecords.SportRecord r = new DataRecords.SportRecord();
        // date holds the full record time, and time holds only its first ten characters, the day.
        r.deviceCode = dev; r.date = rcdTime; r.time = rcdTime.substring(0, 10);
        r.duration = step; r.calorie = dist; r.distance = cal;
        new PedoHistoryStore().saveRecord(r);
    }

    // One sleep-state change: from rcdTime on, mode "0" awake, "1" light, "2" deep.
    static void slp(String dev, String rcdTime, String mode) {
        DataRecords.WorkoutRecord r = new DataRecords.WorkoutRecord();
        // date holds the full time, startTime the day, endTime the clock time, and duration the
        // mode.
        r.deviceCode = dev; r.date = rcdTime; r.startTime = rcdTime.substring(0, 10); r.endTime = rcdTime.substring(11);
        r.duration = mode;
        new SleepRecordDao().insert(r);
    }

    static void hr(String dev, String msrTime, String rate) {
        DataRecords.HeartRateRecord r = new DataRecords.HeartRateRecord();
        // mDate is cut from mMsrTime, so both always name the same day.
        r.mAE_DevCode = dev; r.mMsrTime = msrTime; r.mDate = msrTime.substring(0, 10); r.mHrtRate = rate;
        new HeartRateDao().insert(r);
    }

    static void bp(String dev, String msrTime, String high, String low) {
        DataRecords.BloodPressureRecord r = new DataRecords.BloodPressureRecord();
        r.mAE_DevCode = dev; r.mMsrTime = msrTime; r.mDate = msrTime.substring(0, 10); r.mHPress = high; r.mLPress = low;
        new BloodPressureDao().insert(r);
    }

    static void night(String dev, String date, String allSeconds) {
        DataRecords.SleepRecord r = new DataRecords.SleepRecord();
        // mAllTimLen is the night's length in seconds, filed under the date the night began.
        r.mAE_DevCode = dev; r.mDate = date; r.mAllTimLen = allSeconds;
        new SleepDao().saveRecord(r);
    }

    @Test
    public void todayPageShowsTheStoredDay() {
        String today = TimeUtils.formatNow("yyyy-MM-dd"), yest = TimeUtils.addDays(today, "yyyy-MM-dd", -1);
        // The stored name and type are what DevName and GetData return below.
        new DevListInfo().saveDevice(DEV, "Band7", "B7");
        day(DEV, today, "10000", "2530", "70550");
        his(DEV, today + " 09:10:00", "300", "2100", "12");
        hr(DEV, today + " 08:00:00", "70");
        hr(DEV, today + " 09:30:00", "75");
        bp(DEV, today + " 09:00:00", "120", "80");
        slp(DEV, yest + " 23:00:00", "1");
        slp(DEV, today + " 03:00:00", "2");
        slp(DEV, today + " 06:00:00", "0");

        Health_TodayPedo.TodayStepPageData d = Health_TodayPedo.GetHealth_Data(DEV, DateUtils.getToday());
        assertEquals("10000", d.step);
        assertEquals(7.055, Double.parseDouble(d.distance), 0.011); // 10000 steps of 0.415 x 170 cm
        assertEquals("1", d.distanceUnit);
        assertEquals(438.5, Double.parseDouble(d.energy), 0.5);     // 60 kg x 7.055 km x 1.036
        assertEquals("8.00", d.sleep);                             // light 22:00-03:00, deep 03:00-06:00
        assertEquals("0", d.day);
        assertEquals("75", d.heart);
        assertEquals("120/80", d.bloodPrs);
        assertEquals(24, d.stepDIZ.length);
        // Hour slots are indexed by hour, so the 09:10 row lands in slot 9 of 24.
        assertEquals("300", d.stepDIZ[9].mStep);
        assertEquals("Band7", Health_TodayPedo.DevName(DEV));
        assertEquals(DEV, Health_TodayPedo.mAE_DevInfo(DEV).label);
        assertEquals("B7", Health_TodayPedo.GetData(DEV).DevType);
        // The night just computed was saved for the evening it began.
        assertEquals("28800", new SleepDao().queryByDevAndDate(DEV, yest).mAllTimLen);
    }

    @Test
    public void stepGoalIsKeptPerDevice() {
        new DevListInfo().saveDevice(DEV, "Band7", "B7");
        new DevListInfo().saveDevice(DEV2, "Band8", "B8");
        // TargetSett0 picks the device and TargetSett1 saves the target for the device picked
        // last, so the two must be called in this order.
        Health_TodayPedo.TargetSett0(DEV);
        Health_TodayPedo.TargetSett1("8000");
        Health_TodayPedo.TargetSett0(DEV2);
        Health_TodayPedo.TargetSett1("12000");
        Health_TodayPedo.TargetSett0(DEV);
        Health_TodayPedo.TargetSett1("9000");
        // The second target for DEV replaced the first, and DEV2's target stayed its own.
        assertEquals("9000", Health_TodayPedo.DevInfoDoTarget(DEV));
        assertEquals("12000", Health_TodayPedo.mUsrSportPara(DEV2).deviceName);
        // A code with no stored target gives null.
        assertNull(Health_TodayPedo.DevInfoDoTarget("C0:00:00:00:00:01"));
    }

    @Test
    public void distanceAndEnergyInTheUsersUnit() {
        day(DEV, "2026-03-10", "9000", "253", "12345");
        day(DEV, "2026-03-09", "8000", "200", "11000");
        Health_DisEnergy.DistancePageData p = Health_DisEnergy.GetDistance(DEV, "2026-03-10");
        assertEquals("9000", p.stepCnt);
        // 12345 tenths of a metre is 1234.5 m, above 1000, so it shows as 1.23 km; calorie 253
        // shows as 25.30.
        assertEquals("1.23km|25.30kCal", p.disEnergy);
        L4M.SaveUser_Unit("IN LB");
        p = Health_DisEnergy.GetDistance(DEV, "2026-03-10");
        // 1234.5 m / 1000 × 0.6213712 ≈ 0.767, rounded to 0.77 mile.
        assertEquals("0.77", p.distance);
        assertEquals("mile", p.distanceUnit);
        Health_DisEnergy.EnergyPageData e = Health_DisEnergy.GetEnergy(DEV, "2026-03-10");
        // The energy does not change with the unit.
        assertEquals("25.30", e.energy);
        assertEquals(2, e.mEnergyDiz.size());
        assertEquals("253", e.mEnergyDiz.get(0).mCalorie); // newest first, as stored
    }

    @Test
    public void sleepPageComputesAndSavesTheNight() {
        slp(DEV, "2026-03-09 21:00:00", "2");   // before the window
        slp(DEV, "2026-03-09 23:00:00", "1");
        slp(DEV, "2026-03-10 01:00:00", "2");
        slp(DEV, "2026-03-10 05:30:00", "1");
        slp(DEV, "2026-03-10 07:00:00", "0");
        slp(DEV, "2026-03-10 09:00:00", "1");   // after the window
        // The date is given without leading zeros and still matches the rows stored under
        // 2026-03-09.
        Health_Sleep.HealthSleepData s = Health_Sleep.GetSleep_Data(DEV, "2026-3-9", "22:00:00", "08:00:00");
        // Only the four rows between 22:00 and 08:00 are listed.
        assertEquals(4, s.mTimeSlpDiz.size());
        assertEquals("2026-03-09 23:00:00", s.mTimeSlpDiz.get(0).mRcdTime);
        assertEquals("1", s.mTimeSlpDiz.get(0).mSlpMode);
        assertEquals("4", s.lightHour);  // 22:00-01:00 and 05:30-07:00
        assertEquals("30", s.lightMinute);
        assertEquals("4", s.deepHour);   // 01:00-05:30
        assertEquals("30", s.deepMinute);
        // 4 h 30 min light plus 4 h 30 min deep is 9 h, or 540 min; with more than 4 h deep, that
        // is level 2.
        assertEquals("9", s.sumHour);
        assertEquals("540", s.mAllMinute);
        assertEquals("2", s.sleelLevel);
        DataRecords.SleepRecord saved = new SleepDao().queryByDevAndDate(DEV, "2026-03-09");
        // 9 h is 32400 s, saved under the evening's date; mDeepTimLen of 16200 s is the 4 h 30 min
        // of deep sleep.
        assertEquals("32400", saved.mAllTimLen);
        Health_Sleep.HealthSleepData none = Health_Sleep.GetSleep_Data(null, "2026-3-9", "22:00:00", "08:00:00");
        assertEquals("0", none.sumHour);          // no device: the page's defaults, not the last night
        assertEquals("3", none.sleelLevel);
        assertEquals("16200", saved.mDeepTimLen);
    }

    @Test
    public void statisticsOverStoredRows() {
        his(DEV, "2026-03-10 09:10:00", "100", "70", "5");
        his(DEV, "2026-03-10 09:40:00", "200", "140", "9");
        his(DEV, "2026-03-10 14:00:00", "50", "35", "2");
        DataRecords.StepRecord[] h = StatsDataUtils.getHourlyActivity(DEV, "2026-03-10");
        // The two rows in hour 9 add up: 100 + 200 steps, 70 + 140 distance and 5 + 9 calorie.
        assertEquals("300", h[9].mStep);
        assertEquals("210", h[9].mDistance);
        assertEquals("14", h[9].mCalorie);
        assertEquals("50", h[14].mStep);
        day(DEV, "2026-03-10", "800", "80", "5000");
        day(DEV, "2026-03-04", "500", "50", "3000");
        day(DEV, "2026-03-03", "999", "90", "6000");
        day(DEV, "2025-12-20", "100", "10", "1000");
        // 31 days ending on 2026-03-10: slot 30 is that day and slot 23 is 2026-03-03.
        assertEquals("999", StatsDataUtils.getMonthlyActivity(DEV, "2026-03-10")[23].mStep);
        DataRecords.StepRecord[] y = StatsDataUtils.getYearlyActivity(DEV, "2026-03-10");
        // 12 months ending with March 2026; slot 11 adds 800 + 500 + 999, and slot 8 is December
        // 2025.
        assertEquals("2026-03", y[11].mDate);
        assertEquals("2299", y[11].mStep);
        assertEquals("100", y[8].mStep);
        // 599 is the mean of the four day totals, 2399 / 4, without its fraction, and 999 is the
        // largest total.
        assertEquals("599@@@999@@@1.5", StatsDataUtils.getActivitySummary(DEV));

        night(DEV, "2026-03-08", "25200");
        night(DEV, "2026-01-02", "3600");
        // Slot 4 of the week and slot 28 of the month are both 2026-03-08; slot 9 of the year is
        // January.
        assertEquals("25200", StatsDataUtils.getWeeklySleep(DEV, "2026-03-10")[4].mAllTimLen);
        assertEquals("25200", StatsDataUtils.getMonthlySleep(DEV, "2026-03-10")[28].mAllTimLen);
        assertEquals("3600", StatsDataUtils.getYearlySleep(DEV, "2026-03-10")[9].mAllTimLen);
        slp(DEV, "2026-03-09 23:00:00", "1");
        slp(DEV, "2026-03-10 02:00:00", "2");
        slp(DEV, "2026-03-10 06:00:00", "0");
        // Light from 23:00 to 02:00 and deep from 02:00 to 06:00, given in hours with one decimal.
        DataRecords.SleepRecord d = StatsDataUtils.getDailySleepSummary(DEV, "2026-03-09");
        assertEquals("3.0", d.mLightTimLen);
        assertEquals("4.0", d.mDeepTimLen);

        hr(DEV, "2026-03-10 08:15:00", "70");
        hr(DEV, "2026-03-10 08:45:00", "80");
        hr(DEV, "2026-03-06 08:15:00", "64");
        bp(DEV, "2026-03-10 10:05:00", "121", "79");
        bp(DEV, "2026-03-10 10:35:00", "131", "89");
        // readings of one hour, day or month show as their mean
        assertEquals("75", StatsDataUtils.getHourlyHeartRate(DEV, "2026-03-10")[8].mHrtRate);
        // Week slot 2 is 2026-03-06 and month slot 30 is 2026-03-10; March's mean of 70, 80 and 64
        // is 71.33, shown as 71.
        assertEquals("64", StatsDataUtils.getWeeklyHeartRate(DEV, "2026-03-10")[2].mHrtRate);
        assertEquals("75", StatsDataUtils.getMonthlyHeartRate(DEV, "2026-03-10")[30].mHrtRate);
        assertEquals("71", StatsDataUtils.getYearlyHeartRate(DEV, "2026-03-10")[11].mHrtRate);
        // Hour 10 holds both pressure readings: (121 + 131) / 2 = 126 high and (79 + 89) / 2 = 84
        // low.
        assertEquals("126", StatsDataUtils.getHourlyBloodPressure(DEV, "2026-03-10")[10].mHPress);
        assertEquals("84", StatsDataUtils.getWeeklyBloodPressure(DEV, "2026-03-10")[6].mLPress);
        assertEquals("126", StatsDataUtils.getMonthlyBloodPressure(DEV, "2026-03-10")[30].mHPress);
        assertEquals("126", StatsDataUtils.getYearlyBloodPressure(DEV, "2026-03-10")[11].mHPress);
    }

    @Test
    public void savedMeasurementsReachTheStatistics() {
        String code = link(DEV);
        // These calls take no device; the readings are filed under the linked device's code, which
        // the queries below use.
        StatsDataUtils.saveHeartRate("81");
        StatsDataUtils.saveBloodPressure("118", "77");
        String today = TimeUtils.formatNow("yyyy-MM-dd");
        assertEquals("81", new HeartRateDao().queryLatestByDate(code, today).mHrtRate);
        assertEquals("118/77", Health_TodayPedo.GetHealth_Data(code, DateUtils.getToday()).bloodPrs);
    }

    @Test
    public void uploadRecordsAndMarkThemSynced() {
        day(DEV, "2026-03-10", "800", "80", "5000");
        night(DEV, "2026-03-09", "25200");
        hr(DEV, "2026-03-10 08:15:00", "70");
        bp(DEV, "2026-03-10 10:05:00", "121", "79");
        Health_FunData.FunData f = Health_FunData.GetFun(DEV, "2026-03-10");
        assertEquals("800", f.mStepDiz.get(0).mStep);
        assertEquals("2026-03-09", f.mSleepDiz.get(0).mDate);
        assertEquals("70", f.mHrtDiz.get(0).mHrtRate);
        assertEquals("121", f.mBldPrsDiz.get(0).mHPress);
        // Freshly saved rows start unsynced.
        assertEquals(0, f.mStepDiz.get(0).mSynSerFlg);
        // Each list goes back to its own update method; the flags are then read again through
        // GetFun.
        Health_FunData.PedoDDO_UpdateList_SynSerFlg(f.mStepDiz);
        Health_FunData.Sleep_UpdateList_SynSerFlg(f.mSleepDiz);
        Health_FunData.Hrt_UpdateList_SynSerFlg(f.mHrtDiz);
        Health_FunData.BldPrs_UpdateList_SynSerFlg(f.mBldPrsDiz);
        f = Health_FunData.GetFun(DEV, "2026-03-10");
        assertEquals(1, f.mStepDiz.get(0).mSynSerFlg);
        assertEquals(1, f.mSleepDiz.get(0).mSynSerFlg);
        assertEquals(1, f.mHrtDiz.get(0).mSynSerFlg);
        assertEquals(1, f.mBldPrsDiz.get(0).mSynSerFlg);
    }

    @Test
    public void gpsTrackIsSavedAndReadBack() {
        String code = link(DEV);
        TrackManager.Reset();
        TrackManager.StartTrack("Run1");
        UserInfo.GpsPoint p = new UserInfo.GpsPoint();
        p.lon = 116.3; p.lat = 39.9; p.height = 50; p.speed = 2.5f; p.starNum = 8;
        TrackManager.UpdateTrackHis(code, p, 0f);
        TrackManager.SaveTrackHis();
        p.lon = 116.31;
        // The track's mSumDist of 0.85 below matches the 850 passed here, not the 10 passed with
        // the temporary point.
        TrackManager.UpdateTrackHis(code, p, 850f);
        TrackManager.SaveTrackHis();
        // A fresh temporary point is filled by UpdateTrackTemp and saved by handing it to
        // SaveTrackHis, making it the track's third point.
        TrackManager.tempTrackPoint = new DataRecords.TrackPointRecord();
        p.lon = 116.32;
        TrackManager.UpdateTrackTemp(code, p, 10f);
        TrackManager.SaveTrackHis(TrackManager.tempTrackPoint);
        // SaveTrackInfo runs before FinishTrack; after finishing, mSportSt reads 0.
        TrackManager.SaveTrackInfo();
        TrackManager.FinishTrack();
        String id = TrackManager.GetTrackID_now();

        DataRecords.TrackInfo t = TrackManager.GetTrackInfo(code, id);
        assertEquals("Run1", t.mTrackName);
        assertEquals("0.85", t.mSumDist);
        // 51.0 is 60 kg × 0.85.
        assertEquals("51.0", t.mSumEnergy);
        assertEquals(0, TrackManager.mSportSt);
        // A speed of 2.5 gives 1000 / 2.5 = 400 s per km, shown as 6'40".
        assertEquals("6'40\"", TrackManager.SpeedToKMSpeepT(2.5f));
        List<Health_FunData.TrackInfoHisDiz> pts = Health_FunData.inList(id);
        assertEquals(3, pts.size());
        // Points come back in save order, with longitude written to six decimals.
        assertEquals("116.310000", pts.get(1).mLon);
        assertEquals("116.320000", pts.get(2).mLon);
        List<Health_FunData.TrackInfoDiz> mine = Health_FunData.userInList(UserInfo.getUserId());
        assertEquals(id, mine.get(mine.size() - 1).mTrackID);
        // The track list is filtered by user id.
        assertTrue(Health_FunData.userInList("someone-else").isEmpty());
        assertEquals(id, Health_FunData.GetFun(code, t.mTrStartTim.substring(0, 10)).mTrackInfoDiz.get(0).mTrackID);
        TrackManager.mTrackInfo.mTrackID = null;     // no current track, no track that day: no points
        assertNull(Health_FunData.GetFun(code, "2020-01-01").mTrackInfoHisDiz);
        TrackManager.mTrackInfo.mTrackID = id;       // the current track's points
        assertEquals(3, Health_FunData.GetFun(code, "2020-01-01").mTrackInfoHisDiz.size());
    }
}
