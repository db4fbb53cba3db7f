/*
 * Wraps the private SharedPreferences file named config behind a lazily created singleton, with
 * typed getters and setters. Reads return "" or 0 for missing keys. Writes use commit, so each
 * setter blocks until the value is on disk. getIdData and setIdData build a namespaced key from a
 * key and an id, which lets UserInfo keep a separate value per user. The constructor reads the
 * Application from AppContext, so AppContext.setApplication must run first.
 */
package com.evdeno.tjdmain.icentre;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ICC_APPData {

    /**
     * Guards the check-and-create in GetInstance so concurrent first calls end up sharing one
     * instance.
     */
    private static Lock lock = new ReentrantLock();
    private static ICC_APPData instance;
    private SharedPreferences preferences = null;
    private Context appContext = null;
    public String packageName = null;

    /**
     * The constructor is public, so new ICC_APPData() creates a separate object outside the
     * singleton, though it uses the same config file.
     */
    public ICC_APPData() {

        appContext = AppContext.getApplication().getApplicationContext();
        preferences = appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        try {
            // Looks up the package info for the app's own name. If the lookup throws
            // NameNotFoundException, packageName stays null.
            packageName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static ICC_APPData GetInstance() {
        lock.lock();
        if (instance == null) {
            instance = new ICC_APPData();
        }
        lock.unlock();
        return instance;
    }

    public String getStringData(String key) {

        // A missing key returns an empty string, never the null default of a plain lookup.
        return preferences.getString(key, "");
    }

    public void setStringData(String key, String data) {
        // 存入数据
        preferences.edit().putString(key, data).commit();
    }

    public int getIntData(String key) {
        // A missing key reads as 0, so an unset value cannot be told apart from a stored 0.
        return preferences.getInt(key, 0);
    }

    public void setIntData(String key, int data) {
        // 存入数据
        preferences.edit().putInt(key, data).commit();
    }

    /**
     * Per-id key, e.g. key "myInfo_gender", id "0000000000" gives
     * "ICC.DB.myInfo_gender.ID.0000000000".
     */
    public String getIdData(String key, String id) {
        key = "ICC.DB." + key + ".ID." + id;
        return preferences.getString(key, "");
    }

    public void setIdData(String key, String id, String value) {
        // Builds exactly the same key format as getIdData, so a value set here reads back with the
        // same key and id.
        key = "ICC.DB." + key + ".ID." + id;
        // 存入数据
        preferences.edit().putString(key, value).commit();
    }

}
