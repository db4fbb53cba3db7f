/*
 * Builds the body-temperature page for one device and day from the records TemptDao returns for
 * the padded date. Each record becomes a TemptDiz, and the list yields the current value (first
 * element), the previous one (second) and the largest. Missing values are reported as "00". The
 * constants repeat the code strings of Health_Temperature with the same values.
 */
package com.melroRen.tjdmain.contr;

import android.content.Context;

import com.evdeno.comm.utils.TimeUtils;
import com.melroRen.tjdmain.database.TemptDao;
import com.melroRen.tjdmain.database.entity.TemperatureRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
体温相关
 */
public class Health_Tempt {

    private static final String TAG = "Health_Tempt";

    /**
     * Replaced on every GetTemptPageData call by TemptDao.getInstance with the caller's context.
     */
    static TemptDao mTemptDaoImpl;

    public static class TemptPageData {
        public List<TemptDiz> mTemptDiz;
        public String currentTemp;
        public String lastTemp;
        public String maxTemp;
    }

    public static class TemptDiz {
        public String mDate;
        public String mTemptData;
        public String mMsrTime;
    }

    public static TemptPageData GetTemptPageData(Context context, String devcode, String date) {
        TemptPageData tmpDat = new TemptPageData();

        String equdate = TimeUtils.toPaddedDate(date);
        //取数据
        mTemptDaoImpl = TemptDao.getInstance(context);
        List<TemperatureRecord> mTemptRecords = mTemptDaoImpl.findByDevCodeAndDate(devcode, equdate);
        // Stays null, not empty, when there are no records, and the "00" branches below rely on
        // that.
        List<TemptDiz> mTemptDizList = null;
        if (mTemptRecords != null && mTemptRecords.size() > 0) {
            mTemptDizList = new ArrayList<TemptDiz>();
            for (int I = 0; I < mTemptRecords.size(); I++) {
                TemptDiz mTemptDat = new TemptDiz();
                TemperatureRecord mTemptRecord = mTemptRecords.get(I);

                mTemptDat.mDate = mTemptRecord.getDate();
                mTemptDat.mMsrTime = mTemptRecord.getDateTime();
                mTemptDat.mTemptData = mTemptRecord.getData();
                mTemptDizList.add(mTemptDat);
            }
        }
        tmpDat.mTemptDiz = mTemptDizList;

        //当前 0
        //上次 1
        //最大温度

        //取这三个数据
        List<Integer> mTemptValues = new ArrayList<Integer>();

        if (mTemptDizList != null && mTemptDizList.size() > 0) {
            for (int I = 0; I < mTemptDizList.size(); I++) {
                // Each mTemptData must be an integer string, or parseInt throws
                // NumberFormatException and ends the whole call.
                mTemptValues.add(Integer.parseInt(mTemptDizList.get(I).mTemptData));
            }
            // The current and previous readings are the first two records in the order the DAO
            // returned them. With one record, lastTemp is "00".
            TemptDiz mCurrentDiz = mTemptDizList.get(0);
            TemptDiz mLastDiz = mTemptDizList.size() > 1 ? mTemptDizList.get(1) : null;

            tmpDat.currentTemp = mCurrentDiz.mTemptData;
            tmpDat.lastTemp = mLastDiz != null ? mLastDiz.mTemptData : "00";
        } else {
            tmpDat.currentTemp = "00";
            tmpDat.lastTemp = "00";
        }

        if (mTemptValues != null && mTemptValues.size() > 0) {
            // maxTemp is the parsed int turned back into text, so leading zeros are lost: raw
            // values "0365" and "0370" give maxTemp "370", while currentTemp keeps its raw form.
            tmpDat.maxTemp = String.valueOf(Collections.max(mTemptValues));
        } else {
            tmpDat.maxTemp = "00";
        }

        return tmpDat;
    }

	
    public final static String CONNECT = "Connect";
    public final static String CONNECTLATER = "ConnectLater";

    public final static String START = "Start";
    public final static String NOTSUPPORT = "NotSuppport";
    public final static String CLOSE = "Close";
    public final static String OPENSTART = "OpenStart";

    public final static String WRONGCONNECTION = "WrongConnection";
    public final static String ARESYNCHRONIZED = "AreSynchronized";

    public final static String OPENOK = "OpenOK";
    public final static String RESULTDATA = "ResultData";
    public final static String END = "End";
    public final static String ERROR = "ERROR";
    public final static String FAIL = "Fail";
    public final static String TIMEOUT = "TimerOut";
}
