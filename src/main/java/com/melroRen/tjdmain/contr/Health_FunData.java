/*
 * Collects a device's health records for a date (steps, sleep, heart rate, blood pressure and
 * exercise tracks) and copies them into display lists. GetFun runs the store queries into the
 * class's static lists and the shared DataRecords fields. It then calls one copy helper per record
 * type, and each helper turns a static list into a FunData list of the matching Diz subclass. The
 * track-point helper depends on the track helper running first. The *_UpdateList_SynSerFlg methods
 * pass Diz lists back to the stores' updateRecords as base-typed lists. inList and userInList
 * query and copy track data on their own, without the static lists.
 */
package com.melroRen.tjdmain.contr;

import android.text.TextUtils;

import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.icentre.DataRecords;
import com.evdeno.tjdmain.icentre.TrackManager;
import com.evdeno.tjdmain.storage.BloodPressureDao;
import com.evdeno.tjdmain.storage.HeartRateDao;
import com.evdeno.tjdmain.storage.PedoDayStore;
import com.evdeno.tjdmain.storage.SleepDao;
import com.evdeno.tjdmain.storage.TrackPointStore;
import com.evdeno.tjdmain.storage.TrackInfoStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：记录数据
 */
public class Health_FunData
{
    private final static String TAG = "Health_FunData";

    // 当前用户运动记录
    public static TrackInfoStore TrackInfoDO = new TrackInfoStore();

    // "轨迹历史"对象
    public static TrackPointStore TrackHisDO = new TrackPointStore();

    public static PedoDayStore mAE_PedoDDO = new PedoDayStore();

    public static SleepDao mAE_SlpDDO = new SleepDao();

    public static HeartRateDao mAE_HrtDDO = new HeartRateDao();

    public static BloodPressureDao mAE_BldPrsDDO = new BloodPressureDao();

    /**
     * These six static lists are filled by GetFun and read by the copy helpers it calls; they stay
     * set between calls and are shared by every caller.
     */
    public static List<DataRecords.StepRecord> AE_PedoDDatLi = null;

    public static List<DataRecords.SleepRecord> AE_SlpDDatLi = null;

    public static List<DataRecords.HeartRateRecord> AE_HrtDDatLi = null;

    public static List<DataRecords.BloodPressureRecord> AE_BldPrsDDatLi = null;

    public static List<DataRecords.TrackInfo> AE_Info = null;

    public static List<DataRecords.TrackPointRecord> AE_His = null;



    /**
     * The Diz subclasses add no members; they only give the result lists and the update methods
     * their own element types.
     */
    public static class StepsDiz extends DataRecords.StepRecord {

    }

    public static class SleepDiz extends DataRecords.SleepRecord {

    }

    public static class HrtDiz extends DataRecords.HeartRateRecord {

    }

    public static class BldPrsDiz extends DataRecords.BloodPressureRecord {

    }

    public static class TrackInfoDiz extends DataRecords.TrackInfo {

    }

    public static class TrackInfoHisDiz extends DataRecords.TrackPointRecord {

    }

    /**
     * Each list stays null, not empty, when its source query gave nothing or the device code was
     * null.
     */
    public static class FunData
    {
        public List<StepsDiz> mStepDiz = null;

        public List<SleepDiz> mSleepDiz = null;

        public List<HrtDiz> mHrtDiz = null;

        public List<BldPrsDiz> mBldPrsDiz = null;

        public List<TrackInfoDiz> mTrackInfoDiz = null;

        public List<TrackInfoHisDiz> mTrackInfoHisDiz = null;
    }



    /**
     * Copies every field of each point of one track, including device code and id, into new
     * objects; returns an empty list, not null, when the query yields no points.
     */
    public static List<TrackInfoHisDiz> inList(String trackID) {
        // 轨迹历史记录记录集
        List<DataRecords.TrackPointRecord> myTrackHisRecords = TrackHisDO.queryByTrackId(trackID);
        List<TrackInfoHisDiz> trackHisDiz = new ArrayList<>();
        for (int index = 0; index < myTrackHisRecords.size(); index++) {
            TrackInfoHisDiz temp = new TrackInfoHisDiz();
            DataRecords.TrackPointRecord rec = myTrackHisRecords.get(index);
            temp.mTrackID = rec.mTrackID;

            temp.mStarNum = rec.mStarNum;
            temp.mRcdTime = rec.mRcdTime;
            temp.mSpeed = rec.mSpeed;

            temp.mLon = rec.mLon;
            temp.mLat = rec.mLat;
            temp.mHeight = rec.mHeight;
            temp.mAngle = rec.mAngle;
            temp.mAE_DevCode = rec.mAE_DevCode;
            temp.miID = rec.miID;
            temp.mSynSerFlg = rec.mSynSerFlg;
            trackHisDiz.add(temp);
        }
        return trackHisDiz;
    }

    /**
     * Uses the same copy pattern for all tracks of a user, keeping the summary fields (distance,
     * energy, steps, time, point count) that the date-based TrackInfo helper leaves out.
     */
    public static List<TrackInfoDiz> userInList(String userID) {
        // 当前用户运动信息记录集
        List<DataRecords.TrackInfo> myTrackInfoRecords = TrackInfoDO.queryByUser(userID);
        List<TrackInfoDiz> trackInfoDiz = new ArrayList<>();
        for (int index = 0; index < myTrackInfoRecords.size(); index++) {
            TrackInfoDiz temp = new TrackInfoDiz();
            DataRecords.TrackInfo rec = myTrackInfoRecords.get(index);
            temp.mTrackID = rec.mTrackID;
            temp.mTrStartTim = rec.mTrStartTim;
            temp.mTrEndTim = rec.mTrEndTim;
            temp.mTrackName = rec.mTrackName;
            temp.mAE_DevCode = rec.mAE_DevCode;
            temp.mAvrgHeight = rec.mAvrgHeight;
            temp.mAvrgSpeed = rec.mAvrgSpeed;
            temp.miID = rec.miID;
            temp.mSumDist = rec.mSumDist;
            temp.mSumEnergy = rec.mSumEnergy;
            temp.mSumStep = rec.mSumStep;
            temp.mSumTime = rec.mSumTime;
            temp.mTotalPoint = rec.mTotalPoint;
            temp.mSynSerFlg = rec.mSynSerFlg;
            trackInfoDiz.add(temp);
        }
        return trackInfoDiz;
    }


    /**
     * 各项记录数据
     * @param deviceCode 设备编码
     * @param dateStr    日期
     * @return 对象
     */
    public static FunData GetFun(String deviceCode, String dateStr) {
        FunData diz = new FunData();
        // With a null device code nothing is queried, the DataRecords fields are left as they
        // were, and every list in the result stays null.
        if (deviceCode != null) {
            //当前记录步数
            DataRecords.stepRecord = mAE_PedoDDO.queryLatestStepByDate(deviceCode, dateStr);

            DataRecords.sleepRecord = mAE_SlpDDO.queryByDevAndDate(deviceCode, dateStr);

            DataRecords.heartRateRecord = mAE_HrtDDO.queryLatestByDate(deviceCode, dateStr);

            DataRecords.bloodPressureRecord = mAE_BldPrsDDO.queryLatestByDate(deviceCode, dateStr);

            // dateStr must be in yyyy-MM-dd form; both start dates are thirty days before it, so
            // steps and sleep cover the same window.
            String beforeTime = TimeUtils.addDays(dateStr, "yyyy-MM-dd", -30);

            String beforeTime30 = TimeUtils.addDays(dateStr, "yyyy-MM-dd", -30);
            AE_PedoDDatLi = mAE_PedoDDO.queryByDateRange(deviceCode, beforeTime30, dateStr, 0);
            // 睡眠记录集
            AE_SlpDDatLi = mAE_SlpDDO.queryByDateRange(deviceCode, beforeTime, dateStr, 0);

            // 心跳记录集
            AE_HrtDDatLi = mAE_HrtDDO.queryRecentByDevice(deviceCode, 10);

            // 血压记录集
            AE_BldPrsDDatLi = mAE_BldPrsDDO.queryRecentByDevice(deviceCode, 10);

            //运动信息记录集
            AE_Info = TrackInfoDO.queryByDate(deviceCode, dateStr);
            // 运动ID
            String nowMyTrackID = TrackManager.GetTrackID_now();
            // AE_His holds the current track's points, or none without a current track, unless
            // TrackInfo replaces it.
            AE_His = null;
            if (!TextUtils.isEmpty(nowMyTrackID)){
                // 当前运动数据轨迹历史
                AE_His = TrackHisDO.queryByTrackId(nowMyTrackID);
            }




            // The helpers must run in this order, because TrackInfo may replace AE_His with the
            // points of the date's last track and TrackInfoHis then copies whatever AE_His holds.
            Steps(diz);

            Sleep(diz);

            Hrt(diz);

            BldPrs(diz);

            TrackInfo(diz);

            TrackInfoHis(diz);

        }

        return diz;
    }



    /**
     * 更新数据库
     * @param records 已上传数据
     */
    public static void PedoDDO_UpdateList_SynSerFlg(List<StepsDiz> records) {
        // The copy into a base-typed list is needed because a List<StepsDiz> is not a
        // List<StepRecord> under Java generics; the same element objects are passed on, not
        // copies.
        List<DataRecords.StepRecord> records2 = new ArrayList<>();

        for (int i = 0; i < records.size(); i++) {
            records2.add(records.get(i));
        }
        mAE_PedoDDO.updateRecords(records2);
    }

    /**
     * 更新数据库
     * @param records 已上传数据
     */
    public static void Sleep_UpdateList_SynSerFlg(List<SleepDiz> records) {
        // Same widening copy as for steps, here for sleep records.
        List<DataRecords.SleepRecord> records2 = new ArrayList<>();

        for (int i = 0; i < records.size(); i++) {
            records2.add(records.get(i));
        }
        mAE_SlpDDO.updateRecords(records2);
    }

    /**
     * 更新数据库
     * @param records 已上传数据
     */
    public static void Hrt_UpdateList_SynSerFlg(List<HrtDiz> records) {
        // Same widening copy, here for heart-rate records.
        List<DataRecords.HeartRateRecord> records2 = new ArrayList<>();

        for (int i = 0; i < records.size(); i++) {
            records2.add(records.get(i));
        }
        mAE_HrtDDO.updateRecords(records2);
    }

    /**
     * 更新数据库
     * @param records 已上传数据
     */
    public static void BldPrs_UpdateList_SynSerFlg(List<BldPrsDiz> records) {
        // Same widening copy, here for blood-pressure records.
        List<DataRecords.BloodPressureRecord> records2 = new ArrayList<>();

        for (int i = 0; i < records.size(); i++) {
            records2.add(records.get(i));
        }
        mAE_BldPrsDDO.updateRecords(records2);
    }

    /**
     * Copies each cached step record field by field into a new StepsDiz; the result is null, not
     * an empty list, when the cache is null or empty.
     */
    static void Steps(FunData fun) {
        List<StepsDiz> records = null;
        if (AE_PedoDDatLi != null && AE_PedoDDatLi.size() > 0) {
            records = new ArrayList<>();

            for (int i = 0; i < AE_PedoDDatLi.size(); i++) {
                StepsDiz temp = new StepsDiz();
                DataRecords.StepRecord rec = AE_PedoDDatLi.get(i);
                temp.mAE_DevCode = rec.mAE_DevCode;

                temp.mDateTime = rec.mDateTime;
                temp.mDate = rec.mDate;
                temp.mDistance = rec.mDistance;
                temp.mCalorie = rec.mCalorie;
                temp.mStep = rec.mStep;
                temp.mSynSerFlg = rec.mSynSerFlg;

                records.add(temp);
            }
        }
        fun.mStepDiz = records;
    }

    /**
     * Same pattern for sleep, including the light, deep and sober durations and the turn count.
     */
    static void Sleep(FunData fun) {
        List<SleepDiz> records = null;
        if (AE_SlpDDatLi != null && AE_SlpDDatLi.size() > 0) {
            records = new ArrayList<>();

            for (int i = 0; i < AE_SlpDDatLi.size(); i++) {
                SleepDiz temp = new SleepDiz();
                DataRecords.SleepRecord rec = AE_SlpDDatLi.get(i);
                temp.mAE_DevCode = rec.mAE_DevCode;

                temp.mDate = rec.mDate;
                temp.mStartTime = rec.mStartTime;
                temp.mEndTime = rec.mEndTime;
                temp.mSlpLevel = rec.mSlpLevel;
                temp.mLightTimLen = rec.mLightTimLen;
                temp.mDeepTimLen = rec.mDeepTimLen;
                temp.mTurnNum = rec.mTurnNum;
                temp.mSynSerFlg = rec.mSynSerFlg;
                temp.mSoberTimLen = rec.mSoberTimLen;

                records.add(temp);
            }
        }
        fun.mSleepDiz = records;
    }

    /**
     * Same pattern for the ten most recent heart-rate records.
     */
    static void Hrt(FunData fun) {
        List<HrtDiz> records = null;
        if (AE_HrtDDatLi != null && AE_HrtDDatLi.size() > 0) {
            records = new ArrayList<>();

            for (int i = 0; i < AE_HrtDDatLi.size(); i++) {
                HrtDiz temp = new HrtDiz();
                DataRecords.HeartRateRecord rec = AE_HrtDDatLi.get(i);
                temp.mAE_DevCode = rec.mAE_DevCode;

                temp.mMsrTime = rec.mMsrTime;
                temp.mMsrType = rec.mMsrType;
                temp.mHrtRate = rec.mHrtRate;
                temp.mSynSerFlg = rec.mSynSerFlg;

                records.add(temp);
            }
        }
        fun.mHrtDiz = records;
    }

    /**
     * Same pattern for the ten most recent blood-pressure records.
     */
    static void BldPrs(FunData fun) {
        List<BldPrsDiz> records = null;
        if (AE_BldPrsDDatLi != null && AE_BldPrsDDatLi.size() > 0) {
            records = new ArrayList<>();

            for (int i = 0; i < AE_BldPrsDDatLi.size(); i++) {
                BldPrsDiz temp = new BldPrsDiz();
                DataRecords.BloodPressureRecord rec = AE_BldPrsDDatLi.get(i);
                temp.mAE_DevCode = rec.mAE_DevCode;

                temp.mMsrTime = rec.mMsrTime;
                temp.mHPress = rec.mHPress;
                temp.mLPress = rec.mLPress;
                temp.mSynSerFlg = rec.mSynSerFlg;

                records.add(temp);
            }
        }
        fun.mBldPrsDiz = records;
    }

    /**
     * Copies only id, name, start, end and sync flag, so the summary fields stay at their
     * defaults.
     */
    static void TrackInfo(FunData fun) {
        List<TrackInfoDiz> records = null;
        if (AE_Info != null && AE_Info.size() > 0) {
            records = new ArrayList<>();

            for (int i = 0; i < AE_Info.size(); i++) {
                TrackInfoDiz temp = new TrackInfoDiz();
                DataRecords.TrackInfo rec = AE_Info.get(i);

                temp.mTrackID = rec.mTrackID;
                temp.mTrackName = rec.mTrackName;
                temp.mTrStartTim = rec.mTrStartTim;
                temp.mTrEndTim = rec.mTrEndTim;
                temp.mSynSerFlg = rec.mSynSerFlg;

                records.add(temp);
                // Each iteration overwrites AE_His, so after the loop it holds only the last
                // listed track's points, replacing the current-track points GetFun loaded.
                AE_His = TrackHisDO.queryByTrackId(temp.mTrackID);
            }
        }
        fun.mTrackInfoDiz = records;
    }

    /**
     * Copies the point fields but not the device code or id, unlike inList.
     */
    static void TrackInfoHis(FunData fun) {
        List<TrackInfoHisDiz> records = null;
        if (AE_His != null && AE_His.size() > 0) {
            records = new ArrayList<>();

            for (int i = 0; i < AE_His.size(); i++) {
                TrackInfoHisDiz temp = new TrackInfoHisDiz();
                DataRecords.TrackPointRecord rec = AE_His.get(i);

                temp.mTrackID = rec.mTrackID;
                temp.mAngle = rec.mAngle;
                temp.mHeight = rec.mHeight;
                temp.mLat = rec.mLat;
                temp.mLon = rec.mLon;
                temp.mRcdTime = rec.mRcdTime;
                temp.mSpeed = rec.mSpeed;
                temp.mStarNum = rec.mStarNum;
                temp.mSynSerFlg = rec.mSynSerFlg;

                records.add(temp);
            }
        }
        fun.mTrackInfoHisDiz = records;
    }


}
