/*
 * Builds the data for one night of sleep on a device. The given day is zero-padded, stored in
 * BaseContents.dataStr_Sleep, and used to look up the device entry, the stored sleep record, a
 * freshly computed sleep record and the timed detail rows between the evening and the next
 * morning. A computed record replaces the stored one and is saved over it. Its awake, light and
 * deep lengths are turned into hour and minute strings and raw totals in a HealthSleepData, with
 * fixed placeholder values when no night was computed. Results are also left in static fields of
 * DataRecords and of this class, so each call overwrites what the previous call put there.
 */
package com.melroRen.tjdmain.contr;

import android.text.TextUtils;

import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.icentre.DataRecords;
import com.evdeno.tjdmain.storage.DevListInfo;
import com.evdeno.tjdmain.storage.SleepDao;
import com.evdeno.tjdmain.storage.SleepRecordDao;
import com.melroRen.tjdmain.BaseContents;

import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠界面数据处理类
 *
 */
public class Health_Sleep {

    private static final String TAG = "Health_Sleep";

    private Health_Sleep() {
    }

    private static Health_Sleep intance = new Health_Sleep();

    public static Health_Sleep getIntance() {
        return intance;
    }

    /**
     * DAOs shared by every call: device list lookup, per-day sleep summaries, and timed sleep
     * detail rows.
     */
    public static DevListInfo mDevListInfoDO = new DevListInfo();
    public static SleepDao mAE_SlpDDO = new SleepDao();
    public static SleepRecordDao mAE_SlpTHisDO = new SleepRecordDao();
    /**
     * Set by every call: the night computed for its devcode, or null without one.
     */
    public static DataRecords.SleepRecord tempAE_SlpDDat = null;

    /**
     * Result of GetSleep_Data. Sober, Light and Deep hold the undivided lengths from the sleep
     * record, and sum is their integer total. The hour and minute strings hold the same lengths
     * after dividing by 60 twice, with minutes padded to two digits and hours unpadded.
     */
    public static class HealthSleepData {
        public float Sober = 0.0f;
        public float Light = 0.0f;
        public float Deep = 0.0f;
        public int sum = 0;
        public List<TimeSlpDiz> mTimeSlpDiz;
        public String sleelLevel;
        public String awakeHour;
        public String awakeMinute;
        public String lightHour;
        public String lightMinute;
        public String deepHour;
        public String deepMinute;
        public String sumHour;
        public String sumMinute;
        public String mAllMinute;
    }

    public static class TimeSlpDiz {
        public String mRcdTime;
        public String mTime;
        public String mSlpLevel;
        public String mSlpMode;
        public String mTurnNum;
        public String mDate;
    }

    /**
     * nightStart and nightEnd are time strings appended to the padded date. A null devcode skips
     * every lookup, leaves mTimeSlpDiz null and yields the placeholder values.
     */
    public static HealthSleepData GetSleep_Data(String devcode, String date, String nightStart, String nightEnd) {
        HealthSleepData tmpDat = new HealthSleepData();
        String equdate = TimeUtils.toPaddedDate(date);

        BaseContents.dataStr_Sleep = equdate;

        List<DataRecords.WorkoutRecord> mSlpDetails = null;

        // Cleared before the lookups, because the placeholder branch below relies on it being null
        // when no night was computed.
        tempAE_SlpDDat = null;
        if (devcode != null) {
            DataRecords.alarmSettings = mDevListInfoDO.findByDevCode(devcode);
            // The stored record is read first and stays in DataRecords.sleepRecord unless a
            // computed one replaces it below.
            DataRecords.sleepRecord = mAE_SlpDDO.queryByDevAndDate(devcode, equdate);
            tempAE_SlpDDat = StatsDataUtils.getSleepRecord(devcode, equdate, nightStart, nightEnd);

            // The night window starts at nightStart on the given day and ends at nightEnd on the
            // next day. With 22:00 and 08:00, it runs from 22:00 that evening to 08:00 the
            // following morning.
            String StartTime = equdate + " " + nightStart;

            String nextDay = TimeUtils.addDays(equdate, "yyyy-MM-dd", 1);

            String EndTime = nextDay + " " + nightEnd;

            mSlpDetails = mAE_SlpTHisDO.findByTimeRange(devcode, StartTime, EndTime);

            // The computed night takes the place of the stored one, both in memory and through
            // saveRecord.
            if (tempAE_SlpDDat != null) {
                DataRecords.sleepRecord = tempAE_SlpDDat;
                mAE_SlpDDO.saveRecord(DataRecords.sleepRecord);
            }

            List<TimeSlpDiz> mTimeSlpDizList = null;

            // With no rows, mTimeSlpDizList stays null rather than becoming an empty list.
            if (mSlpDetails != null && mSlpDetails.size() > 0) {
                mTimeSlpDizList = new ArrayList<TimeSlpDiz>();
                for (int I = 0; I < mSlpDetails.size(); I++) {
                    TimeSlpDiz mSlpDiz = new TimeSlpDiz();
                    DataRecords.WorkoutRecord mSlpDetail = mSlpDetails.get(I);

                    // Field names differ between the two types: startTime goes to mDate, date to
                    // mRcdTime, endTime to mTime, pace to mSlpLevel, duration to mSlpMode and
                    // heartRate to mTurnNum.
                    mSlpDiz.mDate = mSlpDetail.startTime;
                    mSlpDiz.mRcdTime = mSlpDetail.date;
                    mSlpDiz.mTime = mSlpDetail.endTime;
                    mSlpDiz.mSlpLevel = mSlpDetail.pace;
                    mSlpDiz.mSlpMode = mSlpDetail.duration;
                    mSlpDiz.mTurnNum = mSlpDetail.heartRate;

                    mTimeSlpDizList.add(mSlpDiz);
                }
            }

            //赋值给临时变量
            tmpDat.mTimeSlpDiz = mTimeSlpDizList;
        }

        // DataRecords.sleepRecord is static, so with a null devcode this reads whatever an earlier
        // call left there. A record with an empty mAllTimLen leaves sleelLevel null at this point,
        // and a null record gives "3".
        if (DataRecords.sleepRecord != null) {
            if (!TextUtils.isEmpty(DataRecords.sleepRecord.mAllTimLen))
                tmpDat.sleelLevel = DataRecords.sleepRecord.mSlpLevel;
        } else {
            tmpDat.sleelLevel = "3";
        }

        if (tempAE_SlpDDat != null) {
            // Each length string must parse as an integer, or Integer.parseInt throws
            // NumberFormatException. It is divided by 60 into whole minutes and then split into
            // hours and two-digit minutes: "3900" gives 65 minutes, so hour "1" and minute "05".
            int soberTime = Integer.parseInt(tempAE_SlpDDat.mSoberTimLen) / 60;
            tmpDat.awakeHour = String.valueOf(soberTime / 60);
            if (soberTime % 60 < 10) {
                tmpDat.awakeMinute = "0" + String.valueOf(soberTime % 60);
            } else {
                tmpDat.awakeMinute = String.valueOf(soberTime % 60);
            }

            int lightTime = Integer.parseInt(tempAE_SlpDDat.mLightTimLen) / 60;
            tmpDat.lightHour = String.valueOf(lightTime / 60);
            if (lightTime % 60 < 10) {
                tmpDat.lightMinute = "0" + String.valueOf(lightTime % 60);
            } else {
                tmpDat.lightMinute = String.valueOf(lightTime % 60);
            }

            int deepTime = Integer.parseInt(tempAE_SlpDDat.mDeepTimLen) / 60;
            tmpDat.deepHour = String.valueOf(deepTime / 60);
            if (deepTime % 60 < 10) {
                tmpDat.deepMinute = "0" + String.valueOf(deepTime % 60);
            } else {
                tmpDat.deepMinute = String.valueOf(deepTime % 60);
            }

            // The sum counts light and deep sleep only, while mAllMinute also adds awake time: 60
            // awake, 200 light and 100 deep minutes give sum 300 (5 h 00) and mAllMinute 360.
            int sum = lightTime + deepTime;
            tmpDat.sumHour = String.valueOf(sum / 60);
            if (sum % 60 < 10) {
                tmpDat.sumMinute = "0" + String.valueOf(sum % 60);
            } else {
                tmpDat.sumMinute = String.valueOf(sum % 60);
            }

            int allMinute = soberTime + lightTime + deepTime;
            tmpDat.mAllMinute = String.valueOf(allMinute);

            // These keep the undivided values, and sum adds them after truncating each to int.
            tmpDat.Sober = StatsDataUtils.toFloatSafe(tempAE_SlpDDat.mSoberTimLen);
            tmpDat.Light = StatsDataUtils.toFloatSafe(tempAE_SlpDDat.mLightTimLen);
            tmpDat.Deep = StatsDataUtils.toFloatSafe(tempAE_SlpDDat.mDeepTimLen);
            tmpDat.sum = (int) tmpDat.Sober + (int) tmpDat.Light + (int) tmpDat.Deep;

            // Here DataRecords.sleepRecord is the same object as tempAE_SlpDDat, assigned just
            // before the save above.
            tmpDat.sleelLevel = DataRecords.sleepRecord.mSlpLevel;

        } else {
            // Without a computed night every string is zero and the level is "3". Sober is 10, so
            // the three raw values still total 10 rather than 0.
            tmpDat.awakeHour = "0";
            tmpDat.awakeMinute = "0";
            tmpDat.lightHour = "0";
            tmpDat.lightMinute = "0";
            tmpDat.deepHour = "0";
            tmpDat.deepMinute = "0";
            tmpDat.mAllMinute = "0";
            tmpDat.sumHour = "0";
            tmpDat.sumMinute = "0";
            tmpDat.sleelLevel = "3";
            tmpDat.Sober = 10;
            tmpDat.Light = 0;
            tmpDat.Deep = 0;
            tmpDat.sum = (int) tmpDat.Sober + (int) tmpDat.Light + (int) tmpDat.Deep;
        }

        // A computed night whose raw lengths add up to 0 gets the same 10/0/0 split as the
        // placeholder branch.
        if (tmpDat.sum == 0) {
            tmpDat.Sober = 10;
            tmpDat.Light = 0;
            tmpDat.Deep = 0;
            tmpDat.sum = (int) tmpDat.Sober + (int) tmpDat.Light + (int) tmpDat.Deep;
        }

        return tmpDat;
    }

}
