/*
 * Holds one summarised night per device and date, which the pages compute from the state history
 * in SleepRecordDao. saveRecord upserts on the unique (AE_DevCode, Date) pair. updateRecords sets
 * the sync flag by the same pair. The reads fetch a single night or a date range, all mapped by
 * the private query method.
 */
package com.evdeno.tjdmain.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.AppContext;
import com.evdeno.tjdmain.icentre.DataRecords.SleepRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * One computed night per device code and Date in AE_SlpDDat (the lengths are seconds). The pages
 * compute a night from SleepRecordDao's history and save it here. SynSerFlg is 1 once updateRecords
 * has marked the row as synced.
 */
public class SleepDao {
    /**
     * Obtained once, when the DAO is constructed, via DbHelper's shared singleton.
     */
    private DbHelper dbHelper = DbHelper.getInstance(AppContext.getContext());

    // Stores the record, replacing the row of the same device and date.
    public void saveRecord(SleepRecord r) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("AE_DevCode", r.mAE_DevCode);
        values.put("Date", r.mDate);
        values.put("Time", r.mTime);
        values.put("StartTime", r.mStartTime);
        values.put("EndTime", r.mEndTime);
        values.put("AllTimLen", r.mAllTimLen);
        values.put("SoberTimLen", r.mSoberTimLen);
        values.put("LightTimLen", r.mLightTimLen);
        values.put("DeepTimLen", r.mDeepTimLen);
        values.put("SlpLevel", r.mSlpLevel);
        values.put("TurnNum", r.mTurnNum);
        // Unlike the measurement DAOs, the flag comes from the record. Re-saving a night with
        // mSynSerFlg 0 therefore marks it unsynced again.
        values.put("SynSerFlg", r.mSynSerFlg);
        // When the database is closed, the night is silently not saved.
        if(db.isOpen())
            db.replace("AE_SlpDDat", null, values);
    }

    // Marks the given nights (by device code and Date) as synced with the server.
    public void updateRecords(List<SleepRecord> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            for(SleepRecord r : list) {
                ContentValues values = new ContentValues();
                values.put("SynSerFlg", 1);
                // Each night is matched by device and date, the table's unique pair, so each
                // update touches at most one row.
                db.update("AE_SlpDDat", values, "AE_DevCode = ? and Date = ?", new String[]{r.mAE_DevCode, r.mDate});
            }
        }
    }

    // The device's night stored for the date, or null (also for a null device code).
    public SleepRecord queryByDevAndDate(String AE_DevCode, String date) {
        // The device code is checked first, before any SQL is run.
        if(AE_DevCode == null)
            return null;
        // The unique (device, date) pair means the list holds zero or one row.
        List<SleepRecord> list = query("select * from AE_SlpDDat where AE_DevCode = ? and Date = ?", new String[]{AE_DevCode, date});
        return list.isEmpty() ? null : list.get(0);
    }

    // The nights whose Date falls in the range, both ends included, in ascending date order.
    public List<SleepRecord> queryByDateRange(String AE_DevCode, String startDate, String endDate, int pageIdx) {
        // The date range is compared as text, which orders correctly for "yyyy-MM-dd". Both ends
        // are inclusive.
        return query("select * from AE_SlpDDat where AE_DevCode = ? and Date between ? and ? order by Date ASC",
                new String[]{AE_DevCode, startDate, endDate});
    }

    /**
     * Returns an empty list if the database is closed. The cursor is released once iteration ends.
     */
    private List<SleepRecord> query(String sql, String[] args) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<SleepRecord> list = new ArrayList<SleepRecord>();
        if(db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, args);
            while(cursor.moveToNext()) {
                SleepRecord r = new SleepRecord();
                r.miID = cursor.getInt(cursor.getColumnIndex("ID"));
                r.mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                r.mDate = cursor.getString(cursor.getColumnIndex("Date"));
                r.mTime = cursor.getString(cursor.getColumnIndex("Time"));
                r.mStartTime = cursor.getString(cursor.getColumnIndex("StartTime"));
                r.mEndTime = cursor.getString(cursor.getColumnIndex("EndTime"));
                r.mAllTimLen = cursor.getString(cursor.getColumnIndex("AllTimLen"));
                r.mSoberTimLen = cursor.getString(cursor.getColumnIndex("SoberTimLen"));
                r.mLightTimLen = cursor.getString(cursor.getColumnIndex("LightTimLen"));
                r.mDeepTimLen = cursor.getString(cursor.getColumnIndex("DeepTimLen"));
                r.mSlpLevel = cursor.getString(cursor.getColumnIndex("SlpLevel"));
                r.mTurnNum = cursor.getString(cursor.getColumnIndex("TurnNum"));
                r.mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                list.add(r);
            }
            cursor.close();
        }
        return list;
    }
}
