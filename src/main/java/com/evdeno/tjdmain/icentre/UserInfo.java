/*
 * Reads and writes the user profile in ICC_APPData through static accessors. The user id and name
 * live under fixed global keys. Gender, unit, time format, birthday, height and weight are keyed
 * by the current user id through getIdData, so changing the id switches which set of those values
 * is read. initDefaults fills in a default profile when no id is stored. GpsPoint carries one raw
 * fix into TrackManager.
 */
package com.evdeno.tjdmain.icentre;

import android.content.Context;

import com.evdeno.comm.utils.LocaleUtils;
import com.evdeno.comm.utils.TimeUtils;

public class UserInfo {


    // 用户信息管理

    // 无用户ID时写入默认用户信息
    public static void initDefaults(Context context) {
        // getUserId returns an empty string rather than null when no id is stored, so isEmpty is
        // safe to call here.
        String id = getUserId();
        if ((id.isEmpty()) || id.equals("")) {
            // The id is written first so that every per-id setter below stores its value under
            // "0000000000".
            setUserId("0000000000");
            setName("user");
            setBirthday(TimeUtils.formatNow("yyyy-MM-dd"));
            setGender("0");
            // A country code of CN gets metric defaults, and any other country gets imperial
            // values with the same time setting.
            if (LocaleUtils.getCountryCode(context).equals("CN")) {
                setUnit("CM KG");
                setTime("0");
                setHeight("170CM");
                setWeight("60KG");
            } else {
                setUnit("IN LB");
                setTime("0");
                setHeight("5'7\"ft-in");
                setWeight("132LB");
            }
        }
    }

    //// 基本设置

    // userID
    public static String getUserId() {
        // This key is global and not per id, because every per-id lookup needs this value first.
        return ICC_APPData.GetInstance().getStringData("myInfo_UserId");
    }

    public static void setUserId(String data) {
        ICC_APPData.GetInstance().setStringData("myInfo_UserId", data);
    }

    // 名字
    public static String getName() {
        // The name is also stored under a global key, so it does not change when the user id
        // changes.
        return ICC_APPData.GetInstance().getStringData("myInfo_name");
    }

    public static void setName(String data) {
        ICC_APPData.GetInstance().setStringData("myInfo_name", data);
    }

    // 性别
    public static String getGender() {
        // Each per-id getter calls getUserId, so every read goes to preferences twice.
        return ICC_APPData.GetInstance().getIdData("myInfo_gender", getUserId());
    }

    public static void setGender(String data) {
        // A setter that runs before any id is stored writes under an empty id, and that value is
        // no longer read once initDefaults sets an id.
        ICC_APPData.GetInstance().setIdData("myInfo_gender", getUserId(), data);
    }

    // 单位
    public static String getUnit() {
        return ICC_APPData.GetInstance().getIdData("myInfo_unit", getUserId());
    }

    public static void setUnit(String data) {
        ICC_APPData.GetInstance().setIdData("myInfo_unit", getUserId(), data);
    }

    // 时间制式
    public static String getTime() {
        return ICC_APPData.GetInstance().getIdData("myInfo_time", getUserId());
    }

    public static void setTime(String data) {
        ICC_APPData.GetInstance().setIdData("myInfo_time", getUserId(), data);
    }

    // 生日
    public static String getBirthday() {
        return ICC_APPData.GetInstance().getIdData("myInfo_birthday", getUserId());
    }

    public static void setBirthday(String data) {
        ICC_APPData.GetInstance().setIdData("myInfo_birthday", getUserId(), data);
    }

    // 身高
    public static String getHeight() {
        return ICC_APPData.GetInstance().getIdData("myInfo_height", getUserId());
    }

    public static void setHeight(String data) {
        ICC_APPData.GetInstance().setIdData("myInfo_height", getUserId(), data);
    }

    // 体重
    public static String getWeight() {
        return ICC_APPData.GetInstance().getIdData("myInfo_weight", getUserId());
    }

    public static void setWeight(String data) {
        ICC_APPData.GetInstance().setIdData("myInfo_weight", getUserId(), data);
    }

    /**
     * Holds one raw GPS fix; UpdateTrackHis and UpdateTrackTemp format its numbers into text, and
     * height also adds to TrackManager.totalHeight.
     */
    public static class GpsPoint {
        public double lon; // 当前经度
        public double lat; // 当前纬度
        public float speed; // 实时速度;
        public int starNum; // GPS当前有效星数;
        public double height; // 海拔高度;
        public float angle; // 航向角;
        public int signalLevel; // 信号强度等级;

    }


}
