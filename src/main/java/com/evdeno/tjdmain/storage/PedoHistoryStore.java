/*
 * Keeps per-device sport history in the SQLite table AE_PedoTHis, where a row is identified by
 * AE_DevCode plus RcdTime. saveRecord asks queryByDevAndRcdTime whether that pair exists, then
 * either hands off to updateRecord, which writes the record's syncFlag, or inserts a row with
 * SynSerFlg 0. SportRecord fields go into columns with other names and the readers apply the
 * reverse mapping, so a record saved and read back has the same field values. Every method checks
 * that the shared DbHelper's database is open and otherwise does nothing or returns an empty list
 * or null.
 */
package com.evdeno.tjdmain.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.AppContext;
import com.evdeno.tjdmain.icentre.DataRecords.SportRecord;

import java.util.ArrayList;
import java.util.List;

public class PedoHistoryStore {
    /**
     * Obtained from DbHelper.getInstance with the context from AppContext; each method requests a
     * database handle on every call.
     */
    private DbHelper dbHelper = DbHelper.getInstance(AppContext.getContext());

    /**
     * Finds the row by the devCode and rcdTime arguments. Null fields keep their stored values, and
     * syncFlag is always written. Does nothing if no row matches or the database is not open.
     */
    public void updateRecord(String devCode, String rcdTime, SportRecord stepInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if(stepInfo.deviceCode != null)
            values.put("AE_DevCode", stepInfo.deviceCode);
        // Field-to-column mapping used by both writers: date to RcdTime, time to Date, sportType
        // to Time, duration to Step, distance to Calorie and calorie to Distance. The readers
        // reverse it, so changing one side without the other swaps values on the round trip.
        if(stepInfo.date != null)
            values.put("RcdTime", stepInfo.date);
        if(stepInfo.time != null)
            values.put("Date", stepInfo.time);
        if(stepInfo.sportType != null)
            values.put("Time", stepInfo.sportType);
        if(stepInfo.duration != null)
            values.put("Step", stepInfo.duration);
        if(stepInfo.distance != null)
            values.put("Calorie", stepInfo.distance);
        if(stepInfo.calorie != null)
            values.put("Distance", stepInfo.calorie);
        values.put("SynSerFlg", stepInfo.syncFlag);
        if(db.isOpen())
            db.update("AE_PedoTHis", values,
                    "AE_DevCode = ? and RcdTime = ?", new String[]{devCode, rcdTime});
    }

    // Updates the existing row for this device and record time, otherwise stores a new unsynced one.
    public void saveRecord(SportRecord stepInfo) {
        // Uses date as the RcdTime key; on a match the update path keeps stepInfo.syncFlag, so
        // only newly inserted rows get 0.
        if(queryByDevAndRcdTime(stepInfo.deviceCode, stepInfo.date) != null) {
            updateRecord(stepInfo.deviceCode, stepInfo.date, stepInfo);
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if(stepInfo.deviceCode != null)
            values.put("AE_DevCode", stepInfo.deviceCode);
        if(stepInfo.date != null)
            values.put("RcdTime", stepInfo.date);
        if(stepInfo.time != null)
            values.put("Date", stepInfo.time);
        if(stepInfo.sportType != null)
            values.put("Time", stepInfo.sportType);
        if(stepInfo.duration != null)
            values.put("Step", stepInfo.duration);
        if(stepInfo.distance != null)
            values.put("Calorie", stepInfo.distance);
        if(stepInfo.calorie != null)
            values.put("Distance", stepInfo.calorie);
        values.put("SynSerFlg", 0);
        // replace inserts, and on a uniqueness conflict deletes the clashing row and inserts
        // rather than failing.
        if(db.isOpen())
            db.replace("AE_PedoTHis", null, values);
    }

    /**
     * Returns the device's rows with RcdTime inclusively between startDate and endDate, ascending
     * by RcdTime; empty when nothing matches or the database is closed.
     */
    public List<SportRecord> queryByDateRange(String AE_DevCode, String startDate, String endDate) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<SportRecord> list = new ArrayList<SportRecord>();
        if(db.isOpen()) {
            // Each single-argument strftime treats its value as a format string, so text without %
            // codes passes through unchanged and the filter is an inclusive text comparison.
            Cursor cursor = db.rawQuery("select * from AE_PedoTHis" +
                    " where AE_DevCode = ?" +
                    " and strftime(RcdTime) between strftime(?) and strftime(?) "
                    + "order by RcdTime ASC"
                    , new String[] {AE_DevCode, startDate, endDate});
            while(cursor.moveToNext()) {
                String mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                // Local names follow the day table's columns; the assignments below undo the write
                // mapping, so for example the Calorie column lands in distance.
                String mDateTime = cursor.getString(cursor.getColumnIndex("RcdTime"));
                String mDate = cursor.getString(cursor.getColumnIndex("Date"));
                String mTime = cursor.getString(cursor.getColumnIndex("Time"));
                String mStep = cursor.getString(cursor.getColumnIndex("Step"));
                String mCalorie = cursor.getString(cursor.getColumnIndex("Calorie"));
                String mDistance = cursor.getString(cursor.getColumnIndex("Distance"));
                int mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                SportRecord historyRecord = new SportRecord();
                historyRecord.deviceCode = mAE_DevCode;
                historyRecord.date = mDateTime;
                historyRecord.time = mDate;
                historyRecord.sportType = mTime;
                historyRecord.duration = mStep;
                historyRecord.distance = mCalorie;
                historyRecord.calorie = mDistance;
                historyRecord.syncFlag = mSynSerFlg;
                list.add(historyRecord);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the first row matching both values, or null; saveRecord uses the null to choose
     * insert over update.
     */
    public SportRecord queryByDevAndRcdTime(String devCode, String rcdTime) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SportRecord record = null;
        if(db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from AE_PedoTHis where AE_DevCode = ? " + "and RcdTime = ?", new String[] {devCode, rcdTime});
            if(cursor != null && cursor.moveToFirst()) {
                record = new SportRecord();
                String mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                String mDateTime = cursor.getString(cursor.getColumnIndex("RcdTime"));
                String mDate = cursor.getString(cursor.getColumnIndex("Date"));
                String mTime = cursor.getString(cursor.getColumnIndex("Time"));
                String mStep = cursor.getString(cursor.getColumnIndex("Step"));
                String mCalorie = cursor.getString(cursor.getColumnIndex("Calorie"));
                String mDistance = cursor.getString(cursor.getColumnIndex("Distance"));
                int mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                record.deviceCode = mAE_DevCode;
                record.date = mDateTime;
                record.time = mDate;
                record.sportType = mTime;
                record.duration = mStep;
                record.distance = mCalorie;
                record.calorie = mDistance;
                record.syncFlag = mSynSerFlg;
            }
            cursor.close();
        }
        return record;
    }
}
