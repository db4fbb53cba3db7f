/*
 * Keeps per-device step records in the SQLite table AE_PedoDDat, where a row is identified by
 * AE_DevCode plus DateTime. saveRecord first asks queryByDevAndTime whether that pair exists, then
 * either hands off to updateRecord or inserts a row with SynSerFlg 0, while updateRecords rewrites
 * rows and sets SynSerFlg to 1. Every method gets its database from the shared DbHelper and checks
 * isOpen first; when it is closed, writes do nothing and reads return an empty list or null. Each
 * reader copies the same eight columns into a StepRecord, reading every column as text except
 * SynSerFlg.
 */
package com.evdeno.tjdmain.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.AppContext;
import com.evdeno.tjdmain.icentre.DataRecords.StepRecord;

import java.util.ArrayList;
import java.util.List;

public class PedoDayStore {
    /**
     * Obtained from DbHelper.getInstance with the context from AppContext when the store is built;
     * every method asks it for a readable or writable database on each call rather than keeping
     * one.
     */
    private DbHelper dbHelper = DbHelper.getInstance(AppContext.getContext());

    /**
     * Finds the row by the devCode and dateTime arguments, not by the record's own key fields, so a
     * record carrying a different mAE_DevCode or mDateTime moves that row to the new key. Does
     * nothing if no row matches or the database is not open.
     */
    public void updateRecord(String devCode, String dateTime, StepRecord stepInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Null fields are left out of values, so the update keeps the stored column instead of
        // writing NULL; a record with only mStep set changes Step and SynSerFlg and nothing else.
        if(stepInfo.mAE_DevCode != null)
            values.put("AE_DevCode", stepInfo.mAE_DevCode);
        if(stepInfo.mDateTime != null)
            values.put("DateTime", stepInfo.mDateTime);
        if(stepInfo.mDate != null)
            values.put("Date", stepInfo.mDate);
        if(stepInfo.mTime != null)
            values.put("Time", stepInfo.mTime);
        if(stepInfo.mStep != null)
            values.put("Step", stepInfo.mStep);
        if(stepInfo.mCalorie != null)
            values.put("Calorie", stepInfo.mCalorie);
        if(stepInfo.mDistance != null)
            values.put("Distance", stepInfo.mDistance);
        // SynSerFlg has no null check and is always written, so an update passes through whatever
        // sync state the caller put on the record.
        values.put("SynSerFlg", stepInfo.mSynSerFlg);
        // When the database is closed the built values are dropped and the call returns without
        // error.
        if(db.isOpen())
            db.update("AE_PedoDDat", values, "AE_DevCode = ? and DateTime = ?", new String[]{devCode, dateTime});
    }

    // Rewrites the given records and marks them as synced with the server.
    public void updateRecords(List<StepRecord> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // An empty list or a closed database leaves the table untouched.
        if(db.isOpen()) {
            for(StepRecord r : list) {
                ContentValues values = new ContentValues();
                if(r.mAE_DevCode != null)
                    values.put("AE_DevCode", r.mAE_DevCode);
                if(r.mDateTime != null)
                    values.put("DateTime", r.mDateTime);
                if(r.mDate != null)
                    values.put("Date", r.mDate);
                if(r.mTime != null)
                    values.put("Time", r.mTime);
                if(r.mStep != null)
                    values.put("Step", r.mStep);
                if(r.mCalorie != null)
                    values.put("Calorie", r.mCalorie);
                if(r.mDistance != null)
                    values.put("Distance", r.mDistance);
                // Forced to 1 whatever mSynSerFlg the record carries, unlike updateRecord.
                values.put("SynSerFlg", 1);

                // Here the key comes from the record itself, so each row is matched on its own
                // mAE_DevCode and mDateTime. Each update runs alone with no transaction around the
                // loop, so rows before a failing one stay written.
                db.update("AE_PedoDDat", values, "AE_DevCode = ? and DateTime = ?", new String[]{r.mAE_DevCode, r.mDateTime});
            }
        }
    }

    // Updates the existing row for this device and time, otherwise stores a new unsynced one.
    public void saveRecord(StepRecord stepInfo) {
        // The lookup uses the record's own key fields; on a match the update path keeps the
        // record's mSynSerFlg, so only newly inserted rows are reset to 0.
        if(queryByDevAndTime(stepInfo.mAE_DevCode, stepInfo.mDateTime) != null) {
            updateRecord(stepInfo.mAE_DevCode, stepInfo.mDateTime, stepInfo);
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if(stepInfo.mAE_DevCode != null)
            values.put("AE_DevCode", stepInfo.mAE_DevCode);
        if(stepInfo.mDateTime != null)
        values.put("DateTime", stepInfo.mDateTime);
        if(stepInfo.mDate != null)
        values.put("Date", stepInfo.mDate);
        if(stepInfo.mTime != null)
        values.put("Time", stepInfo.mTime);
        if(stepInfo.mStep != null)
        values.put("Step", stepInfo.mStep);
        if(stepInfo.mCalorie != null)
        values.put("Calorie", stepInfo.mCalorie);
        if(stepInfo.mDistance != null)
        values.put("Distance", stepInfo.mDistance);
        values.put("SynSerFlg", 0);
        // replace is SQLite INSERT OR REPLACE: the row is inserted, and if it breaks a uniqueness
        // constraint the conflicting row is deleted first rather than the insert failing.
        if(db.isOpen())
        db.replace("AE_PedoDDat", null, values);
    }

    /**
     * Returns every row for the device with no ORDER BY, so list order is whatever SQLite yields;
     * the list is empty when nothing matches or the database is closed.
     */
    public List<StepRecord> queryAllByDevice(String AE_DevCode) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<StepRecord> list = new ArrayList<StepRecord>();
        if(db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from AE_PedoDDat where AE_DevCode = ? ", new String[] {AE_DevCode});
            while(cursor.moveToNext()) {
                // Columns are looked up by name, so the column order of select * does not matter;
                // Step, Calorie and Distance are read with getString, so numeric values come back
                // in their text form.
                String mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String mDateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
                String mDate = cursor.getString(cursor.getColumnIndex("Date"));
                String mTime = cursor.getString(cursor.getColumnIndex("Time"));
                String mStep = cursor.getString(cursor.getColumnIndex("Step"));
                String mCalorie = cursor.getString(cursor.getColumnIndex("Calorie"));
                String mDistance = cursor.getString(cursor.getColumnIndex("Distance"));
                int mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                StepRecord stepRecord = new StepRecord();
                stepRecord.mAE_DevCode = mAE_DevCode;
                stepRecord.mDateTime = mDateTime;
                stepRecord.mDate = mDate;
                stepRecord.mTime = mTime;
                stepRecord.mStep = mStep;
                stepRecord.mCalorie = mCalorie;
                stepRecord.mDistance = mDistance;
                stepRecord.mSynSerFlg = mSynSerFlg;
                list.add(stepRecord);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns up to count rows, newest first by string comparison of DateTime. Because count is an int,
     * adding it to the SQL cannot inject text. A value of 0 gives an empty list, and SQLite treats
     * a negative LIMIT as no limit.
     */
    public List<StepRecord> queryRecentByDevice(String devCode, int count) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<StepRecord> list = new ArrayList<StepRecord>();
        if(db.isOpen()) {
            // Only count is concatenated; devCode stays a bound parameter. With count 3 and four
            // rows for the device, the three greatest DateTime strings come back, largest first.
            Cursor cursor = db.rawQuery("select * from AE_PedoDDat where AE_DevCode = ? order by DateTime desc limit " + count, new String[] {devCode});
            while(cursor.moveToNext()) {
                String mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String mDateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
                String mDate = cursor.getString(cursor.getColumnIndex("Date"));
                String mTime = cursor.getString(cursor.getColumnIndex("Time"));
                String mStep = cursor.getString(cursor.getColumnIndex("Step"));
                String mCalorie = cursor.getString(cursor.getColumnIndex("Calorie"));
                String mDistance = cursor.getString(cursor.getColumnIndex("Distance"));
                int mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                StepRecord stepRecord = new StepRecord();
                stepRecord.mAE_DevCode = mAE_DevCode;
                stepRecord.mDateTime = mDateTime;
                stepRecord.mDate = mDate;
                stepRecord.mTime = mTime;
                stepRecord.mStep = mStep;
                stepRecord.mCalorie = mCalorie;
                stepRecord.mDistance = mDistance;
                stepRecord.mSynSerFlg = mSynSerFlg;
                list.add(stepRecord);
            }
            cursor.close();
        }
        return list;
    }

    public List<StepRecord> queryByDateRange(String AE_DevCode, String startDate, String endDate, int pageIdx) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<StepRecord> list = new ArrayList<StepRecord>();
        if(db.isOpen()) {
            // Each strftime gets a single argument, which SQLite takes as the format string
            // applied to the current time, so text without % codes comes back unchanged and the
            // test is a plain text comparison. Both bounds are inclusive, text order matches
            // calendar order only when all dates share one zero-padded year-month-day layout, and
            // rows sharing a Date have no set order.
            Cursor cursor = db.rawQuery("select * from AE_PedoDDat" +
                    " where AE_DevCode = ?" +
                    " and strftime(Date) between strftime(?) and strftime(?) "
                    + "order by Date ASC"
                    , new String[] {AE_DevCode, startDate, endDate});
            while(cursor.moveToNext()) {
                String mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String mDateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
                String mDate = cursor.getString(cursor.getColumnIndex("Date"));
                String mTime = cursor.getString(cursor.getColumnIndex("Time"));
                String mStep = cursor.getString(cursor.getColumnIndex("Step"));
                String mCalorie = cursor.getString(cursor.getColumnIndex("Calorie"));
                String mDistance = cursor.getString(cursor.getColumnIndex("Distance"));
                int mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                StepRecord stepRecord = new StepRecord();
                stepRecord.mAE_DevCode = mAE_DevCode;
                stepRecord.mDateTime = mDateTime;
                stepRecord.mDate = mDate;
                stepRecord.mTime = mTime;
                stepRecord.mStep = mStep;
                stepRecord.mCalorie = mCalorie;
                stepRecord.mDistance = mDistance;
                stepRecord.mSynSerFlg = mSynSerFlg;
                list.add(stepRecord);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the first row matching both key values, or null when none matches or the database is
     * closed; saveRecord relies on that null to choose between insert and update.
     */
    public StepRecord queryByDevAndTime(String devCode, String dateTime) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StepRecord stepRecord = null;
        if(db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from AE_PedoDDat where AE_DevCode = ? " + "and DateTime = ?", new String[] {devCode, dateTime});
            // Only the first row is mapped; any further rows with the same key are ignored.
            if(cursor != null && cursor.moveToFirst()) {
                stepRecord = new StepRecord();
                String mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String mDateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
                String mDate = cursor.getString(cursor.getColumnIndex("Date"));
                String mTime = cursor.getString(cursor.getColumnIndex("Time"));
                String mStep = cursor.getString(cursor.getColumnIndex("Step"));
                String mCalorie = cursor.getString(cursor.getColumnIndex("Calorie"));
                String mDistance = cursor.getString(cursor.getColumnIndex("Distance"));
                int mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                stepRecord.mAE_DevCode = mAE_DevCode;
                stepRecord.mDateTime = mDateTime;
                stepRecord.mDate = mDate;
                stepRecord.mTime = mTime;
                stepRecord.mStep = mStep;
                stepRecord.mCalorie = mCalorie;
                stepRecord.mDistance = mDistance;
                stepRecord.mSynSerFlg = mSynSerFlg;
            }
            cursor.close();
        }
        return stepRecord;
    }

    /**
     * Picks the row with the largest Step for the device and Date, not the newest DateTime. Step
     * is written from a String, so whether 900 sorts above 1200 depends on the column's declared
     * type: text compares character by character, numeric affinity compares by value.
     */
    public StepRecord queryLatestStepByDate(String devCode, String date) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StepRecord stepRecord = null;
        if(db.isOpen()) {
            // Date is matched by exact text equality, unlike the range query.
            Cursor cursor = db.rawQuery("select * from AE_PedoDDat where AE_DevCode = ? " + "and Date = ? order by Step desc limit 1", new String[] {devCode, date});
            if(cursor != null && cursor.moveToFirst()) {
                stepRecord = new StepRecord();
                String mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String mDateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
                String mDate = cursor.getString(cursor.getColumnIndex("Date"));
                String mTime = cursor.getString(cursor.getColumnIndex("Time"));
                String mStep = cursor.getString(cursor.getColumnIndex("Step"));
                String mCalorie = cursor.getString(cursor.getColumnIndex("Calorie"));
                String mDistance = cursor.getString(cursor.getColumnIndex("Distance"));
                int mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                stepRecord.mAE_DevCode = mAE_DevCode;
                stepRecord.mDateTime = mDateTime;
                stepRecord.mDate = mDate;
                stepRecord.mTime = mTime;
                stepRecord.mStep = mStep;
                stepRecord.mCalorie = mCalorie;
                stepRecord.mDistance = mDistance;
                stepRecord.mSynSerFlg = mSynSerFlg;
            }
            cursor.close();
        }
        return stepRecord;
    }
}
