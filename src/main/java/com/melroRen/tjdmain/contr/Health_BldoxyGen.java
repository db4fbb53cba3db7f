/*
 * Reads stored measurement records for one device and date from BloodOxygenDao, and drives a
 * single measurement on the connected device through BTManager. Get_BldOxyGenMeasureResult toggles
 * the static TestFlag. A first call sends the open command through OpenTemp and, when the send
 * returns 0, installs an L4M result listener; a call made while the flag is 1 reports a close
 * instead. The installed listener matches each reply by the key that BTProtocol.getRespCmd
 * derives: "0F@04" confirms the open, and "10@04" carries the outcome, after which the flags reset
 * and the listener is dropped. TestFlag, TestCnt and mBldOxyGenListener are static and shared, so
 * only one measurement can be tracked at a time.
 */
package com.melroRen.tjdmain.contr;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.evdeno.comm.utils.HexUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.storage.DevListInfo;
import com.evdeno.tjdmain.devices.btv1.BTProtocol;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.melroRen.tjdmain.L4M;
import com.melroRen.tjdmain.database.BloodOxygenDao;
import com.melroRen.tjdmain.database.entity.BldOxyGenRecord;

import java.util.ArrayList;
import java.util.List;

public class Health_BldoxyGen {

    private static final String TAG = "Health_BldoxyGen";

    //--------------------------------------------------------------------
    public  static final String CONNECT       = "Connect";
    /**
     * These strings are the type and message arguments passed to BldOxyGenListener callbacks;
     * CONNECT goes with CONNECTLATER, WRONGCONNECTION or ARESYNCHRONIZED in OnErr.
     */
    public  static final String CONNECTLATER  = "ConnectLater";

    public  static final String START         = "Start";
    public  static final String NOTSUPPORT    = "NotSuppport";

    /**
     * CLOSE and OPENSTART are sent to OnClose and OnOpen when a call switches the measurement off
     * or on; OPENOK is sent when the device answers the open.
     */
    public  static final String CLOSE         = "Close";
    public  static final String OPENSTART     = "OpenStart";
    public  static final String WRONGCONNECTION     = "WrongConnection";
    public  static final String ARESYNCHRONIZED     = "AreSynchronized";

    public  static final String OPENOK        = "OpenOK";
    /**
     * RESULTDATA and FAIL are the type argument of OnData; END goes to OnClose once an outcome
     * arrives.
     */
    public  static final  String RESULTDATA    = "ResultData";
    public  static final String END           = "End";

    /**
     * ERROR is compared with the key of each L4M result to pick out error reports.
     */
    public static final String ERROR          = "ERROR";


    public static final String FAIL           = "Fail";


    public static final String TIMEOUT        = "TimerOut";


    //--------------------------------------------------------------------
    public static DevListInfo mDevListInfoDO = new DevListInfo();


    //--------------------------------------------------------------------

    static BloodOxygenDao mBldOxyGenDaoImpl;

    //--------------------------------------------------------------------

    public static class BldOxyGenPageData {
        public String  BldOxyGen  ;


        /**
         * Holds one entry per stored record, in DAO order; null when the query finds nothing or no
         * query runs.
         */
        public List<BldOxyGenDiz> mBldOxyGenDiz;

        public String DevType;
    }

    public static class BldOxyGenDiz {
        public String  mDate ;
        public String  mMsrTime ;
        /**
         * The fields are copied from BldOxyGenRecord, with mMsrTime taken from the record's
         * date-time.
         */
        public String  mBldOxyGen  ;


    }

    //--------------------------------------------------------------------
    // 初始化
    //--------------------------------------------------------------------
    public static void InitData() {


        // Resetting both flags makes the next Get_BldOxyGenMeasureResult call open a measurement
        // rather than close one; the listener field is left as it is.
        TestFlag = 0;
        TestCnt = 0;

    }




    //--------------------------------------------------------------------
    // 测量结果
    //--------------------------------------------------------------------
    public static BldOxyGenPageData GetBodOxyGenPageData(Context theContext, String nDevCode,String nDate) {
        // A new page object is returned on every call; with a null nDevCode no query runs and
        // mBldOxyGenDiz stays null.
        BldOxyGenPageData pData = new BldOxyGenPageData();


        // nDate is converted with TimeUtils.toPaddedDate before it is used as the query key.
        String strDate = TimeUtils.toPaddedDate(nDate);


        if (nDevCode != null) {


            // The DAO lands in a static field, so it is shared with every other user of this
            // class.
            mBldOxyGenDaoImpl = BloodOxygenDao.getInstance(theContext);
            List<BldOxyGenRecord> records ;


            records = mBldOxyGenDaoImpl.findByDevCodeAndDate(nDevCode, strDate);
            if (records != null && records.size() > 0) {
                List<BldOxyGenDiz> tmpData = new ArrayList<BldOxyGenDiz>();
                for (int i = 0; i < records.size(); i++) {

                    BldOxyGenDiz data = new BldOxyGenDiz();
                    BldOxyGenRecord record = records.get(i);

                    data.mDate = record.getmDate();
                    data.mMsrTime = record.getmDateTime();
                    data.mBldOxyGen = record.getmBldOxyGen();




                    tmpData.add(data);
                }
                pData.mBldOxyGenDiz = tmpData;
            } else {
                pData.mBldOxyGenDiz = null;
            }


        }
        return pData;
    }






    //--------------------------------------------------------------------------
    // 向设备查询信息
    //--------------------------------------------------------------------------
    public static int HGET0() {


        // Sends a device-info query with a 3000 ms argument and returns BTManager's status code
        // unchanged; Get_BldOxyGenMeasureResult calls it while the remote version is still 0.
        int nRet = 0;
        String strCmdType;
        strCmdType = BTProtocol.CMD_TYPE_DEV_INFO;
        nRet = BTManager.getInstance().sendCommand(0, 0, strCmdType, "", 3000);

        return nRet;
    }



    //-----------------------------
    // 打开测量指令
    //-----------------------------
    public static int OpenTemp() {

        // Builds one frame from command "AB", type "0F" and the single byte 4 as hex data, then
        // sends it with a 2000 ms argument; the caller reads 0 as sent and -1 to -4 as errors.
        int     nRet;
        // 发送命令
        String SendCmd;
        String strCmd, strCmdType,strData;
        strCmd = "AB";
        strCmdType = "0F"; //打开指令
        strData = HexUtils.toHex((byte) 4);


        SendCmd = BTProtocol.buildCommand(strCmd,strCmdType,"",strData);
        nRet = BTManager.getInstance().sendCommand(0, "", new String[] {SendCmd}, 2000);
        return nRet;
    }



    //--------------------------------------------------------------------
    public interface BldOxyGenListener {

        /**
         * OnErr gets a category and a reason, OnOpen and OnClose a status string, and OnData a
         * result type plus a value string: the parameter named pMac carries the measured value, or
         * is empty on FAIL.
         */
        void OnErr(String type,String mesg);
        void OnOpen(String mesg);
        void OnClose(String mesg);
        void OnData(String type,String pMac);
    }


    //--------------------------------------------------------------------
    static public BldOxyGenListener mBldOxyGenListener = null;
    //--------------------------------------------------------------------
    static Handler mHandler = new Handler();
    //--------------------------------------------------------------------

    static int TestFlag = 0;
    /**
     * TestFlag is 1 while a measurement is open and 0 otherwise; TestCnt grows on each open reply
     * and returns to 0 whenever a measurement ends.
     */
    static int  TestCnt = 0;

    public static void ForceEnd_BldOxyGenMeasure() {

        // Only the flags reset and no callback fires; a result listener already installed with L4M
        // stays in place, but later replies are dropped because both checks need TestFlag 1.
        TestFlag = 0;
        TestCnt = 0;
    }

    public static void ForceClose_BldOxyGenMeasure() {

        TestFlag = 0;
        TestCnt = 0;
         // A null argument makes Get_BldOxyGenMeasureResult return at its first check, so no
         // callback fires here either.
         Get_BldOxyGenMeasureResult(null);
    }

    //--------------------------------------------------------------------
    public static void Get_BldOxyGenMeasureResult(final BldOxyGenListener pResult) {


        // A null listener is ignored and no state changes.
        if (pResult == null) {
            return;
        }


        // The listener is stored before the other checks, so every callback below, and the inner
        // result listener, reports to it.
        mBldOxyGenListener = pResult;

        // A remote version of 0 counts as not ready: the info query goes out again, the caller is
        // told to connect later, and TestFlag is left unchanged.
        if (L4M.GetRemoteVer() == 0) {
            HGET0();  // 重新获取版本号
            mBldOxyGenListener.OnErr(CONNECT,CONNECTLATER);
            return;
        }



        // With no connected MAC the call returns silently, with no callback and no change to
        // TestFlag.
        if (L4M.GetConnectedMAC() == null) {
            return;
        }





        // A call made while a measurement is open acts as a stop: only OnClose(CLOSE) fires and
        // nothing is sent to the device.
        if (TestFlag == 1) {

            TestFlag = 0;

            mBldOxyGenListener.OnClose(CLOSE);

        } else {
            TestFlag = 1;

            // OnOpen fires before the send result is known, so a failed send produces
            // OnOpen(OPENSTART) and then OnErr; for example, nRet -2 gives OnErr(CONNECT,
            // ARESYNCHRONIZED).
            mBldOxyGenListener.OnOpen(OPENSTART);

            boolean sentOk = false;
            int nRet = OpenTemp();



            // -3 or -4 means wrong connection, -2 means ARESYNCHRONIZED and -1 means try later.
            // TestFlag goes back to 0 on these, so the next call starts a measurement again. Only 0
            // installs the result listener.
            if ((nRet == -3) || (nRet == -4)) {
                TestFlag = 0;
                mBldOxyGenListener.OnErr(CONNECT,WRONGCONNECTION);
            } else if (nRet == -2) {
                TestFlag = 0;
                mBldOxyGenListener.OnErr(CONNECT,ARESYNCHRONIZED);
            } else if (nRet == -1) {
                TestFlag = 0;
                mBldOxyGenListener.OnErr(CONNECT,CONNECTLATER);
            } else if (nRet == 0) {
                // Any other non-zero code fires no callback and leaves TestFlag at 1, so the next
                // call takes the close branch.
                sentOk = true;
            }
            ////////////////////////////////////////////////////////////////////
            if (sentOk) {

                // The anonymous listener reads the static TestFlag and mBldOxyGenListener when
                // each result arrives, not when it is installed.
                L4M.SetResultListener(new L4M.BTResultListenr() {
                    @Override
                    public void On_Result(String key, String result, Object objresult) {

                        // 解析数据
                        if ((key.equals(ERROR)) && (result.equals(L4M.TIMEOUT))) {
                            return;
                        }


                        // retHashKey stays empty unless the remote type is 1, so for any other
                        // remote type no branch below matches and the result is ignored.
                        String retHashKey = "";


                        if (L4M.GetRemoteType() == 1) {
                            // 如果非法数据，则不响应
                            if (result.equals("OK") || TextUtils.isEmpty(result)) {
                                return;
                            } else {
                                // A bare "OK" or an empty result returns above, before getRespCmd
                                // parses it.
                                retHashKey = BTProtocol.getRespCmd(1, "", result);
                            }
                        }


                        ////////////////////////////////////////////////////////////
                        if (retHashKey.equals("0F@04")) {
                            // An open reply counts only while a measurement is open; each repeated
                            // reply raises TestCnt by one and fires OnOpen(OPENOK) again.
                            if (TestFlag == 1) {
                                TestCnt++;
                                mBldOxyGenListener.OnOpen(OPENOK);
                            }
                        } else

                        if (L4M.GetRemoteType() == 1) {
                            // Like the open reply, a result counts only while a measurement is
                            // open; one arriving after the end finds no listener.
                            if (retHashKey.equals("10@04") && TestFlag == 1) {


                                // The frame must hold at least five bytes, because indexes 3 and 4
                                // are read from the decoded result.
                                byte[] abResult = HexUtils.toBytes(result.toCharArray());
                                // 第 3 字节为 4 时，第 4 字节为血氧值
                                byte   bMsrResult = abResult[3];

                                // The state is cleared before reporting, whichever outcome
                                // follows.
                                TestFlag = 0;
                                TestCnt = 0;

                                if (bMsrResult == 4) {
                                    // Masking with 0xFF reads the byte as unsigned: 0x62 is
                                    // reported as "98", and 0xFF as "255" rather than "-1".
                                    mBldOxyGenListener.OnData(RESULTDATA,String.valueOf(abResult[4]&0xFF));
                                    mBldOxyGenListener.OnClose(END);
                                    // Clearing the listener ends the session; a later reply finds
                                    // TestFlag at 0 and never reaches it.
                                    mBldOxyGenListener = null;
                                } else {
                                    // Any other status byte, for example 2, reports FAIL with an
                                    // empty value and is followed by the same END close.
                                    mBldOxyGenListener.OnData(FAIL,"");
                                    mBldOxyGenListener.OnClose(END);
                                    mBldOxyGenListener = null;
                                }
                                ////////////////////////////////////////////////////////////


                            } else if (key.equals(ERROR) && result.equals(TIMEOUT)) {
                            }



                        }

                    }

                });

            }


        }
    }


 }
