/*
 * Records a GPS track through static state that all callers share. Reset binds mTrackInfo and
 * mUsrTrackHis to the shared DataRecords instances, zeroes the running totals and starts a new
 * tick. StartTrack then fills in the track id, name and start time. Each UpdateTrackHis call adds
 * one point to the totals, formats that point into mUsrTrackHis and refreshes the track
 * statistics. The Save methods write to the stores, and FinishTrack clears the running flag. Reset
 * has to come before StartTrack or any update, because those methods dereference mVtUpMTick and
 * mTrackInfo.
 */
package com.evdeno.tjdmain.icentre;

import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.devices.DeviceCodeHelper;
import com.evdeno.tjdmain.storage.TrackInfoStore;
import com.evdeno.tjdmain.storage.TrackPointStore;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class TrackManager {

    /**
     * Supplies startTime, lastTime and elapsed(); startTime and lastTime are formatted as epoch
     * milliseconds.
     */
    public static TimeUtils.VtUpMTick mVtUpMTick = null;
    public static DataRecords.TrackInfo mTrackInfo = null;
    public static DataRecords.TrackPointRecord mUsrTrackHis = null;
    /**
     * Starts null, so code has to assign a record here before calling UpdateTrackTemp.
     */
    public static DataRecords.TrackPointRecord tempTrackPoint = null;

    /**
     * Adds up the distances callers pass to UpdateTrackHis, and UpdateTrackInfo treats the total
     * as meters.
     */
    public static float totalDistance = 0; // 单位：米
    public static float totalHeight = 0;
    /**
     * Because this is a float, the point count prints with a decimal; three points give
     * mTotalPoint "3.0".
     */
    public static float pointCount = 0; // 点数

    public static int mSignelLevl = 0; // 信号等级

    public static int mSportSt = 0; // 运动状态: 1：运动中 0：未运动

    public TrackManager() {
        super();
    }

    public static void Reset() {
        if (DataRecords.trackInfo == null) {
            // Only in this branch does the manager own a private record; otherwise it writes into
            // the shared DataRecords object.
            mTrackInfo = new DataRecords.TrackInfo();
        } else {
            mTrackInfo = DataRecords.trackInfo;
        }


        if (DataRecords.trackPoint == null) {
            mUsrTrackHis = new DataRecords.TrackPointRecord();
        } else {
            mUsrTrackHis = DataRecords.trackPoint;
        }

        mVtUpMTick = new TimeUtils.VtUpMTick();
        // Clears only the statistic fields, so the previous track's id, name and times remain
        // until StartTrack overwrites them.
        mTrackInfo.resetDefaults();
        mUsrTrackHis.resetDefaults();

        totalDistance = 0; // 单位：米
        totalHeight = 0;
        pointCount = 0; // 点数

        mSignelLevl = 0; // 信号等级
        mSportSt = 0;

    }

    public static void StartTrack(String TrName) {

        String devCode = DeviceCodeHelper.getDeviceCode();
        // If no device code is available, the code from the previous track is kept.
        if (devCode != null) {
            mTrackInfo.mAE_DevCode = devCode;
        }

        // Id and default name come from the start tick, e.g. startTime 5123 gives "ID5123" and
        // name "testLine_xx123".
        mTrackInfo.mTrackID = "ID" + mVtUpMTick.startTime;
        if (TrName == null) {
            // The remainder by 1000 keeps the last three digits of the start tick.
            mTrackInfo.mTrackName = "testLine_xx" + mVtUpMTick.startTime % 1000L;

        } else {
            mTrackInfo.mTrackName = TrName;
        }

        // SimpleDateFormat formats a Long as epoch milliseconds, using the default time zone.
        mTrackInfo.mTrStartTim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(mVtUpMTick.startTime);

        mSportSt = 1;
    }

    public static String GetTrackID_now() {
        if (mTrackInfo != null) {
            return mTrackInfo.mTrackID;
        } else {
            return null;
        }
    }

    /**
     * Example: with totalDistance 1500, totalHeight 300, pointCount 3 and an elapsed time of
     * 300000 ms, seconds is 300 and the method gives mSumDist "1.50", mAvrgSpeed "5.00",
     * mAvrgHeight "100.0" and mSumEnergy "90.0". It returns the elapsed milliseconds.
     */
    public static long UpdateTrackInfo() {
        DecimalFormat df1 = new DecimalFormat("0.00");
        DecimalFormat df2 = new DecimalFormat("0.0");
        // Whole seconds truncate, so under 1000 ms elapsed gives 0, and the average speed is then
        // 0. The float division by pointCount 0 yields NaN instead of throwing.
        long elapsedMs = mVtUpMTick.elapsed();
        long seconds = elapsedMs / 1000;
        mTrackInfo.mTrEndTim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(mVtUpMTick.lastTime);

        mTrackInfo.mTotalPoint = pointCount + "";
        mTrackInfo.mSumDist = df1.format(totalDistance / 1000);
        mTrackInfo.mAvrgSpeed = df1.format(seconds > 0 ? totalDistance / seconds : 0);
        mTrackInfo.mAvrgHeight = df2.format(totalHeight / pointCount);
        // Calorie energy is 0.06 per meter, so 1500 m gives 90.0.
        mTrackInfo.mSumEnergy = df2.format(totalDistance * 0.06);  // 计算卡路里

        return elapsedMs;
    }

    public static void SaveTrackInfo() {

        // Each save creates a new store object and writes nothing when there is no current track.
        TrackInfoStore tInfoStore = new TrackInfoStore();
        if (mTrackInfo != null) {
            tInfoStore.save(mTrackInfo);
        }
    }

    public static void SaveTrackInfo(DataRecords.TrackInfo trackInfo) {
        TrackInfoStore tInfoStore = new TrackInfoStore();
        if (trackInfo != null) {
            tInfoStore.save(trackInfo);
        }
    }

    public static DataRecords.TrackInfo GetTrackInfo(String devCode, String trackID) {
        // A lookup never replaces the current track in mTrackInfo.
        TrackInfoStore tInfoStore = new TrackInfoStore();
        // Returns whatever the store finds for the device code and track id pair.
        return tInfoStore.find(devCode, trackID);
    }

    /**
     * Overwrites the single mUsrTrackHis record, so each point has to be saved with SaveTrackHis
     * before the next call replaces it. The totals are updated first so that the stats refresh at
     * the end includes this point.
     */
    public static void UpdateTrackHis(String devCode, UserInfo.GpsPoint NewPoint, float distance) {

        pointCount++;
        totalDistance += distance;
        totalHeight += NewPoint.height;

        DecimalFormat df1 = new DecimalFormat("0.000000");
        DecimalFormat df2 = new DecimalFormat("0.00");
        DecimalFormat df3 = new DecimalFormat("0.0");
        DecimalFormat df4 = new DecimalFormat("0");

        mUsrTrackHis.mAE_DevCode = mTrackInfo.mAE_DevCode;
        mUsrTrackHis.mTrackID = mTrackInfo.mTrackID;

        mUsrTrackHis.mRcdTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(System.currentTimeMillis());

        // Longitude and latitude keep six decimals, so 113.9 becomes "113.900000", and
        // DecimalFormat rounds half-even.
        mUsrTrackHis.mLon = df1.format(NewPoint.lon); // 当前经度
        mUsrTrackHis.mLat = df1.format(NewPoint.lat); // 当前纬度
        mUsrTrackHis.mSpeed = df2.format(NewPoint.speed); // 实时速度;
        mUsrTrackHis.mHeight = df3.format(NewPoint.height); // 海拔高度;
        mUsrTrackHis.mAngle = df3.format(NewPoint.angle); // 航向角;
        mUsrTrackHis.mStarNum = df4.format(NewPoint.starNum); // GPS当前有效星数;

        mSignelLevl = NewPoint.signalLevel;

        // Refreshes the track statistics so they include the point just added.
        UpdateTrackInfo();
    }

    /**
     * Formats a fix like UpdateTrackHis but leaves pointCount, totalDistance, totalHeight and the
     * track statistics unchanged.
     */
    public static void UpdateTrackTemp(String devCode, UserInfo.GpsPoint NewPoint, float distance) {

        DecimalFormat df1 = new DecimalFormat("0.000000");
        DecimalFormat df2 = new DecimalFormat("0.00");
        DecimalFormat df3 = new DecimalFormat("0.0");
        DecimalFormat df4 = new DecimalFormat("0");

        tempTrackPoint.mAE_DevCode = mTrackInfo.mAE_DevCode;
        tempTrackPoint.mTrackID = mTrackInfo.mTrackID;

        tempTrackPoint.mRcdTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(System.currentTimeMillis());

        tempTrackPoint.mLon = df1.format(NewPoint.lon); // 当前经度
        tempTrackPoint.mLat = df1.format(NewPoint.lat); // 当前纬度
        tempTrackPoint.mSpeed = df2.format(NewPoint.speed); // 实时速度;
        tempTrackPoint.mHeight = df3.format(NewPoint.height); // 海拔高度;
        tempTrackPoint.mAngle = df3.format(NewPoint.angle); // 航向角;
        tempTrackPoint.mStarNum = df4.format(NewPoint.starNum); // GPS当前有效星数;

        mSignelLevl = NewPoint.signalLevel;

    }

    public static void SaveTrackHis() {
        TrackPointStore tHistStore = new TrackPointStore();
        // Does nothing when Reset has not yet been called.
        if (mUsrTrackHis != null) {
            tHistStore.save(mUsrTrackHis);
        }
    }

    public static void SaveTrackHis(DataRecords.TrackPointRecord trackHist) {
        TrackPointStore tHistStore = new TrackPointStore();
        if (trackHist != null) {
            tHistStore.save(trackHist);
        }
    }

    /**
     * Only clears the running flag; it neither refreshes the statistics nor saves anything, so
     * callers run UpdateTrackInfo and SaveTrackInfo themselves.
     */
    public static void FinishTrack() {
        mSportSt = 0;
    }

    public static void SetSignalLevel(int level) {
        mSignelLevl = level;
    }

    // 速度转换为每公里配速（分'秒"）
    static public String SpeedToKMSpeepT(float speed) {
        float secondsPerKm = 0;

        if (speed > 0) {
            // Treats speed as meters per second, so 1000 / speed gives seconds per kilometer.
            secondsPerKm = 1000 / speed;
        }

        int minute = (int) (secondsPerKm / 60);
        // Example: a speed of 4 gives 250 seconds, which is 4 minutes and 10 seconds, "4'10\"". A
        // speed of 0 or less gives "0'0\"".
        int second = (int) (secondsPerKm % 60);

        return minute + "\'" + second + "\"";
    }

}
