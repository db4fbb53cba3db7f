/*
 * Reads per-device feature switches (manage, sedentary, drinking, camera, anti-lost) from the
 * settings DAO and turns their stored strings into booleans. GetSwitchData is static and sets the
 * shared DAO field from the given context on each call, without going through the singleton
 * instance.
 */
package com.melroRen.tjdmain.contr;

import android.content.Context;

import com.melroRen.tjdmain.database.FunSettDao;
import com.melroRen.tjdmain.database.entity.MeasureRecord;

import java.util.List;

/**
 * 功能开关
 */
public class Health_FunSwitch
{
    private static final String TAG = "Health_Clock";
    /**
     * Reassigned from the given context on every GetSwitchData call.
     */
    static FunSettDao mFunSettDaoImpl;
    private static Health_FunSwitch intance = new Health_FunSwitch();

    private Health_FunSwitch() {
    }

    public static Health_FunSwitch getIntance() {
        return intance;
    }


    public static class FunSwitchData {
        // 享管功能开关
        public boolean mSW_manage;
        // 久坐功能
        public boolean mSW_sed;
        // 喝水功能
        public boolean mSW_drink;
        // 拍照功能
        public boolean mSW_camera;
        // 防丢提醒
        public boolean mSW_antilost;
    }

    /**
     * 功能开关
     * @param context 上下文
     * @param devId 设备ID
     * @return 对象
     */
    public static FunSwitchData GetSwitchData(Context context,String devId) {
        // With a null devId nothing is read, and every switch keeps its default of false.
        FunSwitchData diz = new FunSwitchData();
        mFunSettDaoImpl = FunSettDao.getInstance(context);
        if (devId != null) {
            List<MeasureRecord> records = mFunSettDaoImpl.findByDevCode(devId);
            if (records != null && records.size() > 0){
                // Each record overwrites all five flags, so with several records the last one
                // wins. Only the value 1 turns a switch on, and Integer.parseInt throws
                // NumberFormatException on a null or non-numeric string.
                for (int i = 0; i < records.size(); i++){
                    MeasureRecord temp = records.get(i);
                    boolean manage = Integer.parseInt((temp.getDataB())) == 1;
                    diz.mSW_manage = manage;

                    boolean sed = Integer.parseInt((temp.getDataC())) == 1;
                    diz.mSW_sed = sed;

                    boolean drink = Integer.parseInt((temp.getDataD())) == 1;
                    diz.mSW_drink = drink;

                    boolean camera = Integer.parseInt((temp.getDataE())) == 1;
                    diz.mSW_camera = camera;

                    boolean antilost = Integer.parseInt((temp.getDataF())) == 1;
                    diz.mSW_antilost = antilost;
                }
            }else{
                // 享管功能开关
                diz.mSW_manage = true;
                // 久坐功能
                diz.mSW_sed = false;
                // 喝水功能
                diz.mSW_drink = false;
                // 拍照功能
                diz.mSW_camera = false;
                // 防丢提醒
                diz.mSW_antilost = false;
            }
        }

        return diz;
    }
}
