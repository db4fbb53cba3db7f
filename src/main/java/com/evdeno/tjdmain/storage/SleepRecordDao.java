/*
 * Persists the bracelet's sleep-state changes and returns those in a time window. The repurposed
 * WorkoutRecord fields are written and read back with the same mapping in both methods. Rows are
 * keyed uniquely by device and record time, so a re-sent state change overwrites the earlier one
 * instead of duplicating it.
 */
package com.evdeno.tjdmain.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.AppContext;
import com.evdeno.tjdmain.icentre.DataRecords.WorkoutRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The bracelet's sleep-state history in AE_SlpTHis: each row says from which moment (RcdTime,
 * "yyyy-MM-dd HH:mm:ss") the wearer was in which sleep mode ("0" awake, "1" light, "2" deep).
 * Rows are WorkoutRecords with this mapping of fields to columns: date to RcdTime, startTime to
 * Date, endTime to Time, duration to SlpMode, pace to SlpLevel, heartRate to TurnNum.
 */
public class SleepRecordDao {
    /**
     * Acquired at construction from DbHelper's process-wide instance.
     */
    private DbHelper dbHelper = DbHelper.getInstance(AppContext.getContext());

    // Stores a state change, replacing the row of the same device and record time.
    public void insert(WorkoutRecord r) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("AE_DevCode", r.deviceCode);
        values.put("RcdTime", r.date);
        values.put("Date", r.startTime);
        values.put("Time", r.endTime);
        values.put("SlpMode", r.duration);
        values.put("SlpLevel", r.pace);
        values.put("TurnNum", r.heartRate);
        // The sync flag is taken from the caller's record. It is not forced to 0 here.
        values.put("SynSerFlg", r.syncFlag);
        // Replace relies on UNIQUE(AE_DevCode, RcdTime). The previous row for that moment is
        // deleted and a new one is inserted.
        if(db.isOpen())
            db.replace("AE_SlpTHis", null, values);
    }

    // The device's rows whose RcdTime falls in the range, both ends included, oldest first.
    public List<WorkoutRecord> findByTimeRange(String AE_DevCode, String startTime, String endTime) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<WorkoutRecord> list = new ArrayList<WorkoutRecord>();
        if(db.isOpen()) {
            // The ascending RcdTime order lets a caller walk state changes chronologically, for
            // example to measure how long each mode lasted. The bounds are inclusive text
            // comparisons on the fixed-width timestamp.
            Cursor cursor = db.rawQuery("select * from AE_SlpTHis where AE_DevCode = ? and RcdTime between ? and ? order by RcdTime ASC",
                    new String[]{AE_DevCode, startTime, endTime});
            // A closed database skips this loop entirely, so the result is an empty list.
            while(cursor.moveToNext()) {
                WorkoutRecord r = new WorkoutRecord();
                r.deviceCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                r.date = cursor.getString(cursor.getColumnIndex("RcdTime"));
                r.startTime = cursor.getString(cursor.getColumnIndex("Date"));
                r.endTime = cursor.getString(cursor.getColumnIndex("Time"));
                r.duration = cursor.getString(cursor.getColumnIndex("SlpMode"));
                r.pace = cursor.getString(cursor.getColumnIndex("SlpLevel"));
                r.heartRate = cursor.getString(cursor.getColumnIndex("TurnNum"));
                r.syncFlag = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                list.add(r);
            }
            cursor.close();
        }
        return list;
    }
}
