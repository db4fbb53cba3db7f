/*
 * Reads the clock slots stored for one device from ClockDao and turns them into display data.
 * There are five slots, numbered 0 to 4. GetTempClockAllData queries every slot; it formats hour
 * and minute as two-digit strings and the switch as a boolean, and uses "00", "00" and false for a
 * slot with no rows. GetTempClockData queries only the requested slot and copies its fields as
 * stored. In both methods, when a slot query returns several rows, each row overwrites the one
 * before, so the last row wins.
 */
package com.melroRen.tjdmain.contr;

import android.content.Context;

import com.melroRen.tjdmain.database.ClockDao;
import com.melroRen.tjdmain.database.entity.ClockRecord;

import java.util.List;

public class Health_Clock {


    private static final String TAG = "Health_Clock";


    //--------------------------------------------------------------------
    private static Health_Clock intance = new Health_Clock();

    /**
     * With the constructor private, getIntance() is the only way to reach the one shared instance;
     * the data methods are static and need no instance.
     */
    private Health_Clock() {

    }

    public static Health_Clock getIntance() {
        return intance;
    }
    //--------------------------------------------------------------------

    public static class ClockPageData {

        /**
         * Every field is copied as stored in ClockRecord; all of them stay null when nDevCode is
         * null, when nIndex is outside 0 to 4, or when the slot has no rows.
         */
        public String mIndex;
        public String mSW ;
        public String mRepeat ;
        public String mInterval  ;
        public byte[] mWeeks    ;
        public String mHour  ;
        public String mMinute  ;


    }


    public static class ClockAllData {

        /**
         * The digit at the end of each name is the slot number. After a call with a non-null
         * device code, each hour and minute is a two-digit string, and each switch is true only
         * when the stored sw parses to 1.
         */
        public String mHour0;
        public String mMinute0 ;
        public boolean mSW0 ;

        public String mHour1;
        public String mMinute1 ;
        public boolean mSW1 ;
        public String mHour2;
        public String mMinute2 ;
        public boolean mSW2 ;
        public String mHour3;
        public String mMinute3 ;
        public boolean mSW3 ;
        public String mHour4;
        public String mMinute4 ;
        public boolean mSW4 ;

    }

    //--------------------------------------------------------------------
    static ClockDao mClockDaoImpl       ;


    //----------------------------------------------------------------------
    // 获取当前的时间设置
    //----------------------------------------------------------------------
    public static ClockAllData GetTempClockAllData(Context theContext, String nDevCode) {


        // With a null nDevCode this object comes back with null strings and false switches, not
        // the "00" defaults.
        ClockAllData nResult = new ClockAllData();


        // The DAO is fetched and kept in the static field even when nDevCode is null.
        mClockDaoImpl = ClockDao.getInstance(theContext);
        if (nDevCode != null) {

            //-------------------------------------------------------------------
            List<ClockRecord> t0 ;
            t0 = mClockDaoImpl.findClock0ByDevCode(nDevCode);
            if (t0 != null && t0.size() > 0) {

                // If the query returns two rows, the fields end up holding the second row's
                // values.
                for (int i = 0; i < t0.size(); i++) {
                    ClockRecord record = t0.get(i);
                    // Hour, minute and sw must parse as integers, or a NumberFormatException
                    // leaves the method; for example, hour "7" and minute "5" become "07" and
                    // "05", and sw "1" gives true.
                    nResult.mHour0 = String.format("%02d",Integer.parseInt(record.getHour()));
                    nResult.mMinute0 = String.format("%02d",Integer.parseInt(record.getMinute()));
                    nResult.mSW0 = Integer.parseInt(record.getSw()) == 1;

                }

            } else {
                // A null list or an empty slot shows as 00:00, switched off.
                nResult.mHour0 = "00";
                nResult.mMinute0 = "00";
                nResult.mSW0 = false;
            }

            //-------------------------------------------------------------------
            List<ClockRecord> t1 ;
            // Slots 1 to 4 repeat the slot 0 steps, each with its own DAO query and its own
            // fields.
            t1 = mClockDaoImpl.findClock1ByDevCode(nDevCode);
            if (t1 != null && t1.size() > 0) {

                for (int i = 0; i < t1.size(); i++) {
                    ClockRecord record = t1.get(i);
                    nResult.mHour1 = String.format("%02d",Integer.parseInt(record.getHour()));
                    nResult.mMinute1 = String.format("%02d",Integer.parseInt(record.getMinute()));
                    nResult.mSW1 = Integer.parseInt(record.getSw()) == 1;

                }

            } else {
                nResult.mHour1 = "00";
                nResult.mMinute1 = "00";
                nResult.mSW1 = false;
            }

            //-------------------------------------------------------------------
            List<ClockRecord> t2 ;
            t2 = mClockDaoImpl.findClock2ByDevCode(nDevCode);
            if (t2 != null && t2.size() > 0) {

                for (int i = 0; i < t2.size(); i++) {
                    ClockRecord record = t2.get(i);
                    nResult.mHour2 = String.format("%02d",Integer.parseInt(record.getHour()));
                    nResult.mMinute2 = String.format("%02d",Integer.parseInt(record.getMinute()));
                    nResult.mSW2 = Integer.parseInt(record.getSw()) == 1;

                }

            } else {
                nResult.mHour2 = "00";
                nResult.mMinute2 = "00";
                nResult.mSW2 = false;
            }

            //-------------------------------------------------------------------
            List<ClockRecord> t3 ;
            t3 = mClockDaoImpl.findClock3ByDevCode(nDevCode);
            if (t3 != null && t3.size() > 0) {

                for (int i = 0; i < t3.size(); i++) {
                    ClockRecord record = t3.get(i);
                    nResult.mHour3 = String.format("%02d",Integer.parseInt(record.getHour()));
                    nResult.mMinute3 = String.format("%02d",Integer.parseInt(record.getMinute()));
                    nResult.mSW3 = Integer.parseInt(record.getSw()) == 1;

                }

            } else {
                nResult.mHour3 = "00";
                nResult.mMinute3 = "00";
                nResult.mSW3 = false;
            }

            //-------------------------------------------------------------------
            List<ClockRecord> t4 ;
            t4 = mClockDaoImpl.findClock4ByDevCode(nDevCode);
            if (t4 != null && t4.size() > 0) {

                for (int i = 0; i < t4.size(); i++) {
                    ClockRecord record = t4.get(i);
                    nResult.mHour4 = String.format("%02d",Integer.parseInt(record.getHour()));
                    nResult.mMinute4 = String.format("%02d",Integer.parseInt(record.getMinute()));
                    nResult.mSW4 = Integer.parseInt(record.getSw()) == 1;

                }

            } else {
                nResult.mHour4 = "00";
                nResult.mMinute4 = "00";
                nResult.mSW4 = false;
            }


            //-------------------------------------------------------------------


        }
        return nResult;
    }



    public static ClockPageData GetTempClockData(Context theContext, String nDevCode,int nIndex) {


        // An empty object is returned rather than null when nothing matches, so callers must check
        // its fields for null.
        ClockPageData nResult = new ClockPageData();

        if (nDevCode != null) {
            // Unlike GetTempClockAllData, this method fetches the DAO only for a non-null device
            // code.
            mClockDaoImpl = ClockDao.getInstance(theContext);


            // nIndex chooses which slot query runs; a value outside 0 to 4 runs no query at all.
            if (nIndex == 0) {
                List<ClockRecord> t0 ;
                t0 = mClockDaoImpl.findClock0ByDevCode(nDevCode);
                if (t0 != null && t0.size() > 0) {

                    for (int i = 0; i < t0.size(); i++) {
                        ClockRecord record = t0.get(i);
                        // Values are copied without parsing or formatting, so hour "7" stays "7"
                        // and no NumberFormatException can arise; mWeeks refers to the same array
                        // the record holds.
                        nResult.mIndex = record.getIndex();
                        nResult.mSW = record.getSw();
                        nResult.mRepeat = record.getRepeat();
                        nResult.mInterval = record.getInterval();
                        nResult.mWeeks = record.getWeeks();

                        nResult.mHour = record.getHour();
                        nResult.mMinute = record.getMinute();
                    }

                }
            }
            else
            if (nIndex == 1) {


                // Slots 1 to 4 make the same copy as slot 0, from their own query, and here too
                // the last row returned wins.
                List<ClockRecord> t1 ;
                t1 = mClockDaoImpl.findClock1ByDevCode(nDevCode);
                if (t1 != null && t1.size() > 0) {

                    for (int i = 0; i < t1.size(); i++) {
                        ClockRecord record = t1.get(i);
                        nResult.mIndex = record.getIndex();
                        nResult.mSW = record.getSw();
                        nResult.mRepeat = record.getRepeat();
                        nResult.mInterval = record.getInterval();
                        nResult.mWeeks = record.getWeeks();

                        nResult.mHour = record.getHour();
                        nResult.mMinute = record.getMinute();
                    }

                }
            }
            else if (nIndex == 2) {
                List<ClockRecord> t2 ;
                t2 = mClockDaoImpl.findClock2ByDevCode(nDevCode);
                if (t2 != null && t2.size() > 0) {

                    for (int i = 0; i < t2.size(); i++) {
                        ClockRecord record = t2.get(i);
                        nResult.mIndex = record.getIndex();
                        nResult.mSW = record.getSw();
                        nResult.mRepeat = record.getRepeat();
                        nResult.mInterval = record.getInterval();
                        nResult.mWeeks = record.getWeeks();

                        nResult.mHour = record.getHour();
                        nResult.mMinute = record.getMinute();
                    }

                }
            }
            else if (nIndex == 3) {

                List<ClockRecord> t3 ;
                t3 = mClockDaoImpl.findClock3ByDevCode(nDevCode);
                if (t3 != null && t3.size() > 0) {

                    for (int i = 0; i < t3.size(); i++) {
                        ClockRecord record = t3.get(i);
                        nResult.mIndex = record.getIndex();
                        nResult.mSW = record.getSw();
                        nResult.mRepeat = record.getRepeat();
                        nResult.mInterval = record.getInterval();
                        nResult.mWeeks = record.getWeeks();

                        nResult.mHour = record.getHour();
                        nResult.mMinute = record.getMinute();
                    }

                }
            }
            else if (nIndex == 4) {
                List<ClockRecord> t4 ;
                t4 = mClockDaoImpl.findClock4ByDevCode(nDevCode);
                if (t4 != null && t4.size() > 0) {

                    for (int i = 0; i < t4.size(); i++) {
                        ClockRecord record = t4.get(i);
                        nResult.mIndex = record.getIndex();
                        nResult.mSW = record.getSw();
                        nResult.mRepeat = record.getRepeat();
                        nResult.mInterval = record.getInterval();
                        nResult.mWeeks = record.getWeeks();

                        nResult.mHour = record.getHour();
                        nResult.mMinute = record.getMinute();
                    }

                }
            }




        }
        return nResult;
    }


}
