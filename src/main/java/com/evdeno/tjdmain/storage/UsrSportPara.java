/*
 * Keeps one step target per device code in AE_UsrSportPara, read and written as a DeviceInfo whose
 * two fields carry the code and the target. The target is a plain string both ways, stored and
 * returned exactly as given.
 */
package com.evdeno.tjdmain.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.AppContext;
import com.evdeno.tjdmain.icentre.DataRecords.DeviceInfo;

/**
 * The step target kept per bracelet in AE_UsrSportPara. The pages hold it as DataRecords.DeviceInfo:
 * deviceAddress is the device code and deviceName the step target.
 */
public class UsrSportPara {
    private DbHelper dbHelper = DbHelper.getInstance(AppContext.getContext());

    // The device's sport parameters; a device with none stored gets a record with no target.
    public DeviceInfo getSportPara(String devCode) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Always a non-null record with the code filled in, even when the database is not open.
        DeviceInfo para = new DeviceInfo();
        para.deviceAddress = devCode;
        if(db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from AE_UsrSportPara where AE_DevCode = ?", new String[]{devCode});
            // Only the first matching row is read.
            if(cursor.moveToFirst())
                para.deviceName = cursor.getString(cursor.getColumnIndex("StepTarget"));
            cursor.close();
        }
        return para;
    }

    // Stores the target, replacing the device's earlier one.
    public void saveSportPara(DeviceInfo para) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("AE_DevCode", para.deviceAddress);
        values.put("StepTarget", para.deviceName);
        if(db.isOpen())
            db.replace("AE_UsrSportPara", null, values);
    }
}
