/*
 * Stores heart rate readings in the shared database and reads them back by exact time, day, or
 * most recent. Rows enter unsynced via insert, and updateRecords later marks them synced by device
 * code and timestamp. Because AE_HrtDDat has no unique key, insert never deduplicates. Avoiding a
 * repeat is left to the caller's queryByTime check. All reads go through the private query mapper.
 */
package com.evdeno.tjdmain.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.AppContext;
import com.evdeno.tjdmain.icentre.DataRecords.HeartRateRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart rate measurements in AE_HrtDDat, one row per measurement. A row is keyed by device code and
 * MsrTime ("yyyy-MM-dd HH:mm:ss"); Date ("yyyy-MM-dd") is the day it counts for. SynSerFlg is 0
 * for rows saved locally and 1 once updateRecords has marked them as synced.
 */
public class HeartRateDao {
    /**
     * This goes through DbHelper's singleton, so every DAO instance shares one database connection
     * source.
     */
    private DbHelper dbHelper = DbHelper.getInstance(AppContext.getContext());

    // Stores a new unsynced measurement.
    public void insert(HeartRateRecord r) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("AE_DevCode", r.mAE_DevCode);
        values.put("Date", r.mDate);
        values.put("Time", r.mTime);
        values.put("MsrTime", r.mMsrTime);
        values.put("MsrType", r.mMsrType);
        values.put("HrtRate", r.mHrtRate);
        // The flag is always written as 0, ignoring the record's own mSynSerFlg.
        values.put("SynSerFlg", 0);
        // On a closed database nothing is written and nothing is reported.
        if(db.isOpen())
            db.insert("AE_HrtDDat", null, values);
    }

    // Marks the given measurements (by device code and MsrTime) as synced with the server.
    public void updateRecords(List<HeartRateRecord> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            for(HeartRateRecord r : list) {
                ContentValues values = new ContentValues();
                values.put("SynSerFlg", 1);
                // If the device has several rows with this MsrTime, all of them are marked synced
                // by this one update.
                db.update("AE_HrtDDat", values, "AE_DevCode = ? and MsrTime = ?", new String[]{r.mAE_DevCode, r.mMsrTime});
            }
        }
    }

    // Measurements whose MsrTime falls in the range, both ends included, oldest first.
    public List<HeartRateRecord> queryByTime(String AE_DevCode, String startTime, String endTime) {
        // This relies on text order equalling time order, which holds for the fixed-width
        // timestamp format. Both bounds are inclusive, so start = end means an exact-time lookup.
        return query("select * from AE_HrtDDat where AE_DevCode = ? and MsrTime between ? and ? order by MsrTime ASC",
                new String[]{AE_DevCode, startTime, endTime});
    }

    // Measurements whose Date falls in the range, both ends included, in ascending date order.
    public List<HeartRateRecord> queryByDate(String AE_DevCode, String startDate, String endDate, int pageIdx) {
        // Within one Date, rows come out in MsrTime order.
        return query("select * from AE_HrtDDat where AE_DevCode = ? and Date between ? and ? order by Date ASC, MsrTime ASC",
                new String[]{AE_DevCode, startDate, endDate});
    }

    // The day's last measurement, or null if there is none.
    public HeartRateRecord queryLatestByDate(String AE_DevCode, String date) {
        // The descending order with a single-row limit gives the day's newest reading. An empty
        // result becomes null.
        List<HeartRateRecord> list = query("select * from AE_HrtDDat where AE_DevCode = ? and Date = ? order by MsrTime desc limit 1",
                new String[]{AE_DevCode, date});
        return list.isEmpty() ? null : list.get(0);
    }

    // Up to count measurements of the device, newest first.
    public List<HeartRateRecord> queryRecentByDevice(String AE_DevCode, int count) {
        // The count travels as a bound string argument, which SQLite uses as the LIMIT value.
        return query("select * from AE_HrtDDat where AE_DevCode = ? order by MsrTime desc limit ?", new String[]{AE_DevCode, String.valueOf(count)});
    }

    /**
     * Produces an empty list, never null, when the database is closed. Each row's ID and sync flag
     * are copied into the record alongside its values.
     */
    private List<HeartRateRecord> query(String sql, String[] args) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<HeartRateRecord> list = new ArrayList<HeartRateRecord>();
        if(db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, args);
            while(cursor.moveToNext()) {
                HeartRateRecord r = new HeartRateRecord();
                r.miID = cursor.getInt(cursor.getColumnIndex("ID"));
                r.mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                r.mDate = cursor.getString(cursor.getColumnIndex("Date"));
                r.mTime = cursor.getString(cursor.getColumnIndex("Time"));
                r.mMsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                r.mMsrType = cursor.getString(cursor.getColumnIndex("MsrType"));
                r.mHrtRate = cursor.getString(cursor.getColumnIndex("HrtRate"));
                r.mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                list.add(r);
            }
            cursor.close();
        }
        return list;
    }
}
