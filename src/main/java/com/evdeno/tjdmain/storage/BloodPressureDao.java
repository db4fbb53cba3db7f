/*
 * Keeps blood pressure readings in the shared database that DbHelper opens. insert always writes a
 * row flagged unsynced. updateRecords flips that flag for the rows the caller has sent. The query
 * methods select by timestamp, day or recency and all map rows through one private cursor reader.
 * The table has no unique constraint, so callers that must avoid duplicates check queryByTime
 * first, as HealthRecords does.
 */
package com.evdeno.tjdmain.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.AppContext;
import com.evdeno.tjdmain.icentre.DataRecords.BloodPressureRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Blood pressure measurements in AE_BldPrsDDat, one row per measurement. A row is keyed by device code and
 * MsrTime ("yyyy-MM-dd HH:mm:ss"); Date ("yyyy-MM-dd") is the day it counts for. SynSerFlg is 0
 * for rows saved locally and 1 once updateRecords has marked them as synced.
 */
public class BloodPressureDao {
    /**
     * Taken when the DAO is constructed. It resolves through DbHelper's process-wide instance, so
     * it follows whichever database init last opened.
     */
    private DbHelper dbHelper = DbHelper.getInstance(AppContext.getContext());

    // Stores a new unsynced measurement.
    public void insert(BloodPressureRecord r) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("AE_DevCode", r.mAE_DevCode);
        values.put("Date", r.mDate);
        values.put("Time", r.mTime);
        values.put("MsrTime", r.mMsrTime);
        values.put("LPress", r.mLPress);
        values.put("HPress", r.mHPress);
        // The flag is set here rather than taken from the record. Every insert starts out
        // unsynced, whatever mSynSerFlg the caller carries.
        values.put("SynSerFlg", 0);
        // If the database is not open, the measurement is dropped without any signal to the
        // caller.
        if(db.isOpen())
            db.insert("AE_BldPrsDDat", null, values);
    }

    // Marks the given measurements (by device code and MsrTime) as synced with the server.
    public void updateRecords(List<BloodPressureRecord> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            for(BloodPressureRecord r : list) {
                ContentValues values = new ContentValues();
                values.put("SynSerFlg", 1);
                // The update matches every row with this device and time. Duplicate rows with the
                // same MsrTime are all marked together.
                db.update("AE_BldPrsDDat", values, "AE_DevCode = ? and MsrTime = ?", new String[]{r.mAE_DevCode, r.mMsrTime});
            }
        }
    }

    // Measurements whose MsrTime falls in the range, both ends included, oldest first.
    public List<BloodPressureRecord> queryByTime(String AE_DevCode, String startTime, String endTime) {
        // BETWEEN on text compares character by character. The fixed-width "yyyy-MM-dd HH:mm:ss"
        // format makes that match chronological order. Passing the same value for both ends finds
        // an exact timestamp.
        return query("select * from AE_BldPrsDDat where AE_DevCode = ? and MsrTime between ? and ? order by MsrTime ASC",
                new String[]{AE_DevCode, startTime, endTime});
    }

    // Measurements whose Date falls in the range, both ends included, in ascending date order.
    public List<BloodPressureRecord> queryByDate(String AE_DevCode, String startDate, String endDate, int pageIdx) {
        // Rows on the same day are further ordered by MsrTime, so the list is fully chronological.
        return query("select * from AE_BldPrsDDat where AE_DevCode = ? and Date between ? and ? order by Date ASC, MsrTime ASC",
                new String[]{AE_DevCode, startDate, endDate});
    }

    // The day's last measurement, or null if there is none.
    public BloodPressureRecord queryLatestByDate(String AE_DevCode, String date) {
        // Sorting descending with limit 1 picks the latest MsrTime. If several rows share that
        // time, which one comes back is not fixed.
        List<BloodPressureRecord> list = query("select * from AE_BldPrsDDat where AE_DevCode = ? and Date = ? order by MsrTime desc limit 1",
                new String[]{AE_DevCode, date});
        return list.isEmpty() ? null : list.get(0);
    }

    // Up to count measurements of the device, newest first.
    public List<BloodPressureRecord> queryRecentByDevice(String AE_DevCode, int count) {
        // The limit is bound as a string. SQLite applies it as the row count, so a count of 5
        // returns at most five rows.
        return query("select * from AE_BldPrsDDat where AE_DevCode = ? order by MsrTime desc limit ?", new String[]{AE_DevCode, String.valueOf(count)});
    }

    /**
     * Returns an empty list, never null, when the database is closed or nothing matches. The
     * cursor is closed after all rows have been read.
     */
    private List<BloodPressureRecord> query(String sql, String[] args) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<BloodPressureRecord> list = new ArrayList<BloodPressureRecord>();
        if(db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, args);
            while(cursor.moveToNext()) {
                BloodPressureRecord r = new BloodPressureRecord();
                r.miID = cursor.getInt(cursor.getColumnIndex("ID"));
                r.mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                r.mDate = cursor.getString(cursor.getColumnIndex("Date"));
                r.mTime = cursor.getString(cursor.getColumnIndex("Time"));
                r.mMsrTime = cursor.getString(cursor.getColumnIndex("MsrTime"));
                r.mLPress = cursor.getString(cursor.getColumnIndex("LPress"));
                r.mHPress = cursor.getString(cursor.getColumnIndex("HPress"));
                r.mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                list.add(r);
            }
            cursor.close();
        }
        return list;
    }
}
