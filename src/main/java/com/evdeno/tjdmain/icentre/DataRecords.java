/*
 * Defines the plain record types for profile, device, alarm, health, sport and track data, with
 * public fields and most numeric values held as strings. One shared static instance of each type
 * sits at the bottom of the class. TrackManager.Reset takes over the trackInfo and trackPoint
 * instances when they are non-null, so track updates write into these same objects. clearAll
 * resets BTManager and then reads the stored user id through UserInfo.
 */
package com.evdeno.tjdmain.icentre;

import android.content.Context;

import com.evdeno.tjdmain.devices.btv2.BTManager;

public class DataRecords {


    /**
     * Holds a user profile, where only age is numeric and height, weight and unit are free-form
     * strings.
     */
    public static class UserProfile {
        public int age;
        public String nickname;
        public String avatarUrl;
        public String gender;
        public String height;
        public String weight;
        public String unit;
        public String time;
        public String birthday;
        public String name;
        public String email;
        public String phone;
        public String address;
        public String userId;
    }

    /**
     * deviceType is an int code, and deviceAddress and deviceName are plain strings.
     */
    public static class DeviceInfo {
        public String deviceAddress;
        public String deviceName;
        public int deviceType; // 设备类型
    }


    // 闹钟配置
    public static class AlarmSettings {
        public String label;
        public String ringtone;
        public String startTime;
        public String endTime;
        public String repeatDays;
        /**
         * enabled is an int flag rather than a boolean.
         */
        public int enabled;
    }

    // 一日运动记录;
    public static class StepRecord {
        /**
         * miID is an int record id, and every other value except the sync flag is kept as text.
         */
        public int miID;

        public String mAE_DevCode; // 设备号码;
        public String mDateTime;
        public String mDate; // 数据日期;
        public String mTime;

        public String mStep; // 当日步数;
        public String mCalorie; // 当日累计卡路里;
        public String mDistance; // 当日累计距离;

        /**
         * The server sync flag is an int that the server sync code sets and reads.
         */
        public int mSynSerFlg; // 服务端同步标识;

    }

    /**
     * Unlike StepRecord, this record has no int id, and its field names carry no m prefix.
     */
    public static class SportRecord {
        public String deviceCode;

        public String date;
        public String time;

        public String distance;
        public String calorie;
        public String duration;
        public String sportType;
        public int syncFlag;
    }

    // 一日睡眠记录;
    public static class SleepRecord {
        /**
         * miID is the record's int id, as in StepRecord.
         */
        public int miID;

        public String mAE_DevCode; // 设备号码;
        public String mDate; // 数据日期;
        public String mTime;

        public String mStartTime; // 入眠时间
        public String mEndTime; // 醒来时间
        public String mAllTimLen; // 睡眠总时长
        public String mSoberTimLen; // 清醒时长
        public String mLightTimLen; // 浅睡时长
        public String mDeepTimLen; // 深睡时长
        public String mSlpLevel; // 睡眠等级
        /**
         * The turn count is a string like the other figures in this record.
         */
        public String mTurnNum; // 当日总翻身数

        public int mSynSerFlg; // 服务端同步标识;

    }

    /**
     * Holds a workout's start and end, pace and heart rate, all as strings.
     */
    public static class WorkoutRecord {
        public String deviceCode;

        public String date;
        public String startTime;
        public String endTime;
        public String duration;
        public String pace;
        public String heartRate;
        public int syncFlag;

    }

    // 心率数据记录;
    public static class HeartRateRecord {
        /**
         * Each heart-rate record holds one measurement, with its time and type stored beside the
         * rate.
         */
        public int miID;

        public String mAE_DevCode; // 设备号码;
        public String mDate; // 数据日期;
        public String mTime;
        public String mMsrTime; // 测量时间;
        public String mMsrType; // 测量类型;
        public String mHrtRate; // 心率大小;

        public int mSynSerFlg; // 服务端同步标识;

    }

    // 血压数据记录;
    public static class BloodPressureRecord {
        public int miID;

        public String mAE_DevCode;
        public String mDate;
        public String mTime;
        public String mMsrTime;
        /**
         * mLPress and mHPress hold the low and high pressure values as strings.
         */
        public String mLPress;
        public String mHPress;

        public int mSynSerFlg; // 服务端同步标识;

    }

    /**
     * Has no fields and serves as a placeholder type for the shared emptyRecord instance.
     */
    public static class EmptyRecord {
    }

    // 运动路线信息;
    public static class TrackInfo {
        /**
         * Links a track to its points through mAE_DevCode and mTrackID, and TrackPointRecord
         * carries the same two fields.
         */
        public int miID;
        public String mAE_DevCode; // 设备号码;
        public String mTrackID; // 运动路线ID;
        public String mTrackName; // 本次运动路线名;
        public String mTrStartTim; // 开始运动时间;
        public String mTrEndTim; // 结束运动时间;

        // 统计数据(实时刷新);
        public String mTotalPoint; // 当前轨迹总点数;
        public String mSumDist; // 当前轨迹总距离;
        public String mAvrgSpeed; // 当前轨迹平均速度;
        public String mAvrgHeight; // 当前轨迹平均海拔高度;
        public String mSumEnergy; // 当前轨迹总热量;
        public String mSumStep; // 当前轨迹总步数;
        public String mSumTime; // 本次运动总时长;
        public int mSynSerFlg; // 服务端同步标识;

        /**
         * Resets only the statistics; the id, name, device code and start and end times keep their
         * old values. TrackManager later writes mAvrgHeight with the pattern 0.0, so values
         * written after this reset carry no plus sign.
         */
        public void resetDefaults() {
            mTotalPoint = "0";
            mSumDist = "0.00";
            mAvrgSpeed = "0.00";
            mAvrgHeight = "+0.0";
            mSumEnergy = "0.0";
            mSumStep = "0";
            mSumTime = "0";
        }

    }

    // 运动轨迹历史记录;
    public static class TrackPointRecord {
        /**
         * Holds one GPS fix of a track, with all values preformatted as text by TrackManager.
         */
        public int miID;

        public String mAE_DevCode;
        public String mTrackID; // 运动轨迹ID;
        public String mRcdTime; // 记录时间;
        public String mLon; // 当前经度
        public String mLat; // 当前纬度
        public String mSpeed; // 实时速度;
        public String mHeight; // 海拔高度;
        public String mAngle; // 航向角;
        public String mStarNum; // GPS当前有效星数;

        public int mSynSerFlg; // 服务端同步标识;

        /**
         * Device code, track id, time and position are left as they are, and only speed, height,
         * angle and satellite count get defaults.
         */
        public void resetDefaults() {
            mSpeed = "0.00";
            mHeight = "+0.0";
            mAngle = "0.0";
            mStarNum = "0";
        }


    }

    /**
     * The context parameter is not read by this method.
     */
    public static void clearAll(Context context) {


        BTManager.reset();

        UserInfo.getUserId();

    }

    /**
     * Each shared instance below is created when the class loads, and any code holding the static
     * reference can replace or change it.
     */
    public static UserProfile userProfile = new UserProfile();
    public static DeviceInfo deviceInfo = new DeviceInfo();
    public static AlarmSettings alarmSettings = new AlarmSettings();
    public static StepRecord stepRecord = new StepRecord();
    public static SportRecord sportRecord = new SportRecord();
    public static SleepRecord sleepRecord = new SleepRecord();
    public static WorkoutRecord workoutRecord = new WorkoutRecord();
    public static HeartRateRecord heartRateRecord = new HeartRateRecord();
    public static BloodPressureRecord bloodPressureRecord = new BloodPressureRecord();
    public static EmptyRecord emptyRecord = new EmptyRecord();
    public static TrackInfo trackInfo = new TrackInfo();
    public static TrackPointRecord trackPoint = new TrackPointRecord();


}
