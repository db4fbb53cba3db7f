/*
 * Builds display strings for one device's step count, distance and energy on a given date, and
 * gathers recent calorie records for an energy page. Both entry methods look up the device and the
 * day's latest step record through the two shared static stores. They write the results into
 * static fields of DataRecords and then read them back, so a call with a null device code reuses
 * whatever record an earlier call left there. Stored distance and calorie values are divided by
 * ten before formatting.
 */
package com.melroRen.tjdmain.contr;

import android.text.TextUtils;

import com.evdeno.tjdmain.storage.PedoDayStore;
import com.evdeno.tjdmain.storage.DevListInfo;
import com.evdeno.tjdmain.icentre.UserInfo;
import com.evdeno.tjdmain.icentre.DataRecords;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：距离能量
 */
public class Health_DisEnergy
{
    private final static String TAG = "Health_DisEnergy";

    /**
     * Shared by every call; both entry methods query through these same instances.
     */
    public static DevListInfo mDevListInfoDO = new DevListInfo();
    public static PedoDayStore mAE_PedoDDO = new PedoDayStore();

    /**
     * Holds preformatted strings only; all fields stay null when a step record exists but its step
     * count is empty.
     */
    public static class DistancePageData {
        public String stepCnt;
        public String distance;
        public String distanceUnit;
        public String energy;
        public String disEnergy;
    }

    public static class EnergyPageData {
        public String energy;
        public List<EnergyDiz> mEnergyDiz;
    }

    public static class EnergyDiz {
        public String mDateTime;
        public String mCalorie;
    }

    /**
     * 距离能量
     * @param deviceCode 设备编码
     * @param dateStr    日期
     * @return 对象
     */
    public static DistancePageData GetDistance(String deviceCode, String dateStr) {
        DistancePageData diz = new DistancePageData();
        if (deviceCode != null) {
            // With a null device code these lookups are skipped, so the step record read below is
            // whatever an earlier call stored in DataRecords.
            DataRecords.alarmSettings = mDevListInfoDO.findByDevCode(deviceCode);
            //当前记录步数
            DataRecords.stepRecord = mAE_PedoDDO.queryLatestStepByDate(deviceCode, dateStr);
        }
        String unit = UserInfo.getUnit();
        if (DataRecords.stepRecord != null) {
            if (!TextUtils.isEmpty(DataRecords.stepRecord.mStep)) {
                // 当前步数（日）
                diz.stepCnt = DataRecords.stepRecord.mStep;
                // 距離
                boolean isKmOrMile = false;
                // The stored distance is divided by ten; Float.valueOf throws on a null or
                // non-numeric string. Example: "15000" gives 1500.0, which is over 1000, so the
                // kilometre or mile branch is taken.
                float fdistance = Float.valueOf(DataRecords.stepRecord.mDistance) / 10f;
                String distance = "";
                String distanceUnit = "";
                // Values above 1000 are shown in kilometres or miles with two decimals, and the
                // rest in metres or feet with one decimal. For 1500.0, 1.5 km formats as "1.50"
                // km, or 1.5 × 0.6213712 formats as "0.93" mile when the unit setting is "IN LB".
                if (fdistance > 1000) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    if (unit.equals("IN LB")) {
                        // 英寸、磅
                        distance = df.format(fdistance / 1000f * 0.6213712);
                        diz.distance = distance;
                        diz.distanceUnit = "mile";
                        distanceUnit = "mile";
                    } else {
                        distance = df.format(fdistance / 1000f);
                        diz.distance = distance;
                        diz.distanceUnit = "km";
                        distanceUnit = "km";
                    }
                    isKmOrMile = true;
                } else {
                    DecimalFormat df = new DecimalFormat("0.0");
                    if (unit.equals("IN LB")) {
                        // Metres to feet, e.g. 800.0 × 3.2808399 formats as "2624.7" ft.
                        distance = df.format(fdistance * 3.2808399);
                        diz.distance = distance;
                        diz.distanceUnit = "ft";
                        distanceUnit = "ft";
                    } else {
                        distance = df.format(fdistance);
                        diz.distance = distance;
                        diz.distanceUnit = "m";
                        distanceUnit = "m";
                    }
                }
                // 能量
                DecimalFormat df = new DecimalFormat("0.00");
                // Calories are stored at ten times the shown value: "1234" becomes 123.4 and is
                // formatted as "123.40".
                String energy = df.format(Float.valueOf(DataRecords.stepRecord.mCalorie) / 10f);
                diz.energy = energy;

                if (isKmOrMile) {
                    // Combined label, e.g. "1.50km|123.40kCal".
                    diz.disEnergy = distance + distanceUnit + "|" + energy + "kCal";
                } else {
                    diz.disEnergy = distance + distanceUnit + "|" + energy + "kCal";
                }

            }

        } else {
            // With no step record at all, fixed zero placeholders are returned in miles or
            // kilometres, depending on the unit setting.
            if (unit.equals("IN LB")){
                // 当前步数（日）
                diz.stepCnt = "00000";
                // 距離
                diz.distance = "0.00";
                diz.distanceUnit = "mile";

                // 能量
                diz.energy = "0000";

                diz.disEnergy = "0.0mile|0kCal";
            }else{
                // 当前步数（日）
                diz.stepCnt = "00000";
                // 距離
                diz.distance = "0.00";
                diz.distanceUnit = "km";

                // 能量
                diz.energy = "0000";
                diz.disEnergy = "0.0km|0kCal";
            }
        }


        return diz;
    }


    /**
     * 能量
     * @param deviceCode 设备编码
     * @param dateStr    日期
     * @return 对象
     */
    public static EnergyPageData GetEnergy(String deviceCode, String dateStr) {
        EnergyPageData diz = new EnergyPageData();
        if (deviceCode != null) {
            DataRecords.alarmSettings = mDevListInfoDO.findByDevCode(deviceCode);
            //当前记录步数
            DataRecords.stepRecord = mAE_PedoDDO.queryLatestStepByDate(deviceCode, dateStr);

            // 最近10条能量记录
            List<DataRecords.StepRecord> records = mAE_PedoDDO.queryRecentByDevice(deviceCode, 10);
            // mEnergyDiz stays null when the query gives null or no records, so callers must check
            // it before iterating.
            if (records != null && records.size() > 0) {
                List<EnergyDiz> eDiz = new ArrayList<>();
                for (int index = 0; index < records.size(); index++) {
                    EnergyDiz temp = new EnergyDiz();
                    DataRecords.StepRecord record = records.get(index);
                    // Calorie strings are copied as stored, without the divide-by-ten scaling
                    // applied to the energy field.
                    temp.mDateTime = record.mDateTime;
                    temp.mCalorie = record.mCalorie;
                    eDiz.add(temp);
                }
                diz.mEnergyDiz = eDiz;
            }

        }

        // When a record exists but its step count is empty, energy stays null rather than taking
        // the "0000" placeholder.
        if (DataRecords.stepRecord !=null){
            if (!TextUtils.isEmpty(DataRecords.stepRecord.mStep)){
                // 能量
                DecimalFormat df = new DecimalFormat("0.00");
                String energy = df.format(Float.valueOf(DataRecords.stepRecord.mCalorie) / 10f);
                diz.energy = energy;
            }
        }else{
            // 能量
            diz.energy = "0000";
        }




        return diz;
    }
}
