/*
 * Records which bracelets have linked and reads one back by device code. saveDevice upserts
 * through the unique AE_DevCode column. findByDevCode returns the fields packed into an
 * AlarmSettings object, using the field mapping given below.
 */
package com.evdeno.tjdmain.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.AppContext;
import com.evdeno.tjdmain.icentre.DataRecords.AlarmSettings;

/**
 * The bracelets that have linked, one AE_DevInfo row per device code (its MAC). The link saves the
 * row; the pages read it back as DataRecords.AlarmSettings, whose first fields hold the device
 * record in declaration order: label the device code, ringtone the name, startTime the type.
 */
public class DevListInfo {
    /**
     * Resolved once, when the object is constructed, through DbHelper's shared instance.
     */
    private DbHelper dbHelper = DbHelper.getInstance(AppContext.getContext());

    // Stores the linked bracelet, replacing its earlier row.
    public void saveDevice(String devCode, String devName, String devType) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("AE_DevCode", devCode);
        values.put("DevName", devName);
        values.put("DevType", devType);
        // The UNIQUE AE_DevCode column makes replace delete the device's earlier row and insert a
        // new one with a new ID.
        if(db.isOpen())
            db.replace("AE_DevInfo", null, values);
    }

    // The device record, or null if this device code never linked.
    public AlarmSettings findByDevCode(String devCode) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        AlarmSettings dev = null;
        if(db.isOpen()) {
            // At most one row can match, because AE_DevCode is unique.
            Cursor cursor = db.rawQuery("select * from AE_DevInfo where AE_DevCode = ?", new String[]{devCode});
            // An empty cursor, or a closed database, leaves dev null.
            if(cursor.moveToFirst()) {
                dev = new AlarmSettings();
                dev.label = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                dev.ringtone = cursor.getString(cursor.getColumnIndex("DevName"));
                dev.startTime = cursor.getString(cursor.getColumnIndex("DevType"));
            }
            cursor.close();
        }
        return dev;
    }
}
