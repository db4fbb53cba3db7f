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
     * Reassigned on every call from the given context.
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

    /**
     * The first record returned is taken as current, the second as last, and the maximum is taken
     * over all records of that device and day.
     */
    public static TemptPageData GetTemptPageData(Context context, String devcode, String date) {
        TemptPageData tmpDat = new TemptPageData();

        String equdate = TimeUtils.toPaddedDate(date);
        //取数据
        mTemptDaoImpl = TemptDao.getInstance(context);
        List<TemperatureRecord> mWorkzouts = mTemptDaoImpl.findByDevCodeAndDate(devcode, equdate);
        List<TemptDiz> mTempTDazk = null;
        if (mWorkzouts != null && mWorkzouts.size() > 0) {
            mTempTDazk = new ArrayList<TemptDiz>();
            for (int I = 0; I < mWorkzouts.size(); I++) {
                TemptDiz mTemptDat = new TemptDiz();
                TemperatureRecord mWoutDat = mWorkzouts.get(I);

                mTemptDat.mDate = mWoutDat.getDate();
                mTemptDat.mMsrTime = mWoutDat.getDateTime();
                mTemptDat.mTemptData = mWoutDat.getData();
                mTempTDazk.add(mTemptDat);
            }
        }
        tmpDat.mTemptDiz = mTempTDazk;

        //当前 0
        //上次 1
        //最大温度

        //取这三个数据
        List<Integer> mtemptList = new ArrayList<Integer>();

        if (mTempTDazk != null && mTempTDazk.size() > 0) {
            for (int I = 0; I < mTempTDazk.size(); I++) {
                // Each stored value must be an integer string, or parseInt throws. The maximum is
                // compared numerically, so "365" and "372" give "372".
                mtemptList.add(Integer.parseInt(mTempTDazk.get(I).mTemptData));
            }
            TemptDiz mTpD_Tmp0 = mTempTDazk.get(0);
            TemptDiz mTpD_Tmp1 = mTempTDazk.size() > 1 ? mTempTDazk.get(1) : null;

            tmpDat.currentTemp = mTpD_Tmp0.mTemptData;
            // "00" marks a missing value, here when there is only one record.
            tmpDat.lastTemp = mTpD_Tmp1 != null ? mTpD_Tmp1.mTemptData : "00";
        } else {
            tmpDat.currentTemp = "00";
            tmpDat.lastTemp = "00";
        }

        // The list is never null. It is empty exactly when no records were found.
        if (mtemptList != null && mtemptList.size() > 0) {
            tmpDat.maxTemp = String.valueOf(Collections.max(mtemptList));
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
