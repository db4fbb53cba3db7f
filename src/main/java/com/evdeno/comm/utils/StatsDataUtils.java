/*
 * Turns stored step, sleep, heart-rate and blood-pressure rows for one device into fixed-length
 * arrays of chart slots, and writes new heart-rate and blood-pressure readings. Every query method
 * follows the same path. It builds a time or date window from the given "yyyy-MM-dd" date and
 * fetches rows from the matching store. It then creates one placeholder slot per hour (24), per
 * day of the last 31 days, or per month of the last 12, and matches each row to its slot by hour,
 * date or "yyyy-MM" key, where it replaces, sums or averages. A null device code or an empty
 * result makes every query return null rather than an array of empty slots. toIntSafe turns the
 * stored numeric strings into ints for all summing and averaging.
 */
package com.evdeno.comm.utils;

import com.evdeno.tjdmain.devices.DeviceCodeHelper;
import com.evdeno.tjdmain.icentre.DataRecords;
import com.evdeno.tjdmain.storage.BloodPressureDao;
import com.evdeno.tjdmain.storage.HeartRateDao;
import com.evdeno.tjdmain.storage.PedoDayStore;
import com.evdeno.tjdmain.storage.PedoHistoryStore;
import com.evdeno.tjdmain.storage.SleepDao;
import com.evdeno.tjdmain.storage.SleepRecordDao;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 统计数据工具类
 *
 */
public class StatsDataUtils {

    /**
     * 日计步详情
     */
    public static DataRecords.StepRecord[] getHourlyActivity(String AE_DevCode,String date){
        // Stays null unless the query finds at least one row; only then are all 24 hour slots
        // created, so hours without data still appear as empty records rather than gaps.
        DataRecords.StepRecord[] mStepRcd = null;

        //查询步数
        List<DataRecords.SportRecord> sportRcds = null;
        PedoHistoryStore pedoHistoryStore = new PedoHistoryStore();
        // With a null device code no query runs, sportRcds stays null and the method returns null.
        if(AE_DevCode != null){
            // The window covers the whole calendar day, from the first to the last second, in the
            // same "yyyy-MM-dd HH:mm:ss" form used to read each row's hour below.
            sportRcds = pedoHistoryStore.queryByDateRange(AE_DevCode,
                    date+" 00:00:00",
                    date+" 23:59:59");
        }

        if(sportRcds!=null){
            if(sportRcds.size()>0){
                mStepRcd = new DataRecords.StepRecord[24];
                for(int i=0;i<24;i++){
                    mStepRcd[i] = new DataRecords.StepRecord();
                }
                for(int i=0;i<sportRcds.size();i++){
                    // The row's hour of day becomes its slot index; a row stamped 14:05:00 gives
                    // "14", which parses to 14 and lands in slot 14.
                    String hour = TimeUtils.convertDateFormat(sportRcds.get(i).date,"yyyy-MM-dd HH:mm:ss","HH");
                    int index = Integer.valueOf(hour);
                    if(index>=0&&index<24){
                        // Several rows in one hour share a slot. The device code, date and time
                        // end up taken from the last row read, while the three numeric fields are
                        // running sums, and toIntSafe counts a slot's initially empty value as 0.
                        mStepRcd[index].mAE_DevCode = sportRcds.get(i).deviceCode;
                        mStepRcd[index].mDate = sportRcds.get(i).time;
                        mStepRcd[index].mTime = hour;
                        mStepRcd[index].mDistance = String.valueOf(toIntSafe(
                                mStepRcd[index].mDistance) + toIntSafe(sportRcds.get(i).calorie));
                        mStepRcd[index].mStep = String.valueOf(toIntSafe(
                                mStepRcd[index].mStep) + toIntSafe(sportRcds.get(i).duration));
                        mStepRcd[index].mCalorie = String.valueOf(toIntSafe(
                                mStepRcd[index].mCalorie) + toIntSafe(sportRcds.get(i).distance));
                    }
                }
            }
        }
        return mStepRcd;
    }

    /**
     * 周计步详情
     */
    public static DataRecords.StepRecord[] getWeeklyActivity(String AE_DevCode,String date){
        // Fills 31 daily slots exactly like the monthly method, then keeps only the last seven of
        // them.
        DataRecords.StepRecord[] mStepRcd = null;
        List<DataRecords.StepRecord> pedoRcds = null;
        PedoDayStore pedoDayStore = new PedoDayStore();
        if(AE_DevCode!=null){
            // The start is 30 days before date and the end is date itself, so the range spans 31
            // calendar days when both ends are included.
            pedoRcds = pedoDayStore.queryByDateRange(AE_DevCode,
                    //计算日期文字串之减法
                    TimeUtils.addDays(date, "yyyy-MM-dd", -30),
                    date,
                    0);
        }
        if(pedoRcds!=null){
            if(pedoRcds.size()>0){
                mStepRcd = new DataRecords.StepRecord[31];
                for(int i=0;i<31;i++){
                    mStepRcd[i] = new DataRecords.StepRecord();
                    // Slot i holds the day that is 30 - i days before date, so slot 30 is date
                    // itself and slot 0 is 30 days earlier. These strings are the keys the stored
                    // rows are matched against.
                    mStepRcd[i].mDate = TimeUtils.addDays(date, "yyyy-MM-dd", -30+i);
                }
                for(int i=0;i<pedoRcds.size();i++){
                    for(int j=0;j<31;j++){
                        // A matching stored row replaces the placeholder outright instead of being
                        // merged into it. Because the row keeps the same mDate, a later row with
                        // the same date still matches and replaces it, so the last one in the list
                        // wins.
                        if(mStepRcd[j].mDate.equals(pedoRcds.get(i).mDate)){
                            mStepRcd[j] = pedoRcds.get(i);
                        }
                    }
                }
            }
        }
        // Built only under the same non-empty condition as mStepRcd, so it is null exactly when
        // mStepRcd is null.
        DataRecords.StepRecord[] result = null;
        if(pedoRcds!=null) {
            if (pedoRcds.size() > 0) {
                result = new DataRecords.StepRecord[7];
                // Copies slots 24 to 30 into positions 0 to 6: the six days before date followed
                // by date itself, oldest first.
                for(int i=24,j=0;i<31;i++,j++) {
                    result[j] = mStepRcd[i];
                }
            }
        }
        return result;
    }

    /**
     * 月计步详情
     */
    public static DataRecords.StepRecord[] getMonthlyActivity(String AE_DevCode,String date){
        // Same 31-day fill as the weekly method, but all daily slots are returned, oldest first,
        // with slot 30 being date; days without a stored row keep a placeholder carrying only
        // mDate.
        DataRecords.StepRecord[] mStepRcd = null;
        List<DataRecords.StepRecord> pedoRcds =null;
        PedoDayStore pedoDayStore = new PedoDayStore();
        if(AE_DevCode!=null){
            pedoRcds = pedoDayStore.queryByDateRange(AE_DevCode,
                    //计算日期文字串之减法
                    TimeUtils.addDays(date, "yyyy-MM-dd", -30),
                    date,
                    0);
        }
        if(pedoRcds!=null){
            if(pedoRcds.size()>0){
                mStepRcd = new DataRecords.StepRecord[31];
                for(int i=0;i<31;i++){
                    mStepRcd[i] = new DataRecords.StepRecord();
                    mStepRcd[i].mDate = TimeUtils.addDays(date, "yyyy-MM-dd", -30+i);
                }
                for(int i=0;i<pedoRcds.size();i++){
                    for(int j=0;j<31;j++){
                        if(mStepRcd[j].mDate.equals(pedoRcds.get(i).mDate)){
                            mStepRcd[j] = pedoRcds.get(i);
                        }
                    }
                }
            }
        }
        return mStepRcd;
    }

    /**
     * 年计步详情
     */
    public static DataRecords.StepRecord[] getYearlyActivity(String AE_DevCode,String date){
        DataRecords.StepRecord[] mStepRcd = null;
        List<DataRecords.StepRecord> pedoRcds = null;
        PedoDayStore pedoDayStore = new PedoDayStore();

        if(AE_DevCode!=null){
            // The query starts on the first day of the month eleven months back, so that whole
            // month is counted. For a date in December the start is the first of January of the
            // same year, and the end is date itself.
            String startDate = TimeUtils.convertDateFormat(
                    //计算日期文字串之减法
                    TimeUtils.addMonths(date,"yyyy-MM-dd",-11),"yyyy-MM-dd","yyyy-MM")
                    +"-01" ;
            pedoRcds = pedoDayStore.queryByDateRange(AE_DevCode,
                    startDate,date ,0);
        }
        if(pedoRcds!=null){
            if(pedoRcds.size()>0){
                mStepRcd = new DataRecords.StepRecord[12];
                for(int i=0;i<12;i++){
                    // Each slot key is a "yyyy-MM" string; slot 11 is date's own month and slot 0
                    // is eleven months earlier.
                    String startDate = TimeUtils.convertDateFormat(
                            //计算日期文字串之减法
                            TimeUtils.addMonths(date,"yyyy-MM-dd",-11+i),"yyyy-MM-dd","yyyy-MM");
                    mStepRcd[i] = new DataRecords.StepRecord();
                    mStepRcd[i].mDate = startDate;
                }
                for(int i=0;i<pedoRcds.size();i++){
                    // Each daily row is reduced to its month key so all days of one month land in
                    // the same slot.
                    String month = TimeUtils.convertDateFormat(pedoRcds.get(i).mDate,"yyyy-MM-dd","yyyy-MM");
                    for(int j=0;j<12;j++){
                        if (mStepRcd[j].mDate.equals(month)) {
                            // Distance, steps and calories are summed over the month, while device
                            // code, timestamps and time come from the last matching row.
                            mStepRcd[j].mAE_DevCode = pedoRcds.get(i).mAE_DevCode;
                            mStepRcd[j].mDateTime = pedoRcds.get(i).mDateTime;
                            mStepRcd[j].mDate = pedoRcds.get(i).mDate;
                            mStepRcd[j].mTime = pedoRcds.get(i).mTime;
                            mStepRcd[j].mDistance = String.valueOf(toIntSafe(
                                    mStepRcd[j].mDistance)+ toIntSafe(pedoRcds.get(i).mDistance));
                            mStepRcd[j].mStep = String.valueOf(toIntSafe(
                                    mStepRcd[j].mStep)+toIntSafe(pedoRcds.get(i).mStep));
                            mStepRcd[j].mCalorie = String.valueOf(toIntSafe(
                                    mStepRcd[j].mCalorie)+ toIntSafe(pedoRcds.get(i).mCalorie));
                            // The slot's mDate was just set to the row's full day and must be put
                            // back to the month key. Otherwise the next row of the same month
                            // would no longer match this slot and its values would be lost.
                            mStepRcd[j].mDate = month;
                        }
                    }
                }
            }
        }
        return mStepRcd;
    }

    /**
     * 计步统计
     */
    public static String getActivitySummary(String AE_DevCode){
        List<DataRecords.StepRecord> pedoRcds = null;
        PedoDayStore pedoDayStore = new PedoDayStore();
        if(AE_DevCode!=null){
            // Reads every stored daily row for the device, with no date limit, so the summary
            // covers the device's full history.
            pedoRcds = pedoDayStore.queryAllByDevice(AE_DevCode);
        }
        int avrStep = 0;
        int maxStep = 0;
        int sumDistance = 0;
        DataRecords.StepRecord mStep = new DataRecords.StepRecord();
        int stepNum = 0;
        if(pedoRcds!=null) {
            if (pedoRcds.size() > 0) {

                for (int i = 0; i < pedoRcds.size(); i++) {

                    mStep.mAE_DevCode = pedoRcds.get(i).mAE_DevCode;
                    mStep.mDateTime = pedoRcds.get(i).mDateTime;
                    mStep.mDate = pedoRcds.get(i).mDate;
                    mStep.mTime = pedoRcds.get(i).mTime;

                    // Distance is accumulated as a raw integer and scaled only when the result
                    // string is built.
                    sumDistance += toIntSafe(pedoRcds.get(i).mDistance);

                    // stepNum is one day's steps; avrStep first collects the total and becomes the
                    // average only after the loop.
                    stepNum = toIntSafe(pedoRcds.get(i).mStep);

                    avrStep += stepNum;
                    if (stepNum > maxStep) {
                        maxStep = stepNum;
                    }
                }
                // Reached only for a non-empty list, so the divisor is never zero. Integer
                // division truncates: days of 1000, 2500 and 3001 steps give 6501 / 3 = 2167, with
                // maxStep 3001.
                avrStep = avrStep / pedoRcds.size();
            }
        }

        // The pattern "0.0" prints one decimal. A distance total of 123456 becomes 12.3456 after
        // the two divisions and prints as "12.3".
        DecimalFormat df = new DecimalFormat("0.0");
        // Packs average steps, maximum steps and scaled distance into one string separated by
        // "@@@", for example "2167@@@3001@@@12.3"; with no rows or a null device code it is
        // "0@@@0@@@0.0".
        String result = avrStep+
                "@@@"+maxStep+"@@@"
                +df.format(sumDistance/10.0f/1000.0f);

        return result;
    }

    /**
     * 日睡眠
     */
    public static DataRecords.SleepRecord getDailySleepSummary(String AE_DevCode,String date){
        DataRecords.SleepRecord mSleepRecord = null;
        SleepRecordDao sleepRecordDao = new SleepRecordDao();
        List<DataRecords.WorkoutRecord> sleepRcds =null;
        if(AE_DevCode!=null){
            // The night window runs from 22:00 on date to 12:00 on the following day.
            sleepRcds = sleepRecordDao.findByTimeRange(AE_DevCode,
                    date+" 22:00:00",
                    TimeUtils.addDays(date, "yyyy-MM-dd", 1)+" 12:00:00");
        }
        String _sDate="",_eDate="";
        int soberTotal =0;
        int lightTotal =0;
        int deepTotal =0;
        if(sleepRcds!=null){
            // At least two rows are required because every stage length is measured from one row
            // to the next; with zero or one row the method returns null.
            if(sleepRcds.size()>1){
                mSleepRecord = new DataRecords.SleepRecord();
                for(int i=0;i<sleepRcds.size();i++) {
                    LogUtil.debug("StatsDataUtils", "sleep rcd=" + sleepRcds.get(i).date + " mSlpMode =" + sleepRcds.get(i).duration);
                }
                // Each row marks the start of a stage that lasts until the next row's time; the
                // last row only closes the previous interval and adds nothing of its own. The
                // duration field carries the stage code: "0" counts as awake, "1" as light, "2" as
                // deep, and any other code is skipped.
                for(int i=0;i<sleepRcds.size()-1;i++){
                    _sDate = sleepRcds.get(i).date;
                    _eDate = sleepRcds.get(i+1).date;
                    if(sleepRcds.get(i).duration.equals("0")) {
                        // The millisecond gap between the two row times is divided down to whole
                        // seconds before it is added.
                        soberTotal += TimeUtils.millisBetween(_sDate, _eDate)/1000;
                    }else if(sleepRcds.get(i).duration.equals("1")){
                        lightTotal += TimeUtils.millisBetween(_sDate, _eDate)/1000;
                    }else if(sleepRcds.get(i).duration.equals("2")){
                        deepTotal += TimeUtils.millisBetween(_sDate, _eDate)/1000;
                    }
                }
                // Totals are reported in hours with one decimal: 5400 seconds gives "1.5".
                DecimalFormat df = new DecimalFormat("0.0");
                mSleepRecord.mSoberTimLen = df.format(soberTotal/3600f);
                mSleepRecord.mLightTimLen = df.format(lightTotal/3600f);
                mSleepRecord.mDeepTimLen = df.format(deepTotal/3600f);
                // The record's day is the day of the first row in the window, which is the
                // following day if the first row falls after midnight.
                mSleepRecord.mDate = TimeUtils.convertDateFormat(
                        sleepRcds.get(0).date,
                        "yyyy-MM-dd HH:mm:ss",
                        "yyyy-MM-dd");

            }
        }
        return mSleepRecord;
    }

    /**
     *  睡眠记录
     */
    public static DataRecords.SleepRecord getSleepRecord(String AE_DevCode,String date,String startTime,String endTime){
        DataRecords.SleepRecord mSleepRecord = null;

        SleepRecordDao sleepRecordDao = new SleepRecordDao();
        List<DataRecords.WorkoutRecord> sleepRcds = null;
        if(AE_DevCode!=null) {
            // startTime is appended to date and endTime to the following day, so the window always
            // crosses midnight.
            sleepRcds = sleepRecordDao.findByTimeRange(AE_DevCode,
                    date + " " + startTime,
                    TimeUtils.addDays(date, "yyyy-MM-dd", 1) + " " + endTime);
        }
        String _sDate="",_eDate="";
        int soberTotal =0;
        int lightTotal =0;
        int deepTotal =0;
        int total =0;
        if(sleepRcds!=null) {
            // Two or more rows use the interval rule; exactly one row is handled in its own
            // branch, and no rows leave the result null.
            if (sleepRcds.size() > 1) {
                mSleepRecord = new DataRecords.SleepRecord();

                for(int i=0;i<sleepRcds.size();i++){
                    LogUtil.debug("StatsDataUtils", "sleep rcd=" + sleepRcds.get(i).date + " mSlpMode =" + sleepRcds.get(i).duration);
                }

                // Uses the same row-to-next-row rule as the daily summary. In addition, the first
                // row is credited with the span from the window start to its own time, under its
                // own stage. All totals stay in whole seconds.
                for(int i = 0; i< sleepRcds.size()-1; i++){
                    _sDate = sleepRcds.get(i).date;
                    _eDate = sleepRcds.get(i+1).date;
                    if(sleepRcds.get(i).duration.equals("0")) {
                        if(i == 0) {
                            soberTotal += TimeUtils.millisBetween(date + " " + startTime, _sDate)/1000;
                        }
                        soberTotal += TimeUtils.millisBetween(_sDate, _eDate)/1000;
                    }else if(sleepRcds.get(i).duration.equals("1")){
                        if(i == 0) {
                            lightTotal += TimeUtils.millisBetween(date + " " + startTime, _sDate)/1000;
                        }
                        lightTotal += TimeUtils.millisBetween(_sDate, _eDate)/1000;
                    }else if(sleepRcds.get(i).duration.equals("2")){
                        if(i == 0) {
                            deepTotal += TimeUtils.millisBetween(date + " " + startTime, _sDate)/1000;
                        }
                        deepTotal += TimeUtils.millisBetween(_sDate, _eDate)/1000;
                    }
                }

                mSleepRecord.mSoberTimLen = String.valueOf(soberTotal);/**清醒时长，秒*/
                mSleepRecord.mLightTimLen = String.valueOf(lightTotal);/**轻睡时长，秒*/
                mSleepRecord.mDeepTimLen = String.valueOf(deepTotal);/**深睡时长，秒*/
                // Start time, day and clock time all come from the first row in the window.
                mSleepRecord.mStartTime = sleepRcds.get(0).date;
                mSleepRecord.mDate = TimeUtils.convertDateFormat(sleepRcds.get(0).date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                mSleepRecord.mTime = TimeUtils.convertDateFormat(sleepRcds.get(0).date, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss");
                // Total sleep is light plus deep only; awake seconds are left out, and this total
                // drives the level rating below.
                total = lightTotal + deepTotal;/**总时长，秒*/
                mSleepRecord.mAllTimLen = String.valueOf(total);
                mSleepRecord.mTurnNum = "0";//翻身次数，无
                mSleepRecord.mSlpLevel = "0";/**睡眠等级，无*/


            }else if(sleepRcds.size() ==1){
                mSleepRecord = new DataRecords.SleepRecord();
                _sDate = date + " " + startTime;
                // With a single row there is no following row, so the only span measured is from
                // the window start to that row, credited to the row's stage; nothing after the row
                // is counted.
                _eDate = sleepRcds.get(0).date;
                if(sleepRcds.get(0).duration.equals("0")) {
                    soberTotal += TimeUtils.millisBetween(_sDate, _eDate)/1000;
                }else if(sleepRcds.get(0).duration.equals("1")){
                    lightTotal += TimeUtils.millisBetween(_sDate, _eDate)/1000;
                }else if(sleepRcds.get(0).duration.equals("2")){
                    deepTotal += TimeUtils.millisBetween(_sDate, _eDate)/1000;
                }
                mSleepRecord.mSoberTimLen = String.valueOf(soberTotal);/**清醒时长，秒*/
                mSleepRecord.mLightTimLen = String.valueOf(lightTotal);/**轻睡时长，秒*/
                mSleepRecord.mDeepTimLen = String.valueOf(deepTotal);/**深睡时长，秒*/
                mSleepRecord.mStartTime = sleepRcds.get(0).date;
                mSleepRecord.mDate = TimeUtils.convertDateFormat(sleepRcds.get(0).date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                mSleepRecord.mTime = TimeUtils.convertDateFormat(sleepRcds.get(0).date, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss");
                total = lightTotal + deepTotal;/**总时长，秒*/
                mSleepRecord.mAllTimLen = String.valueOf(total);
                mSleepRecord.mTurnNum = "0";//翻身次数，无
                mSleepRecord.mSlpLevel = "0";/**睡眠等级，无*/
            }

            // Runs after either branch and overrides the "0" placeholder level. Under 7200 seconds
            // rates "0" and 7200 up to 21599 rates "1". From 21600 it rates "2" only when deep
            // sleep reaches 14400 seconds, else "1". For example, 10800 light plus 14400 deep
            // gives 25200 and rates "2".
            if(mSleepRecord != null){
                // The device code is copied from the first row, which exists in both branches that
                // reach here.
                mSleepRecord.mAE_DevCode = sleepRcds.get(0).deviceCode;

                if(total < 2*60*60){
                    mSleepRecord.mSlpLevel = "0";/**睡眠等级，无*/
                }else if(total >= 2*60*60 && total < 6*60*60){
                    mSleepRecord.mSlpLevel = "1";/**睡眠等级，差*/
                }else if(total >= 6*60*60){
                    if(deepTotal >= 4*60*60){
                        mSleepRecord.mSlpLevel = "2";/**睡眠等级，好*/
                    }else{
                        mSleepRecord.mSlpLevel = "1";/**睡眠等级，差*/
                    }
                }

            }
        }

        return mSleepRecord;
    }
    /**
     *  周睡眠汇总
     */
    public static DataRecords.SleepRecord[] getWeeklySleep(String AE_DevCode,String date){
        // Daily sleep rows replace the placeholder slot for their date, with the last row of a
        // date winning. Only slots 24 to 30, the seven days ending with date, are returned.
        DataRecords.SleepRecord[] mSleepRecord = null;
        SleepDao sleepDao = new SleepDao();
        List<DataRecords.SleepRecord> sleepRcds = null;
        if(AE_DevCode!=null){
            sleepRcds = sleepDao.queryByDateRange(AE_DevCode,
                    //计算日期文字串之减法
                    TimeUtils.addDays(date, "yyyy-MM-dd", -30),
                    date,
                    0);
        }
        if(sleepRcds!=null){
            if(sleepRcds.size()>0){
                // Slot i is keyed to the day 30 - i days before date, so slot 30 is date itself.
                mSleepRecord = new DataRecords.SleepRecord[31];
                for(int i=0;i<31;i++){
                    mSleepRecord[i] = new DataRecords.SleepRecord();
                    mSleepRecord[i].mDate = TimeUtils.addDays(date, "yyyy-MM-dd", -30+i);
                }
                for(int i=0;i<sleepRcds.size();i++){
                    for(int j=0;j<31;j++){
                        if(mSleepRecord[j].mDate.equals(sleepRcds.get(i).mDate)){
                            mSleepRecord[j] = sleepRcds.get(i);
                        }
                    }
                }
            }
        }
        DataRecords.SleepRecord[] result = null;
        if(sleepRcds!=null) {
            if (sleepRcds.size() > 0) {
                result = new DataRecords.SleepRecord[7];
                // Slots 24 to 30 become result positions 0 to 6, oldest first.
                for (int i = 24, j = 0; i < 31; i++, j++) {
                    result[j] = mSleepRecord[i];
                }
            }
        }
        return result;
    }
    /**
     *  月睡眠汇总
     */
    public static DataRecords.SleepRecord[] getMonthlySleep(String AE_DevCode,String date){
        // Same 31-day fill as the weekly method, returning every daily slot; days with no stored
        // row keep a placeholder holding only mDate.
        DataRecords.SleepRecord[] mSleepRecord = null;
        List<DataRecords.SleepRecord> sleepRcds = null;
        SleepDao sleepDao = new SleepDao();
        if(AE_DevCode!=null){
            sleepRcds = sleepDao.queryByDateRange(AE_DevCode,
                    //计算日期文字串之减法
                    TimeUtils.addDays(date, "yyyy-MM-dd", -30),
                    date,
                    0);
        }
        if(sleepRcds!=null){
            if(sleepRcds.size()>0){
                mSleepRecord = new DataRecords.SleepRecord[31];
                for(int i=0;i<31;i++){
                    mSleepRecord[i] = new DataRecords.SleepRecord();
                    mSleepRecord[i].mDate = TimeUtils.addDays(date, "yyyy-MM-dd", -30+i);
                }
                for(int i=0;i<sleepRcds.size();i++){
                    for(int j=0;j<31;j++){
                        if(mSleepRecord[j].mDate.equals(sleepRcds.get(i).mDate)){
                            mSleepRecord[j] = sleepRcds.get(i);
                        }
                    }
                }
            }
        }
        return mSleepRecord;
    }

    /**
     *  年睡眠汇总
     */
    public static DataRecords.SleepRecord[] getYearlySleep(String AE_DevCode,String date){
        DataRecords.SleepRecord[] mSleepRecord = null;
        List<DataRecords.SleepRecord> sleepRcds =null;
        SleepDao sleepDao = new SleepDao();

        if(AE_DevCode!=null){
            // The query starts on the first day of the month eleven months back, so the oldest
            // month is covered from its first day.
            String startDate = TimeUtils.convertDateFormat(
                    //计算日期文字串之减法
                    TimeUtils.addMonths(date, "yyyy-MM-dd", -11),"yyyy-MM-dd","yyyy-MM")+"-01";
            sleepRcds = sleepDao.queryByDateRange(AE_DevCode,
                    startDate,
                    date,
                    0);
        }
        if(sleepRcds!=null){
            if(sleepRcds.size()>0){
                mSleepRecord = new DataRecords.SleepRecord[12];
                for(int i=0;i<12;i++){
                    String startDate = TimeUtils.convertDateFormat(
                            //计算日期文字串之减法
                            TimeUtils.addMonths(date, "yyyy-MM-dd", -11+i),"yyyy-MM-dd","yyyy-MM");
                    mSleepRecord[i] = new DataRecords.SleepRecord();
                    // Slot keys are "yyyy-MM" strings from eleven months back up to date's own
                    // month in slot 11.
                    mSleepRecord[i].mDate = startDate;
                }
                for(int i=0;i<sleepRcds.size();i++){
                    // Each daily row is reduced to its month key so all nights of one month meet
                    // in one slot.
                    String month = TimeUtils.convertDateFormat(sleepRcds.get(i).mDate,"yyyy-MM-dd","yyyy-MM");
                    for(int j=0;j<12;j++){
                        if (mSleepRecord[j].mDate.equals(month)) {
                            // Only the total sleep length is summed per month. Device code, time
                            // and start time come from the last matching row of that month.
                            mSleepRecord[j].mAE_DevCode = sleepRcds.get(i).mAE_DevCode;
                            mSleepRecord[j].mDate = sleepRcds.get(i).mDate;
                            mSleepRecord[j].mTime = sleepRcds.get(i).mTime;
                            mSleepRecord[j].mStartTime = sleepRcds.get(i).mStartTime;//睡眠开始时间
                            mSleepRecord[j].mAllTimLen = String.valueOf(toIntSafe(
                                    mSleepRecord[j].mAllTimLen)
                                    +toIntSafe(sleepRcds.get(i).mAllTimLen));//总时长
                            // Puts the month key back after the row's day was copied in. Without
                            // this, later rows of the same month would not match and their lengths
                            // would be dropped.
                            mSleepRecord[j].mDate = month;//日期
                        }
                    }
                }
            }
        }
        return mSleepRecord;
    }

    /**
     * 日心率汇总
     */
    public static DataRecords.HeartRateRecord[] getHourlyHeartRate(String AE_DevCode,String date){
        DataRecords.HeartRateRecord[] mHeartRateRecord = null;
        List<DataRecords.HeartRateRecord> heartRateRcds =null;
        HeartRateDao heartRateDao = new HeartRateDao();
        if(AE_DevCode!=null){
            // The window covers all of date, from the first to the last second of the day.
            heartRateRcds = heartRateDao.queryByTime(AE_DevCode,
                    date+" 00:00:00",
                    date+" 23:59:59");
        }
        if(heartRateRcds!=null){
            if(heartRateRcds.size()>0){
                mHeartRateRecord = new DataRecords.HeartRateRecord[24];
                int[] sum = new int[24], n = new int[24]; // each hour's readings, summed and counted for their mean
                for(int i=0;i<24;i++){
                    mHeartRateRecord[i] = new DataRecords.HeartRateRecord();
                }
                for(int i=0;i<heartRateRcds.size();i++){
                    String hour = TimeUtils.convertDateFormat(
                            heartRateRcds.get(i).mMsrTime,
                            "yyyy-MM-dd HH:mm:ss",
                            "HH");
                    // The reading's hour of day is the slot index, e.g. a reading at 08:30:00 goes
                    // to slot 8.
                    int index = Integer.valueOf(hour);
                    if(index>=0&&index<24){
                        // Descriptive fields of an hour slot come from the last reading in that
                        // hour.
                        mHeartRateRecord[index].mAE_DevCode = heartRateRcds.get(i).mAE_DevCode;
                        mHeartRateRecord[index].mMsrTime = heartRateRcds.get(i).mMsrTime;
                        mHeartRateRecord[index].mDate = heartRateRcds.get(i).mDate;
                        mHeartRateRecord[index].mTime = hour;
                        mHeartRateRecord[index].mMsrType = heartRateRcds.get(i).mMsrType;
                        sum[index] += toIntSafe(heartRateRcds.get(i).mHrtRate);
                        // The pre-increment counts this reading before dividing, so the slot
                        // always holds the integer mean so far. Readings 70, 75 and 81 in one hour
                        // give sums 70, 145 and 226 and means 70, 72 and 75.
                        mHeartRateRecord[index].mHrtRate = String.valueOf(sum[index] / ++n[index]);
                    }
                }
            }
        }
        return mHeartRateRecord;
    }
    /**
     * 周心率汇总
     */
    public static DataRecords.HeartRateRecord[] getWeeklyHeartRate(String AE_DevCode,String date){
        DataRecords.HeartRateRecord[] mHeartRateRecord = null;
        List<DataRecords.HeartRateRecord> heartRateRecords =null;
        HeartRateDao heartRateDao = new HeartRateDao();
        if(AE_DevCode!=null){
            // Queries the 31 days ending at date, although only the last seven are returned.
            heartRateRecords = heartRateDao.queryByDate(AE_DevCode,
                    //计算日期文字串之减法
                    TimeUtils.addDays(date, "yyyy-MM-dd", -30),
                    date,
                    0);
        }
        if(heartRateRecords!=null){
            if(heartRateRecords.size()>0){
                mHeartRateRecord = new DataRecords.HeartRateRecord[31];
                int[] sum = new int[31], n = new int[31]; // each day's readings, summed and counted for their mean
                for(int i=0;i<31;i++){
                    mHeartRateRecord[i] = new DataRecords.HeartRateRecord();
                    // Slot i is keyed to the day 30 - i days before date.
                    mHeartRateRecord[i].mDate = TimeUtils.addDays(date, "yyyy-MM-dd", -30+i);
                }
                for(int i=0;i<heartRateRecords.size();i++){
                    for(int j=0;j<31;j++){
                        if(mHeartRateRecord[j].mDate.equals(heartRateRecords.get(i).mDate)){
                            sum[j] += toIntSafe(heartRateRecords.get(i).mHrtRate);
                            // The slot is replaced by the stored row object itself, whose mHrtRate
                            // is then overwritten with the day's running mean. The raw values live
                            // in sum and n, so later rows of the same day fold into the same mean,
                            // and the queried rows are changed in place.
                            mHeartRateRecord[j] = heartRateRecords.get(i);
                            mHeartRateRecord[j].mHrtRate = String.valueOf(sum[j] / ++n[j]);
                        }
                    }
                }
            }
        }
        DataRecords.HeartRateRecord[] result = null;
        if(heartRateRecords!=null) {
            if (heartRateRecords.size() > 0) {
                result = new DataRecords.HeartRateRecord[7];
                // Returns slots 24 to 30, the seven days ending with date, oldest first.
                for (int i = 24, j = 0; i < 31; i++, j++) {
                    result[j] = mHeartRateRecord[i];
                }
            }
        }
        return result;
    }
    /**
     * 月心率汇总
     */
    public static DataRecords.HeartRateRecord[] getMonthlyHeartRate(String AE_DevCode,String date){
        // Same daily averaging as the weekly method, but all 31 slots are returned; slot 30 is
        // date and days without readings keep a placeholder holding only mDate.
        DataRecords.HeartRateRecord[] mHeartRateRecord = null;
        List<DataRecords.HeartRateRecord>  heartRateRecords =null;
        HeartRateDao heartRateDao = new HeartRateDao();
        if(AE_DevCode!=null){
            heartRateRecords = heartRateDao.queryByDate(AE_DevCode,
                    //计算日期文字串之减法
                    TimeUtils.addDays(date, "yyyy-MM-dd", -30),
                    date,
                    0);
        }
        if(heartRateRecords!=null){
            if(heartRateRecords.size()>0){
                mHeartRateRecord = new DataRecords.HeartRateRecord[31];
                int[] sum = new int[31], n = new int[31]; // each day's readings, summed and counted for their mean
                for(int i=0;i<31;i++){
                    mHeartRateRecord[i] = new DataRecords.HeartRateRecord();
                    mHeartRateRecord[i].mDate = TimeUtils.addDays(date, "yyyy-MM-dd", -30+i);
                }
                for(int i=0;i<heartRateRecords.size();i++){
                    for(int j=0;j<31;j++){
                        if(mHeartRateRecord[j].mDate.equals(heartRateRecords.get(i).mDate)){
                            sum[j] += toIntSafe(heartRateRecords.get(i).mHrtRate);
                            mHeartRateRecord[j] = heartRateRecords.get(i);
                            mHeartRateRecord[j].mHrtRate = String.valueOf(sum[j] / ++n[j]);
                        }
                    }
                }
            }
        }
        return mHeartRateRecord;
    }
    /**
     * 年心率汇总
     */
    public static DataRecords.HeartRateRecord[] getYearlyHeartRate(String AE_DevCode,String date){
        DataRecords.HeartRateRecord[] mHeartRateRecord = null;
        List<DataRecords.HeartRateRecord> heartRateRecords =null;
        HeartRateDao heartRateDao = new HeartRateDao();

        if(AE_DevCode!=null){
            // The query starts on the first day of the month eleven months back.
            String startDate = TimeUtils.convertDateFormat(
                    //计算日期文字串之减法
                    TimeUtils.addMonths(date, "yyyy-MM-dd", -11),"yyyy-MM-dd","yyyy-MM")+"-01";
            heartRateRecords = heartRateDao.queryByDate(AE_DevCode,
                    startDate,
                    date,
                    0);
        }
        if(heartRateRecords!=null){
            if(heartRateRecords.size()>0){
                mHeartRateRecord = new DataRecords.HeartRateRecord[12];
                int[] sum = new int[12], n = new int[12]; // each month's readings, summed and counted for their mean
                for(int i=0;i<12;i++){
                    String startDate = TimeUtils.convertDateFormat(
                            TimeUtils.addMonths(date, "yyyy-MM-dd", -11+i),"yyyy-MM-dd","yyyy-MM");
                    mHeartRateRecord[i] = new DataRecords.HeartRateRecord();
                    // Each placeholder is keyed by a "yyyy-MM" string, slot 11 being date's month.
                    mHeartRateRecord[i].mDate = startDate;
                }
                for(int i=0;i<heartRateRecords.size();i++){
                    // Reducing each reading's day to its month key sends all of a month's readings
                    // to one slot and one mean.
                    String month = TimeUtils.convertDateFormat(heartRateRecords.get(i).mDate,"yyyy-MM-dd","yyyy-MM");
                    for(int j=0;j<12;j++){
                        if (mHeartRateRecord[j].mDate.equals(month)) {
                            sum[j] += toIntSafe(heartRateRecords.get(i).mHrtRate);
                            // The slot becomes the stored row with its rate replaced by the
                            // month's running mean. Its mDate is then reset to the month key so
                            // further readings of that month still match.
                            mHeartRateRecord[j] = heartRateRecords.get(i);
                            mHeartRateRecord[j].mHrtRate = String.valueOf(sum[j] / ++n[j]);
                            mHeartRateRecord[j].mDate = month;
                        }
                    }
                }
            }
        }
        return mHeartRateRecord;
    }

    /***************************************************************
     *
     * 血压
     ****************************************************************/
    /**
     * 日血压汇总
     */
    public static DataRecords.BloodPressureRecord[] getHourlyBloodPressure(String AE_DevCode,String date){
        DataRecords.BloodPressureRecord[] mBloodPressureRecord = null;
        List<DataRecords.BloodPressureRecord> bloodPressureRcds =null;
        BloodPressureDao bloodPressureDao = new BloodPressureDao();
        if(AE_DevCode!=null){
            // The window covers all of date, from its first to its last second.
            bloodPressureRcds = bloodPressureDao.queryByTime(AE_DevCode,
                    date+" 00:00:00",
                    date+" 23:59:59");
        }
        if(bloodPressureRcds!=null){
            if(bloodPressureRcds.size()>0){
                mBloodPressureRecord = new DataRecords.BloodPressureRecord[24];
                int[] high = new int[24], low = new int[24], n = new int[24]; // each hour's readings, summed and counted for their mean
                for(int i=0;i<24;i++){
                    mBloodPressureRecord[i] = new DataRecords.BloodPressureRecord();
                }
                for(int i=0;i<bloodPressureRcds.size();i++){
                    String hour = TimeUtils.convertDateFormat(
                            bloodPressureRcds.get(i).mMsrTime,
                            "yyyy-MM-dd HH:mm:ss",
                            "HH");
                    // The reading's hour of day picks the slot, e.g. a reading at 21:10:00 goes to
                    // slot 21.
                    int index = Integer.valueOf(hour);
                    if(index>=0&&index<24){
                        mBloodPressureRecord[index].mAE_DevCode = bloodPressureRcds.get(i).mAE_DevCode;
                        mBloodPressureRecord[index].mMsrTime = bloodPressureRcds.get(i).mMsrTime;
                        mBloodPressureRecord[index].mDate = bloodPressureRcds.get(i).mDate;
                        mBloodPressureRecord[index].mTime = hour;
                        high[index] += toIntSafe(bloodPressureRcds.get(i).mHPress);
                        low[index] += toIntSafe(bloodPressureRcds.get(i).mLPress);
                        // One count serves both means. Readings 120/80 and 131/85 in the same hour
                        // give 251 / 2 = 125 and 165 / 2 = 82 after truncation.
                        n[index]++;
                        mBloodPressureRecord[index].mHPress = String.valueOf(high[index] / n[index]);
                        mBloodPressureRecord[index].mLPress = String.valueOf(low[index] / n[index]);
                    }
                }
            }
        }
        return mBloodPressureRecord;
    }

    /**
     * 周血压汇总
     */
    public static DataRecords.BloodPressureRecord[] getWeeklyBloodPressure(String AE_DevCode,String date){
        DataRecords.BloodPressureRecord[] mBloodPressureRecord = null;
        List<DataRecords.BloodPressureRecord> bloodPressureRecords =null;
        BloodPressureDao bloodPressureDao = new BloodPressureDao();
        if(AE_DevCode!=null){
            // The query covers the 31 days ending at date; only the last seven slots are returned.
            bloodPressureRecords = bloodPressureDao.queryByDate(AE_DevCode,
                    //计算日期文字串之减法
                    TimeUtils.addDays(date, "yyyy-MM-dd", -30),
                    date,
                    0);
        }
        if(bloodPressureRecords!=null){
            if(bloodPressureRecords.size()>0){
                mBloodPressureRecord = new DataRecords.BloodPressureRecord[31];
                int[] high = new int[31], low = new int[31], n = new int[31]; // each day's readings, summed and counted for their mean
                for(int i=0;i<31;i++){
                    mBloodPressureRecord[i] = new DataRecords.BloodPressureRecord();
                    mBloodPressureRecord[i].mDate = TimeUtils.addDays(date, "yyyy-MM-dd", -30+i);
                }
                for(int i=0;i<bloodPressureRecords.size();i++){
                    for(int j=0;j<31;j++){
                        if(mBloodPressureRecord[j].mDate.equals(
                                bloodPressureRecords.get(i).mDate)){
                            high[j] += toIntSafe(bloodPressureRecords.get(i).mHPress);
                            low[j] += toIntSafe(bloodPressureRecords.get(i).mLPress);
                            n[j]++;
                            // The slot becomes the stored row itself, with both pressures
                            // overwritten by the day's running integer means, while the raw sums
                            // stay in high and low.
                            mBloodPressureRecord[j] = bloodPressureRecords.get(i);
                            mBloodPressureRecord[j].mHPress = String.valueOf(high[j] / n[j]);
                            mBloodPressureRecord[j].mLPress = String.valueOf(low[j] / n[j]);
                        }
                    }
                }
            }
        }
        DataRecords.BloodPressureRecord[] result = null;
        if(bloodPressureRecords!=null) {
            if (bloodPressureRecords.size() > 0) {
                result = new DataRecords.BloodPressureRecord[7];
                // Slots 24 to 30, the six days before date plus date, become positions 0 to 6.
                for (int i = 24, j = 0; i < 31; i++, j++) {
                    result[j] = mBloodPressureRecord[i];
                }
            }
        }
        return result;
    }

    /**
     * 月血压汇总
     */
    public static DataRecords.BloodPressureRecord[] getMonthlyBloodPressure(String AE_DevCode,String date){
        DataRecords.BloodPressureRecord[] mBloodPressureRecord = null;
        List<DataRecords.BloodPressureRecord> bloodPressureRecords =null;
        BloodPressureDao bloodPressureDao = new BloodPressureDao();
        if(AE_DevCode!=null){
            bloodPressureRecords = bloodPressureDao.queryByDate(AE_DevCode,
                    //计算日期文字串之减法
                    TimeUtils.addDays(date, "yyyy-MM-dd", -30),
                    date,
                    0);
        }
        if(bloodPressureRecords!=null){
            if(bloodPressureRecords.size()>0){
                // Same per-day averaging as the weekly method, returning all 31 daily slots with
                // slot 30 being date.
                mBloodPressureRecord = new DataRecords.BloodPressureRecord[31];
                int[] high = new int[31], low = new int[31], n = new int[31]; // each day's readings, summed and counted for their mean
                for(int i=0;i<31;i++){
                    mBloodPressureRecord[i] = new DataRecords.BloodPressureRecord();
                    mBloodPressureRecord[i].mDate = TimeUtils.addDays(date, "yyyy-MM-dd", -30+i);
                }
                for(int i=0;i<bloodPressureRecords.size();i++){
                    for(int j=0;j<31;j++){
                        if(mBloodPressureRecord[j].mDate.equals(
                                bloodPressureRecords.get(i).mDate)){
                            high[j] += toIntSafe(bloodPressureRecords.get(i).mHPress);
                            low[j] += toIntSafe(bloodPressureRecords.get(i).mLPress);
                            n[j]++;
                            mBloodPressureRecord[j] = bloodPressureRecords.get(i);
                            mBloodPressureRecord[j].mHPress = String.valueOf(high[j] / n[j]);
                            mBloodPressureRecord[j].mLPress = String.valueOf(low[j] / n[j]);
                        }
                    }
                }
            }
        }
        return mBloodPressureRecord;
    }

    /**
     * 年血压汇总
     */
    public static DataRecords.BloodPressureRecord[] getYearlyBloodPressure(String AE_DevCode,String date){
        DataRecords.BloodPressureRecord[] mBloodPressureRecord = null;
        List<DataRecords.BloodPressureRecord> bloodPressureRecords =null;
        BloodPressureDao bloodPressureDao = new BloodPressureDao();

        if(AE_DevCode!=null){
            // The query starts on the first day of the month eleven months back and ends at date.
            String startDate = TimeUtils.convertDateFormat(
                    //计算日期文字串之减法
                    TimeUtils.addMonths(date, "yyyy-MM-dd", -11),"yyyy-MM-dd","yyyy-MM")+"-01";
            bloodPressureRecords = bloodPressureDao.queryByDate(AE_DevCode,
                    startDate,
                    date,
                    0);
        }
        if(bloodPressureRecords!=null){
            if(bloodPressureRecords.size()>0){
                mBloodPressureRecord = new DataRecords.BloodPressureRecord[12];
                int[] high = new int[12], low = new int[12], n = new int[12]; // each month's readings, summed and counted for their mean
                for(int i=0;i<12;i++){
                    String startDate = TimeUtils.convertDateFormat(
                            TimeUtils.addMonths(date, "yyyy-MM-dd", -11+i),"yyyy-MM-dd","yyyy-MM");
                    mBloodPressureRecord[i] = new DataRecords.BloodPressureRecord();
                    mBloodPressureRecord[i].mDate = startDate;
                }
                for(int i=0;i<bloodPressureRecords.size();i++){
                    // Each reading's day becomes its "yyyy-MM" key so the whole month averages
                    // into one slot.
                    String month = TimeUtils.convertDateFormat(
                            bloodPressureRecords.get(i).mDate,"yyyy-MM-dd","yyyy-MM");
                    for(int j=0;j<12;j++){
                        if (mBloodPressureRecord[j].mDate.equals(month)) {
                            high[j] += toIntSafe(bloodPressureRecords.get(i).mHPress);
                            low[j] += toIntSafe(bloodPressureRecords.get(i).mLPress);
                            n[j]++;
                            mBloodPressureRecord[j] = bloodPressureRecords.get(i);
                            mBloodPressureRecord[j].mHPress = String.valueOf(high[j] / n[j]);
                            mBloodPressureRecord[j].mLPress = String.valueOf(low[j] / n[j]);
                            // The month key is restored after the slot was replaced by the stored
                            // row, so later readings of the same month still match.
                            mBloodPressureRecord[j].mDate = month;
                        }
                    }
                }
            }
        }
        return mBloodPressureRecord;
    }

    /**
     * 保存心率
     */
    public static void saveHeartRate(String heartRate){
        DataRecords.HeartRateRecord mHrtRcd;
        // When a shared record is held in DataRecords.heartRateRecord that same object is reused
        // and its fields are overwritten, so any other holder of it sees the new values; otherwise
        // a fresh record is made.
        if(DataRecords.heartRateRecord == null){
            mHrtRcd = new DataRecords.HeartRateRecord();
        }else{
            mHrtRcd = DataRecords.heartRateRecord;
        }
        // Device code and all timestamps are filled in at save time; the caller supplies only the
        // rate, stored as given.
        mHrtRcd.mAE_DevCode = DeviceCodeHelper.getDeviceCode();
        mHrtRcd.mMsrTime = TimeUtils.formatNow("yyyy-MM-dd HH:mm:ss");
        mHrtRcd.mDate = TimeUtils.formatNow("yyyy-MM-dd");
        mHrtRcd.mTime = TimeUtils.formatNow("HH:mm:ss");
        mHrtRcd.mHrtRate = heartRate;
        HeartRateDao heartRateDao = new HeartRateDao();
        heartRateDao.insert(mHrtRcd);
    }

    /**
     * 保存血压
     */
    public static void saveBloodPressure(String high,String low){
        DataRecords.BloodPressureRecord mBpr;
        // Reuses DataRecords.bloodPressureRecord when set, overwriting its fields, or creates a
        // new record otherwise.
        if(DataRecords.bloodPressureRecord == null){
            mBpr = new DataRecords.BloodPressureRecord();
        }else{
            mBpr = DataRecords.bloodPressureRecord;
        }
        // Device code, full timestamp and day are taken at save time; both pressures are stored as
        // the strings passed in.
        mBpr.mAE_DevCode = DeviceCodeHelper.getDeviceCode();
        mBpr.mMsrTime = TimeUtils.formatNow("yyyy-MM-dd HH:mm:ss");
        mBpr.mDate = TimeUtils.formatNow("yyyy-MM-dd");
        mBpr.mHPress = high;
        mBpr.mLPress = low;
        BloodPressureDao bloodPressureDao = new BloodPressureDao();
        bloodPressureDao.insert(mBpr);
    }

    /**
     * 空安全字符串转换为整数
     */
    public static int toIntSafe(String text){
        int result = 0;
        // null or "" gives 0. Any other text goes to Integer.valueOf, so "12.5" or " 7" throws
        // NumberFormatException instead of returning 0; every sum and mean in this class relies on
        // stored values being whole-number strings.
        if(text!=null&&!text.isEmpty()) {
            result = Integer.valueOf(text);
        }
        return result;
    }

    /**
     * 空安全字符串转换为浮点数
     */
    public static float toFloatSafe(String text){
        float  result= 0.0f;
        // null or "" gives 0.0f, while text such as "12.5" parses to 12.5f; unparsable text throws
        // NumberFormatException from Float.valueOf.
        if(text!=null&&!text.isEmpty()) {
            result = Float.valueOf(text);
        }
        return result;
    }

    /**
     * 返回空安全字符串
     */
    public static String defaultIfEmpty(String original, String defValue){
        String result=defValue;
        // Only null and "" fall back to defValue; a string of spaces counts as non-empty and is
        // returned unchanged.
        if(original!=null&&!original.isEmpty()) {
            result = original;
        }
        return result;
    }

}
