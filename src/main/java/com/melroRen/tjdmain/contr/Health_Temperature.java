/*
 * Runs a body-temperature measurement on the connected device through a toggle. The first call to
 * Get_TemperatureMeasureResult sends the start command and registers an L4M result listener, and a
 * second call while TestFlag is 1 reports Close instead. Responses arrive in that listener, which
 * reports the open acknowledgment and then a result or failure through the caller's
 * TemperatureListener, clears the flags and drops the listener. TestFlag, TestCnt and
 * mTemperatureListener are static and shared by every method here. InitData and
 * ForceEnd_TemperatureMeasure only reset the flags, and GetTemperaturePageDataData only refreshes
 * DataRecords.alarmSettings and returns an empty page object.
 */
package com.melroRen.tjdmain.contr;

import android.os.Handler;

import com.evdeno.comm.utils.HexUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.devices.btv1.BTProtocol;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.DataRecords;
import com.evdeno.tjdmain.storage.DevListInfo;
import com.melroRen.tjdmain.L4M;

import java.util.List;

/*
体温相关
 */
public class Health_Temperature {

    private static final String TAG = "Health_Temperature";

    public static DevListInfo mDevListInfoDO = new DevListInfo();

    public static class TemperaturePageData {
        public List<TemperatureDiz> mTemperatureDiz;
        public String Temperature;
        public String DevType;
    }

    public static class TemperatureDiz {
        public String mMsrTime;
        public String mTemperature;
    }

    public static void InitData() {
        TestFlag = 0;
        TestCnt = 0;
    }

    /**
     * The padded date is computed and discarded, and tmpDat comes back with every field null.
     */
    public static TemperaturePageData GetTemperaturePageDataData(String devcode, String date) {
        TemperaturePageData tmpDat = new TemperaturePageData();

        TimeUtils.toPaddedDate(date);


        if (devcode != null) {
            DataRecords.alarmSettings = mDevListInfoDO.findByDevCode(devcode);
        }

        return tmpDat;
    }


    /**
     * Code strings passed to TemperatureListener. ERROR and TIMEOUT have the same values as the
     * literals the result listener compares against.
     */
    public static final String CONNECT = "Connect";
    public static final String CONNECTLATER = "ConnectLater";

    public static final String START = "Start";
    public static final String NOTSUPPORT = "NotSuppport";
    public static final String CLOSE = "Close";
    public static final String OPENSTART = "OpenStart";

    public static final String WRONGCONNECTION = "WrongConnection";
    public static final String ARESYNCHRONIZED = "AreSynchronized";

    public static final String OPENOK = "OpenOK";
    public static final String RESULTDATA = "ResultData";
    public static final String END = "End";
    public static final String ERROR = "ERROR";
    public static final String FAIL = "Fail";
    public static final String TIMEOUT = "TimerOut";


    /**
     * Sends the device-info query (the version) with a 3000 ms timeout and returns sendCommand's code unchanged.
     */
    public static int HGET0() {
        String command = BTProtocol.CMD_TYPE_DEV_INFO;
        int intRtn = BTManager.getInstance().sendCommand(0, 0, command, "", 3000);
        return intRtn;
    }

    //开始体温测量
    public static int OpenTemp() {
        // The argument is the single byte 1 as hex, sent with command code 35 under "AB" and a
        // 2000 ms timeout. Get_TemperatureMeasureResult interprets the return code.
        String arg = HexUtils.toHex((byte) 1);
        String command = BTProtocol.buildCommand("AB", "35", "", arg);
        int intRtn = BTManager.getInstance().sendCommand(0, "", new String[]{command}, 2000);
        return intRtn;
    }

    /**
     * Callbacks for one measurement, all invoked on the single stored instance
     * mTemperatureListener.
     */
    public static interface TemperatureListener {
        //code : OpenStart / OpenOK
        void OnOpen(String code);

        //code : ResultData(结果) / Fail, data : 测量值
        void OnData(String code, String data);

        //code : Close / End
        void OnClose(String code);

        //currentOp: Connect, mReason: 错误原因
        void OnErr(String currentOp, String mReason);

    }

    /**
     * Holds the listener of the measurement in progress and is set to null once a result or
     * failure has been delivered.
     */
    public static TemperatureListener mTemperatureListener = null;

    static Handler mHandler = new Handler();

    /**
     * TestFlag is 1 while a measurement is running and 0 otherwise. TestCnt counts the open
     * acknowledgments received during that run.
     */
    static int TestFlag = 0;
    static int TestCnt = 0;

    public static void ForceEnd_TemperatureMeasure() {
        TestFlag = 0;
        TestCnt = 0;
    }

    /**
     * Get_TemperatureMeasureResult returns at once for a null listener, so this only resets the
     * flags, as ForceEnd_TemperatureMeasure does, and no Close callback is sent.
     */
    public static void ForceClose_TemperatureMeasure() {
        TestFlag = 0;
        TestCnt = 0;

        Get_TemperatureMeasureResult(null);
    }


    //获取体温测量结果
    public static void Get_TemperatureMeasureResult(TemperatureListener mListener) {

        int intRtn;
        // A null listener returns before any state changes.
        if (mListener == null) {
            return;
        }

        mTemperatureListener = mListener;

        // A remote version of 0 means the device info is not known yet. The query is sent and the
        // caller is told to connect later, with no measurement started and TestFlag left as it
        // was.
        if (L4M.GetRemoteVer() == 0) {
            HGET0();
            mTemperatureListener.OnErr(CONNECT, CONNECTLATER);
            return;
        }

        // With no connected device the call returns silently, though the new listener has already
        // replaced the old one.
        if (L4M.GetConnectedMAC() == null) {
            return;
        }

        // Toggle: a call during a running measurement stops it and reports Close without sending
        // any command.
        if (TestFlag == 1) {
            TestFlag = 0;

            mTemperatureListener.OnClose(CLOSE);
            return;
        } else {
            TestFlag = 1;
        }

        mTemperatureListener.OnOpen(OPENSTART);

        intRtn = OpenTemp();

        // On -3 or -4 the method returns, and on -2 or -1 it falls through. On every error
        // TestFlag goes back to 0, so the next call starts a measurement again. Only 0 registers
        // the result listener.
        if (intRtn == -3 || intRtn == -4) {
            TestFlag = 0;
            mTemperatureListener.OnErr(CONNECT, WRONGCONNECTION);
            return;
        } else if (intRtn == -2) {
            TestFlag = 0;
            mTemperatureListener.OnErr(CONNECT, ARESYNCHRONIZED);
        } else if (intRtn == -1) {
            TestFlag = 0;
            mTemperatureListener.OnErr(CONNECT, CONNECTLATER);
        } else if (intRtn == 0) {
            L4M.SetResultListener(new L4M.BTResultListenr() {
                @Override
                public void On_Result(String code, String data, Object obj) {
                    String cmd = "";
                    // Only responses from remote type 1 are decoded. For any other type cmd stays
                    // empty and neither measurement branch matches.
                    if (L4M.GetRemoteType() == 1) {
                        cmd = BTProtocol.getRespCmd(1, "", data);
                    }

                    if (cmd.equals("35@01")) {
                        //开启成功
                        if (TestFlag == 1) {
                            // The TestFlag check keeps acknowledgments that arrive after a result,
                            // when the listener is null, from reaching it.
                            TestCnt++;

                            mTemperatureListener.OnOpen(OPENOK);
                        }

                    } else if (L4M.GetRemoteType() == 1 && cmd.equals("35@02") && TestFlag == 1) {//返回测量结果
                        byte[] abResult = HexUtils.toBytes(data.toCharArray());
                        //第4字节为02表示检测成功，测量值在第5、6字节(单位0.01)

                        float temperature = Integer.parseInt(data.substring(8, 12), 16) / 100f;
                        // Flags are cleared before the callbacks, so either outcome ends the run
                        // and the next call starts a new measurement.
                        TestFlag = 0;
                        TestCnt = 0;
                        if (abResult[3] == 0x02) {
                            mTemperatureListener.OnData(RESULTDATA, String.valueOf(temperature));
                            //关闭
                            mTemperatureListener.OnClose(END);
                            mTemperatureListener = null;
                        } else {
                            mTemperatureListener.OnData(FAIL, "");
                            //关闭
                            mTemperatureListener.OnClose(END);
                            mTemperatureListener = null;
                        }
                    } else if (code.equals("ERROR")) {
                        if (data.equals("TimerOut")) {
                        }
                    }
                }
            });

        }
    }

}
