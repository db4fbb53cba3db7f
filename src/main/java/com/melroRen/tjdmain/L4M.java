/*
 * Static entry point that sets up the bracelet Bluetooth stack, stores user and app settings, and
 * turns raw device responses into named results for the app. The InitData overloads wire the
 * Application into AppContext, BTManager, DbHelper and the user-info stores. The Set* listener
 * methods hand callback objects to the BTManager singleton, which later calls their DoData,
 * ProgressData or Pro methods with response strings. BTResultListenr.Pro parses those hex strings
 * into typed data, writes some of it to local databases and reports through On_Result. It depends
 * on two pieces of static state: mContext, set by Init, and mBTResultToDBListenr, set by
 * SetResultToDBListener.
 */
package com.melroRen.tjdmain;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evdeno.comm.utils.BitUtils;
import com.evdeno.comm.utils.ValueUtils;
import com.evdeno.tjdmain.LogSwitch;
import com.evdeno.tjdmain.storage.DbHelper;
import com.evdeno.tjdmain.devices.btv1.BTProtocol;
import com.evdeno.tjdmain.devices.btv2.BTMDevice;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.evdeno.tjdmain.icentre.UserInfo;
import com.evdeno.tjdmain.icentre.DataRecords;
import com.evdeno.tjdmain.icentre.AppContext;
import com.evdeno.tjdmain.icentre.SessionState;
import com.evdeno.tjdmain.icentre.TrackManager;
import com.melroRen.tjdmain.contr.AlarmClock;
import com.melroRen.tjdmain.contr.BracltBatLevel;
import com.melroRen.tjdmain.contr.BracltLangSet;
import com.melroRen.tjdmain.contr.BractletDrinkSet;
import com.melroRen.tjdmain.contr.BractletFuncSet;
import com.melroRen.tjdmain.contr.BractletSedentarySet;
import com.melroRen.tjdmain.contr.BractletUISet;
import com.melroRen.tjdmain.contr.BrltUserParaSet;
import com.melroRen.tjdmain.ctrls.BtPPEx_Ctr;
import com.melroRen.tjdmain.database.BloodOxygenDao;
import com.melroRen.tjdmain.database.ClockDao;
import com.melroRen.tjdmain.database.FunSettDao;

import java.text.DecimalFormat;

/**
 * Every member is static, so its state is shared by the whole process: one context and at most one
 * DB listener at a time.
 */
public class L4M {

    public static final String TAG = "L4M";
    /**
     * The CMDRLT_* strings are the only values ChangeSendResult returns, so callers can compare
     * its result against them.
     */
    public static final String CMDRLT_TryAgain = "TryAgainLater";
    public static final String CMDRLT_CNTUnnor = "ConnectionUnnormal";
    public static final String CMDRLT_AreSync = "AreSynchronized";
    public static final String CMDRLT_OK = "OK";
    public static final String CMDRLT_NULL = "NULL";
    /**
     * Also used as the tag that BTStReceiver passes to OnRec for bond-state broadcasts, so OnRec
     * can tell pairing events apart from "tjdsmart.ToUi" ones.
     */
    public static final String CMDRLT_MAC = "MacArrdessOk";//蓝牙自动配对

    /**
     * Key passed as the first argument of On_ProgressResult when a blood-oxygen history record is
     * parsed in BTResultListenr.Pro.
     */
    public static final String BLDOXY_HISTORY = "BLDOXY_HISTORY";

    public static final String HEART_HISTORY = "HEART_HISTORY_111";
    public static final String POWER_MODE = "POWER_MODE";
    public static final String PHONE_SMS = "PHONE_SMS";
    public static final String TOTAL_TRACK = "TOTAL_TRACK";
    public static final String TRACK_INFO_TYPE_0 = "TRACK_INFO_TYPE_0";
    public static final String TRACK_INFO_TYPE_1 = "TRACK_INFO_TYPE_1";
    public static final String TRACK_INFO_TYPE_DETAIL_0 = "TRACK_INFO_TYPE_DETAIL_0";
    public static final String TRACK_INFO_TYPE_DETAIL_1 = "TRACK_INFO_TYPE_DETAIL_1";
    public static final String TEMPTURE_NOW = "TEMPTURE_NOW";
    public static final String SLEEP_TIME = "SLEEP_TIME";
    public static final String ESIM_NOW = "ESIM_NOW";

    /**
     * The strings from here to StopEcg are used as the first argument (what happened) or the
     * second (OK, Data, TIMEOUT) of On_Result, so listeners can switch on them.
     */
    public static final String HealthData = "HealthData";
    public static final String OK = "OK";
    public static final String WEATHER = "WEATHER";
    public static final String RETGoal = "RETGoal";
    public static final String ERROR = "ERROR";
    public static final String TIMEOUT = "TIMEOUT";
    public static final String SetDrink = "SetDrink";

    public static final String GetDrink = "GetDrink";
    public static final String SetFunc = "SetFunc";

    public static final String GetFunc = "GetFunc";
    public static final String Data = "Data";//返回实体类
    public static final String SetAlarmClock = "SetAlarmClock";

    public static final String GetAlarmClock = "GetAlarmClock";
    public static final String SetUI = "SetUI";

    public static final String GetUI = "GetUI";
    public static final String RemoteCapOn = "RemoteCapOn";

    public static final String RemoteCapOFF = "RemoteCapOFF";
    public static final String RemoteCapTakeCap = "RemoteCapTakeCap";
    public static final String SetLANG = "SetLANG";

    public static final String GetLANG = "GetLANG";
    public static final String SetSedentary = "SetSedentary";

    public static final String GetSedentary = "GetSedentary";
    public static final String SetDateTime = "SetDateTime";
    public static final String SetUserPara = "SetUserPara";

    public static final String GetUserPara = "GetUserPara";
    public static final String FindDev = "FindDev";
    public static final String GetBatLevel = "GetBatLevel";


    public static final String SetLanguage = "SetLanguage";
    public static final String SetStepCoun = "SetStepCoun";
    public static final String SetTjdWeather = "SetTjdWeather";
    public static final String SetDialInfo = "SetDialInfo";
    public static final String GetMacAdress = "GetMacAdress";
    public static final String SetTimingHrt = "SetTimingHrt";
    public static final String GetTimingHrt = "GetTimingHrt";
    public static final String GetPowerMode = "GetPowerMode";
    public static final String GetNumSms = "GetNumSms";
    public static final String GetEsim = "GetEsim";
    public static final String GetTotalTrack = "GetTotalTrack";
    public static final String GetTrackInfoType = "GetTrackInfoType";
    public static final String GetTrackInfoTypeDetail = "GetTrackInfoTypeDetail";
    public static final String GetTempture = "GetTempture";

    public static final String GetSleepTime = "GetSleepTime";
    public static final String GetWeather = "GetWeather";
    public static final String GetCurrentTempt = "GetCurrentTempt";
    public static final String StartEcg = "StartEcg";
    public static final String StopEcg = "StopEcg";

    //指令组
    public static final String CMD_Brlt_OpenTempt = "0834";
    /**
     * Of the command strings, Pro compares only CMD_Brlt_TjdWeatherSet, CMD_Brlt_Language1Set and
     * CMD_Brlt_OpenBldOxyGen_Detail against the response command, and CMD_Brlt_StepCounSet against
     * the sub-command.
     */
    public static final String CMD_Brlt_OpenBldOxyGen = "0F@04";
    public static final String CMD_Brlt_OpenBldOxyGen_T = "10@04";
    public static final String CMD_Brlt_OpenBldOxyGen_Detail = "11@04";
    public static final String CMD_Brlt_GetEsim = "39@";
    public static final String CMD_Brlt_MacAddressGet = "0A31";

    public static final String GetTrackTotal = "0632";
    public static final String GetTrackInfo = "0633";
    public static final String GetTrackInfoTypeCommand0 = "1433";
    public static final String GetTrackInfoTypeCommand1 = "1233";
    public static final String GetTrackInfoTypeDetailCommand0 = "1434";
    public static final String GetTrackInfoTypeDetailCommand1 = "1034";


    public static final String CMD_Brlt_StartEcg = "180101";
    public static final String CMD_Brlt_StopEcg = "180201";

    public static final String CMD_Brlt_TjdWeatherSet = "2A@01";
    public static final String CMD_Brlt_Language1Set = "21@01";
    public static final String CMD_Brlt_StepCounSet = "20@00";
    public static final String CMD_Brlt_HrtTimingSet = "1A@01";
    public static final String CMD_Brlt_HrtTimingGet = "1A@00";
    public static final String CMD_Brlt_PowerModeGet = "30@00";
    public static final String CMD_Brlt_NumSmsGet = "31@00";
    public static final String CMD_Brlt_TotalTrackGet = "32";
    public static final String CMD_Brlt_TrackInfoTypeGet = "33";
    public static final String CMD_Brlt_TrackInfoTypeDetailGet = "34";
    public static final String CMD_Brlt_OpenTempture = "35@01";
    public static final String CMD_Brlt_OpenResult_T = "35@02";
    public static final String CMD_Brlt_DialInfoSet = "2E@01";
    public static final String CMD_Brlt_SleepTimeGet = "36";
    public static final String CMD_Brlt_WeatherGet = "37";

    public static final String CMD_Brlt_DialPush_Can = "2801";
    public static final String CMD_Brlt_DialPush_No = "2800";
    public static final String CMD_Brlt_DialPush_SUCC = "01";
    public static final String CMD_Brlt_DialPush_Fail = "00";

    //[推送表盘壁纸]
    public static final String CMD_Brlt_WallpaperPush_Can = "2B01";
    public static final String CMD_Brlt_WallpaperPush_No = "2B00";

    public static final String CMD_Brlt_ContactPush_Can = "052F01";
    public static final String CMD_Brlt_ContactPush_No = "052F00";

    /**
     * Set only by Init(Context). The blood-oxygen branch of BTResultListenr.Pro uses it for
     * BloodOxygenDao and sendBroadcast, so Init must have run before such a response arrives.
     */
    static Context mContext;


    //设置log 是否启用；true 启用，false》不启用
    public static void LLog_ENABLE(boolean enable) {
        // Every InitData overload calls this with false, so logging turned on before InitData is
        // turned off again; enable it after InitData.
        LogSwitch.setEnabled(enable);
    }

    /**
     * config1 is passed to setDeviceConfig and config2 to setScanTime; the one-argument overload
     * sets only the device config.
     */
    public static void Init_Config(int config1, int config2) {
        BTManager.getInstance().setDeviceConfig(config1);
        BTManager.getInstance().setScanTime(config2);//用户扫描时间
    }

    public static void Init_Config(int config1) {
        BTManager.getInstance().setDeviceConfig(config1);
    }


    //初始化变量
    public static void InitData(Application mApp) {

        // Logging is switched off first, before any of the setup below.
        LLog_ENABLE(false);//false 不启用

        // AppContext is filled before anything else; the FunSett and clock database writes in Pro
        // later get their context from AppContext.getContext().
        AppContext.setApplication(mApp);
        AppContext.setContext(mApp);

        BTManager.getInstance().init(mApp);
        BTManager.getInstance().setup();

        DbHelper.init(mApp);

        // The result is not kept; this only makes sure the BtPPEx_Ctr singleton exists once init
        // has run.
        BtPPEx_Ctr.getInstance();
        SessionState.resetCounter();
        UserInfo.initDefaults(mApp);
        DataRecords.clearAll(mApp);


    }

    /**
     * Stores the context used by the blood-oxygen branch of Pro. None of the InitData overloads
     * set it, so apps need both calls.
     */
    public static void Init(Context mContext) {
        L4M.mContext = mContext;
    }


    /**
     * Same steps as InitData(Application), except that the device config is applied before
     * BTManager.init and setup.
     */
    public static void InitData(Application mApp, int config1) {
        LLog_ENABLE(false);//false 不启用

        AppContext.setApplication(mApp);
        AppContext.setContext(mApp);

        BTManager.getInstance().setDeviceConfig(config1);

        BTManager.getInstance().init(mApp);
        BTManager.getInstance().setup();

        DbHelper.init(mApp);

        BtPPEx_Ctr.getInstance();
        SessionState.resetCounter();
        UserInfo.initDefaults(mApp);
        DataRecords.clearAll(mApp);
    }

    /**
     * Same as the two-argument form, and it also sets the scan time; both settings are applied
     * before BTManager.init and setup.
     */
    public static void InitData(Application mApp, int config1, int config2) {
        LLog_ENABLE(false);//false 不启用

        AppContext.setApplication(mApp);
        AppContext.setContext(mApp);

        BTManager.getInstance().setDeviceConfig(config1);
        BTManager.getInstance().setScanTime(config2);//用户扫描时长

        BTManager.getInstance().init(mApp);
        BTManager.getInstance().setup();

        DbHelper.init(mApp);

        BtPPEx_Ctr.getInstance();
        SessionState.resetCounter();
        UserInfo.initDefaults(mApp);
        DataRecords.clearAll(mApp);
    }

    /**
     * Returns BTManager.lookIn's int result unchanged; L4M gives it no meaning of its own.
     */
    public static int LookIn(Activity context, Class<?> th, int number) {
        return BTManager.getInstance().lookIn(context, th, number);
    }

    public static int Connection_Recovery() {
        return BTManager.getInstance().connectionRecovery();
    }

    //手动断开连接
    public static void close_force() {
        BTManager.getInstance().closeForce();
    }

    /**
     * Subclasses implement OnRec only. onReceive turns both registered broadcast kinds into a
     * (tag, payload) pair and prints, rather than rethrows, any exception raised while doing so.
     */
    public static abstract class BTStReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // A bond-state change carries no "ToUi_d0" extra; its data is the new bond state.
                String toUi_d0 = BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())
                        ? String.valueOf(intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR))
                        : intent.getStringExtra("ToUi_d0");
                String tag = "";
                String action = intent.getAction();
                // Other broadcasts without a "ToUi_d0" extra are dropped.
                if (toUi_d0 == null) {
                    return;
                }
                // tag stays empty for "tjdsmart.ToUi" broadcasts. Only bond-state changes are
                // tagged CMDRLT_MAC.
                if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                    tag = CMDRLT_MAC;
                }
                OnRec(tag, toUi_d0);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();

            } catch (Exception e) { //总的异常处理(分发)
                e.printStackTrace();

            }


        }

        /**
         * str is "" for "tjdsmart.ToUi" broadcasts and CMDRLT_MAC for bond-state changes. d is the
         * "ToUi_d0" extra, or the bond state as a decimal string.
         */
        public abstract void OnRec(String str, String d);
    }

    //注册ToUi广播接收器
    public static void registerBTStReceiver(Activity context, BTStReceiver btStReceiver) {
        // One filter covers both the SDK's own "tjdsmart.ToUi" broadcast and the system bond-state
        // broadcast, so one receiver handles both.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tjdsmart.ToUi");
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.registerReceiver(btStReceiver, intentFilter);
    }

    //注销ToUi广播接收器
    public static void unregisterBTStReceiver(Activity context, BTStReceiver btStReceiver) {
        // Android's unregisterReceiver throws for a receiver that is not registered. The exception
        // is swallowed, so calling this twice, or without registering first, has no effect.
        try {
            context.unregisterReceiver(btStReceiver);
        } catch (Exception E) {

        }

    }


    //发送结果码转为结果字符串
    public static String ChangeSendResult(int rlt) {
        // Codes map as follows: -3 or -4 gives CMDRLT_CNTUnnor, -2 CMDRLT_TryAgain, -1
        // CMDRLT_AreSync, 0 CMDRLT_OK, and any other value, such as 1 or -5, gives CMDRLT_NULL.
        // The empty initial value is always replaced.
        String result = "";
        if (rlt == -3 || rlt == -4) {
            result = CMDRLT_CNTUnnor;
        } else if (rlt == -2) {
            result = CMDRLT_TryAgain;
        } else if (rlt == -1) {
            result = CMDRLT_AreSync;
        } else if (rlt == 0) {
            result = CMDRLT_OK;
        } else {
            result = CMDRLT_NULL;
        }
        return result;
    }


    /**
     * Adds nothing to TrackManager; it exposes that type through L4M for apps to subclass.
     */
    public static abstract class BTIcc_Sport extends TrackManager {

    }

    /**
     * Passes through the current track ID held by TrackManager.
     */
    public static String InTrack() {
        return TrackManager.GetTrackID_now();
    }

    /**
     * Sets the current ID kept in SessionState; BTClearLockPage clears it.
     */
    public static void BTSetLockPage(String s) {
        SessionState.setCurrentId(s);
    }

    public static void BTClearLockPage() {
        SessionState.clearCurrentId();
    }


    /**
     * The user getters and setters below delegate to UserInfo, so their storage and defaults are
     * those set up by UserInfo.initDefaults during InitData.
     */
    public static String GetUserID() {
        return UserInfo.getUserId();
    }

    public static String GetUserName() {
        return UserInfo.getName();
    }

    public static String GetUser_Gender() {
        return UserInfo.getGender();
    }

    public static String GetUser_Unit() {
        return UserInfo.getUnit();
    }

    public static String GetUser_TimeMode() {
        return UserInfo.getTime();
    }

    public static String GetUser_Birthday() {
        return UserInfo.getBirthday();
    }

    public static String GetUser_Height() {
        return UserInfo.getHeight();
    }

    public static String GetUser_Weight() {
        return UserInfo.getWeight();

    }


    public static void SaveUser_Unit(String Unit) {
        UserInfo.setUnit(Unit);
    }


    public static void SaveUser_Height(String height) {
        UserInfo.setHeight(height);
    }

    public static void SaveUser_Weight(String weight) {
        UserInfo.setWeight(weight);
    }


    public static void SaveUser_TimeMode(String Time) {
        UserInfo.setTime(Time);
    }

    public static void SaveUser_Birthday(String birthday) {
        UserInfo.setBirthday(birthday);
    }

    public static void SaveUserName(String name) {
        UserInfo.setName(name);
    }

    public static void SaveUser_Gender(String gender) {
        UserInfo.setGender(gender);
    }


    /**
     * Values saved here go under fixed ICC_APPData keys, and each getter reads the same key back.
     */
    public static void SaveUser_Skin(String Skin) {
        ICC_APPData.GetInstance().setStringData("myInfo_skin", Skin);
    }

    public static String GetUser_Skin() {
        return ICC_APPData.GetInstance().getStringData("myInfo_skin");
    }

    /**
     * Stored as an int, unlike the other ICC_APPData values here, which are strings; GetUser_Plan
     * reads the same key back.
     */
    public static void SaveUser_Plan(int Plan) {
        ICC_APPData.GetInstance().setIntData("myInfo_Plan", Plan);

    }

    public static int GetUser_Plan() {
        return ICC_APPData.GetInstance().getIntData("myInfo_Plan");

    }


    /**
     * Stored under "myInfo_Birthday" in ICC_APPData, separate from SaveUser_Birthday, which goes
     * through UserInfo. Writing one does not update the other.
     */
    public static void SaveUserBirthday(String Birthday) {
        ICC_APPData.GetInstance().setStringData("myInfo_Birthday", Birthday);

    }

    public static String GetUserBirthday() {
        return ICC_APPData.GetInstance().getStringData("myInfo_Birthday");

    }

    public static void SaveUserBldOxyGen(String BldOxyGen) {
        ICC_APPData.GetInstance().setStringData("myInfo_BldOxyGen", BldOxyGen);

    }

    public static String GetUserBldOxyGen() {
        return ICC_APPData.GetInstance().getStringData("myInfo_BldOxyGen");

    }


    /**
     * Read back by GetScreen further down, under the same "myInfo_Screen" key.
     */
    public static void SaveScreen(String Screen) {
        ICC_APPData.GetInstance().setStringData("myInfo_Screen", Screen);
    }

    /**
     * The four weather values are stored and returned as strings, with no conversion; each pair of
     * Save and Get methods shares one key.
     */
    public static void SaveWeather_max(String Weather_max) {
        ICC_APPData.GetInstance().setStringData("myInfo_Weather_max", Weather_max);
    }

    public static String GetWeather_max() {
        return ICC_APPData.GetInstance().getStringData("myInfo_Weather_max");
    }

    public static void SaveWeather_min(String Weather_min) {
        ICC_APPData.GetInstance().setStringData("myInfo_Weather_min", Weather_min);
    }

    public static String GetWeather_min() {
        return ICC_APPData.GetInstance().getStringData("myInfo_Weather_min");
    }

    public static void SaveWeather_current(String Weather_current) {
        ICC_APPData.GetInstance().setStringData("myInfo_Weather_current", Weather_current);
    }

    public static String GetWeather_current() {
        return ICC_APPData.GetInstance().getStringData("myInfo_Weather_current");
    }

    public static void SaveWeather_type(String Weather_type) {
        ICC_APPData.GetInstance().setStringData("myInfo_Weather_type", Weather_type);
    }

    public static String GetWeather_type() {
        return ICC_APPData.GetInstance().getStringData("myInfo_Weather_type");

    }

    /**
     * Only what the app saves here is returned. The battery level parsed from a device response in
     * Pro is delivered through On_Result and is not written to this key.
     */
    public static void SaveBatvalue(String Batvalue) {
        ICC_APPData.GetInstance().setStringData("myInfo_Batvalue", Batvalue);
    }

    public static String GetBatvalue() {
        return ICC_APPData.GetInstance().getStringData("myInfo_Batvalue");
    }


    public static String GetScreen() {
        return ICC_APPData.GetInstance().getStringData("myInfo_Screen");
    }

    /**
     * Saved as a string under "FunDiscern" and read back by GetFunDiscern.
     */
    public static void SaveFunDiscern(String FunDiscern) {
        ICC_APPData.GetInstance().setStringData("FunDiscern", FunDiscern);
    }

    public static String GetFunDiscern() {
        return ICC_APPData.GetInstance().getStringData("FunDiscern");

    }


    /**
     * The three methods below return ValueUtils' results unchanged.
     */
    public static String getCrtValStr(String CrtValStr, String path) {
        return ValueUtils.getCrtValStr(CrtValStr, path);
    }

    public static int getCrtValInt(String CrtValInt) {
        return ValueUtils.getCrtValInt(CrtValInt);
    }

    public static String getTidyStepSt(String str) {
        return ValueUtils.getTidyStepSt(str);
    }


    //日志门户
    public static class TLOG extends BTManager.LogHelper {
    }

    /**
     * Shared with BTResultListenr.Pro, which sends blood-oxygen history records to it when it is
     * not null. It stays null until SetResultToDBListener is called.
     */
    static L4M.BTResultToDBListenr mBTResultToDBListenr;

    /**
     * Wraps each payload as "[address,data]" before it reaches the abstract methods, so
     * implementers get the device address with every result.
     */
    public abstract static class BTResultToDBListenr implements BTProtocol.DataCallback {

        @Override
        public void DoData(int type, String cmd, String data) {
            // This uses BTManager.getDeviceAddress, while Pro uses GetConnectedMAC; the two come
            // from different BTManager methods.
            String connectedMAC = BTManager.getDeviceAddress();
            On_Result(cmd, "[" + connectedMAC + "," + data+ "]", null);
        }

        @Override
        public void ProgressData(int result, int step, int stepCount, String cmd, String data) {
            String connectedMAC = BTManager.getDeviceAddress();
            // The step and stepCount arguments are forwarded unchanged as fl and f2; the int
            // result argument is not passed on.
            On_ProgressResult(cmd, step, stepCount, "[" + connectedMAC + "," + data + "]", null);
        }

        public abstract void On_Result(String key, String data, Object obj);

        public abstract void On_ProgressResult(String f_Result, int fl, int f2, String a_Result, Object obj);
    }

    /**
     * Keeps the listener in the static field for Pro's blood-oxygen branch and also registers it
     * with BTManager for DoData and ProgressData callbacks.
     */
    public static void SetResultToDBListener(L4M.BTResultToDBListenr a_Listener) {
        mBTResultToDBListenr = a_Listener;
        BTManager.getInstance().setResultToDBListener(mBTResultToDBListenr);
    }

    /**
     * Pro turns one raw response into at most one On_Result call, apart from responses that match
     * in both if-chains below. Subclasses see only On_Result.
     */
    public static abstract class BTResultListenr implements BTProtocol.ResultCallback {
        @Override
        public void Pro(int type, int r, String data) {

            // Tag checks run first and in this order, and the first substring match returns. A
            // response carrying one of these tags never reaches the command parsing below,
            // whatever its type.
            if (data.contains(BTProtocol.HEALTH_RT_TAG_1)) {
                On_Result(HealthData, OK, null);
                return;
            }
            if (data.contains(BTProtocol.HEALTH_RT_TAG_2)) {
                On_Result(HealthData, OK, null);
                return;
            }
            if (data.contains(BTProtocol.HEALTH_RT_TAG_3)) {
                On_Result(HealthData, OK, null);
                return;
            }
            if (data.contains(BTProtocol.HEALTH_RT_TAG_4)) {
                On_Result(HealthData, OK, null);
                return;
            }

            if (data.contains("X0,WEATHER")) {
                On_Result(WEATHER, OK, null);
                return;
            }
            if (data.contains("X0,PS,RET")) {
                On_Result(RETGoal, OK, null);
                return;
            }
            // A response containing "TimerOut" is reported as On_Result(ERROR, TIMEOUT); like the
            // tags above, this is checked before the type.
            if (data.contains("TimerOut")) {
                On_Result(ERROR, TIMEOUT, null);
                return;
            }


            // Type 3 responses that matched none of the tags above stop here, so they produce no
            // On_Result at all.
            if (type == 3) {

                return;
            }
            // May be null when no device address is known. The FunSett and clock database writes
            // below are then skipped, but On_Result is still called.
            String macAddress = GetConnectedMAC();

            // respCmd and subCmd are both read from the same response. The two if-chains below are
            // independent, so a response handled in the first chain still runs through the second.
            // If no sub-command matches there, it also reaches the final catch-all.
            String respCmd = BTProtocol.getRespCmd(1, "", data);//应答命令
            String subCmd = BTProtocol.getSubCmd("", data);//子命令
            if (respCmd.equals(CMD_Brlt_TjdWeatherSet)){
                On_Result(SetTjdWeather, OK, null);
            }else if(respCmd.equals(CMD_Brlt_Language1Set)){
                On_Result(SetLanguage, OK, null);
            }
            else if (respCmd.equals(CMD_Brlt_OpenBldOxyGen_Detail)) {
                //血氧历史数据
                DecimalFormat df = new DecimalFormat("00");
                // The payload is a hex string with two characters per byte. index and total are
                // bytes 4 and 5, read from characters 8 to 12; for example, "03" and "0A" give
                // record 3 of 10.
                int index = Integer.parseInt(data.substring(8, 10), 16);
                int total = Integer.parseInt(data.substring(10, 12), 16);
                String date = "20" + Integer.parseInt(data.substring(12, 14), 16) + "-" + df.format(Integer.parseInt(data.substring(14, 16), 16)) + "-" + df.format(Integer.parseInt(data.substring(16, 18), 16));
                // Each time field is one hex byte formatted with at least two digits. For example,
                // "0E", "05" and "09" in characters 18 to 24 give " 14:05:09".
                String time = " " + df.format(Integer.parseInt(data.substring(18, 20), 16)) + ":" + df.format(Integer.parseInt(data.substring(20, 22), 16)) + ":" + df.format(Integer.parseInt(data.substring(22, 24), 16));
                String dateTime = date + time;
                String oxygenValue = String.valueOf(Integer.parseInt(data.substring(24, 26), 16));//血氧value

                // The record is written to the database before the broadcast, so a page that
                // reloads on "Ui_PageData_BldOxyGen" can already read the new row.
                BloodOxygenDao.getInstance(mContext).insert(date, dateTime, macAddress, oxygenValue);//数据保存数据库

                Intent intent = new Intent();
                intent.setAction("Ui_PageData_BldOxyGen");//通知接面显示最新血氧数据
                mContext.sendBroadcast(intent);

                if (mBTResultToDBListenr != null) {
                    // The record has the form "[,dateTime,value]"; its first field is empty,
                    // whereas DoData puts the device address there.
                    String record = "[" + "," + dateTime + "," + oxygenValue + "]";
                    mBTResultToDBListenr.On_ProgressResult(BLDOXY_HISTORY, index, total, record, null);
                }
            }
            // Any of the six health sub-commands is reported as HealthData with OK, just like the
            // tag matches at the top.
            if (subCmd.equals(BTProtocol.HEALTH_SUBCMD_1) || subCmd.equals(BTProtocol.HEALTH_SUBCMD_2) || subCmd.equals(BTProtocol.HEALTH_SUBCMD_3) || subCmd.equals(BTProtocol.HEALTH_SUBCMD_4) ||
                    subCmd.equals(BTProtocol.HEALTH_SUBCMD_5) || subCmd.equals(BTProtocol.HEALTH_SUBCMD_6)) {
                On_Result(HealthData, OK, null);
            } else if (subCmd.equals(BTProtocol.CMD_FUNC_SET)) {//自定义功能
                On_Result(SetFunc, OK, null);
            } else if (subCmd.equals(BTProtocol.CMD_FUNC_GET)) {
                // Four hex characters are parsed, but the cast to byte keeps only the low 8 bits.
                // For example, "012D" gives 301, which becomes 0x2D before toBits splits it.
                int funcBits = Integer.parseInt(data.substring(8, 12), 16);
                BractletFuncSet.FuncSetData mFuncSetData=new BractletFuncSet.FuncSetData();
                mFuncSetData.bits0= BitUtils.toBits((byte) funcBits);
                mFuncSetData.mSW_manage=mFuncSetData.bits0[0] == 1;//此字节第1位
                mFuncSetData.mSW_sed=mFuncSetData.bits0[1] == 1;//此字节第2位
                mFuncSetData.mSW_drink=mFuncSetData.bits0[2] == 1;//此字节第3位
                mFuncSetData.mSW_camera=mFuncSetData.bits0[3] == 1;//此字节第4位
                mFuncSetData.mSW_antilost=mFuncSetData.bits0[5] == 1;//此字节第6位
                // The linked bracelet's switches are kept in FunSett.db for Health_FunSwitch.
                if (macAddress != null) {
                    FunSettDao.getInstance(AppContext.getContext()).insert(macAddress, "" + mFuncSetData.bits0[0], "" + mFuncSetData.bits0[1],
                            "" + mFuncSetData.bits0[2], "" + mFuncSetData.bits0[3], "" + mFuncSetData.bits0[5]);
                }

                On_Result(GetFunc, Data, mFuncSetData);

            } else if (subCmd.equals(BTProtocol.CMD_ALARM_SET)) {//闹钟
                On_Result(SetAlarmClock, OK, null);
            } else if (subCmd.equals(BTProtocol.CMD_ALARM_GET)) {
                // A clock ID of "F7" returns without calling On_Result, so the listener gets no
                // GetAlarmClock for that response.
                String clockId = data.substring(8, 10);
                if (clockId.equals("F7")) {
                    return;
                } else {
                    String clockSwitch = data.substring(10, 12);
                    data.substring(12, 14);
                    String interval = data.substring(14, 16);
                    String week = data.substring(16, 18);
                    String hours = data.substring(18, 20);
                    String minutes = data.substring(20, 22);
                    AlarmClock.AlarmClockData mAlarmClockData=new AlarmClock.AlarmClockData();
                    // Every field is one hex byte. For example, hours "0A" and minutes "1E" give
                    // 10 and 30; a week byte of 0 stores "0" as the repeat flag.
                    mAlarmClockData.clockId_int=Integer.parseInt(clockId,16);
                    mAlarmClockData.clock_switch=Integer.parseInt(clockSwitch,16);
                    mAlarmClockData.interval=Integer.parseInt(interval,16);
                    mAlarmClockData.week=Integer.parseInt(week,16);
                    mAlarmClockData.hours=Integer.parseInt(hours,16);
                    mAlarmClockData.minutes=Integer.parseInt(minutes,16);
                    mAlarmClockData.weeks = BitUtils.toBits((byte) mAlarmClockData.week);
                    // The linked bracelet's alarm n (0 to 4) is kept in clock.db's Clockn for
                    // Health_Clock, one row per bracelet; it repeats when any weekday is set.
                    if (macAddress != null && mAlarmClockData.clockId_int <= 4) {
                        ClockDao.getInstance(AppContext.getContext()).insert(mAlarmClockData.clockId_int, macAddress, macAddress + "#" + mAlarmClockData.clockId_int,
                                "" + mAlarmClockData.clock_switch, mAlarmClockData.week != 0 ? "1" : "0", "" + mAlarmClockData.interval, mAlarmClockData.weeks,
                                "" + mAlarmClockData.hours, "" + mAlarmClockData.minutes);
                    }
                    On_Result(GetAlarmClock, Data, mAlarmClockData);
                }


            } else if (subCmd.equals(BTProtocol.CMD_FIND_DEV)) {//找回设备
                On_Result(FindDev, OK, null);
            } else if (subCmd.equals(BTProtocol.CMD_BAT_LEVEL)) {//电池量
                // The battery byte is read from characters 6 to 8, earlier than the other
                // sub-command fields. For example, "5A" gives a level of 90.
                int batLevel = Integer.parseInt(data.substring(6, 8), 16);
                BracltBatLevel.BatLevel mBatLevel=new BracltBatLevel.BatLevel();
                mBatLevel.batlevel=batLevel;
                On_Result(GetBatLevel, Data, mBatLevel);
            } else if (subCmd.equals(BTProtocol.CMD_USER_PARA_SET)) {

                On_Result(SetUserPara, OK, null);
            } else if (subCmd.equals(BTProtocol.CMD_USER_PARA_GET)) {

                // Each parameter is one hex byte, converted below. For example, a height of "AF"
                // becomes 175 and an age of "1E" becomes 30.
                String sex = data.substring(8, 10);//性别
                String height = data.substring(10, 12);//身高
                String weight = data.substring(12, 14);//体重
                String age = data.substring(14, 16);//年龄
                BrltUserParaSet.UserParaSetData mUserParaSetData=new BrltUserParaSet.UserParaSetData();
                mUserParaSetData.mGender=Integer.parseInt(sex,16);
                mUserParaSetData.mHeight=Integer.parseInt(height,16);
                mUserParaSetData.mWeight=Integer.parseInt(weight,16);
                mUserParaSetData.mAge=Integer.parseInt(age,16);
                On_Result(GetUserPara, Data, mUserParaSetData);


            } else if (subCmd.equals(CMD_Brlt_StepCounSet)) {
                On_Result(SetStepCoun, OK, null);
            } else if (subCmd.equals(BTProtocol.CMD_UI_SET)) {
                On_Result(SetUI, OK, null);
            } else if (subCmd.equals(BTProtocol.CMD_UI_GET)) {
                // As with the function bits, only the low byte of the four hex characters is used;
                // all eight of its bits map to the eight UI switches.
                int uiBits = Integer.parseInt(data.substring(8, 12), 16);

                BractletUISet.UISetData mUISetData= new BractletUISet.UISetData();
                mUISetData.bits0 = BitUtils.toBits((byte) uiBits);
                mUISetData.mSW_step = mUISetData.bits0[0] == 1;
                mUISetData.mSW_dis = mUISetData.bits0[1] == 1;
                mUISetData.mSW_kal = mUISetData.bits0[2] == 1;
                mUISetData.mSW_hear = mUISetData.bits0[3] == 1;
                mUISetData.mSW_pree = mUISetData.bits0[4] == 1;
                mUISetData.mSW_find = mUISetData.bits0[5] == 1;
                mUISetData.mSW_mac = mUISetData.bits0[6] == 1;
                mUISetData.mSW_shut = mUISetData.bits0[7] == 1;


                On_Result(GetUI, Data, mUISetData);
            } else if (subCmd.equals(BTProtocol.CMD_REMOTE_CAP_ON)) {
                On_Result(RemoteCapOn, OK, null);
            } else if (subCmd.equals(BTProtocol.CMD_REMOTE_CAP_OFF)) {
                On_Result(RemoteCapOFF, OK, null);
            } else if (subCmd.equals(BTProtocol.CMD_REMOTE_CAP_TAKE)) {
                On_Result(RemoteCapTakeCap, OK, null);
            } else if (subCmd.equals(BTProtocol.CMD_DRINK_SET)) {//喝水

                On_Result(SetDrink, OK, null);
            } else if (subCmd.equals(BTProtocol.CMD_DRINK_GET)) {
                // One hex byte of total minutes, split into hours and minutes. For example, "5A"
                // gives 90, which is hour 1 and minute 30. Values only go up to 255.
                String minute = data.substring(8, 10);

                BractletDrinkSet.DrinkSetData mDrinkSetData= new BractletDrinkSet.DrinkSetData();
                mDrinkSetData.allminutes = Integer.parseInt(minute, 16);
                mDrinkSetData.hour = mDrinkSetData.allminutes / 60;
                mDrinkSetData.minute = mDrinkSetData.allminutes % 60;

                On_Result(GetDrink, Data, mDrinkSetData);
            } else if (subCmd.equals(BTProtocol.CMD_LANG_SET)) {//语言
                On_Result(SetLANG, OK, null);
            } else if (subCmd.equals(BTProtocol.CMD_LANG_GET)) {
                // These three fields are parsed without a radix, so they are read as decimal: "12"
                // gives 12. A hex digit such as "0A" makes parseInt throw.
                int mLanguge = Integer.parseInt(data.substring(8, 10));
                int mTimeUnit = Integer.parseInt(data.substring(10, 12));
                int mDisUnit = Integer.parseInt(data.substring(12, 14));
                BracltLangSet.LangSetData mLangSetData=new BracltLangSet.LangSetData();
                mLangSetData.mLanguge=mLanguge;
                mLangSetData.mTimeUnit=mTimeUnit;
                mLangSetData.mDisUnit=mDisUnit;
                On_Result(GetLANG, Data, mLangSetData);
            } else if (subCmd.equals(BTProtocol.CMD_SEDENTARY_SET)) {//久坐
                On_Result(SetSedentary, OK, null);
            } else if (subCmd.equals(BTProtocol.CMD_SEDENTARY_GET)) {
                // Same layout and split as the drink interval. For example, "3C" gives 60 minutes,
                // which is hour 1 and minute 0.
                String minute = data.substring(8, 10);
                BractletSedentarySet.SedentarySetData mSedentarySetData = new BractletSedentarySet.SedentarySetData();
                mSedentarySetData.allminutes = Integer.parseInt(minute, 16);
                mSedentarySetData.hour = mSedentarySetData.allminutes / 60;
                mSedentarySetData.minute = mSedentarySetData.allminutes % 60;
                On_Result(GetSedentary, Data, mSedentarySetData);
            } else if (subCmd.equals(BTProtocol.CMD_DATE_TIME_SET)) {//时间设置
                On_Result(SetDateTime, OK, null);
            } else {
                // Any sub-command not matched above reaches the listener with an empty key and the
                // raw response as a_Result; responses already handled by the first chain also end
                // up here.
                On_Result("", data, null);
            }
        }


        public abstract void On_Result(String f_Result, String a_Result, Object obj);
    }

    /**
     * Registers the listener with BTManager, which calls its Pro for each response; L4M keeps no
     * reference to it.
     */
    public static void SetResultListener(L4M.BTResultListenr listener) {
        BTManager.getInstance().setResultListener(listener);
    }


    /**
     * 获取保存MAC地址
     */
    public static String GetConnectedMAC() {
        // Pro reads this each time it parses a response to tag database rows; it can be null.
        return BTManager.getConnectedMac();
    }

    public static String GetConnecteddName() {
        return BTManager.getConnectedName();
    }

    /**
     * 获取到硬件版本
     */
    public static int GetRemoteVer() {
        return BTManager.getInstance().getRemoteVersion();
    }

    /**
     * 获取到类型
     */
    public static int GetRemoteType() {
        return BTManager.getInstance().getRemoteType();
    }

    //连接标志
    public static int Get_Connect_flag() {
        return BTManager.getInstance().getConnectFlag();
    }

    //同步数据
    public static void SysnALLData() {
        BTManager.getInstance().syncAllData();
    }


    /**
     * Adapts BTManager's GATT callback by dropping the BTMDevice argument, so subclasses get only
     * the GATT object, status code and server flag.
     */
    public static abstract class BTMGattCallback implements BTManager.BTMGattCallback {
        @Override
        public void onConnectSuccess(BTMDevice btm_device, BluetoothGatt gatt, int code) {
            onConnectOK(gatt, code);
        }

        @Override
        public void onDisConnected(boolean isServer, BTMDevice btm_device, int code) {
            onDisConnect(isServer, code);
        }

        public abstract void onConnectOK(BluetoothGatt gatt, int status);

        public abstract void onDisConnect(boolean isServer, int code);
    }

    public static void SetOnBTMGattCallback(BTMGattCallback btmGattCallback) {
        BTManager.getInstance().setGattCallback(btmGattCallback);
    }


    public interface BTM_RSISICallsback extends BTManager.BTM_RSISICallsback {
    }

    public static void SetOnRSISICallsback(BTM_RSISICallsback btRsisiCallsback) {
        // The listener is registered with fixed arguments 0 and null, so callers can't pass those
        // two values through this method.
        BTManager.getInstance().setRssiCallback(0, null, btRsisiCallsback);
    }
}
