/*
 * Saves temperature readings, each with its date, date-time, device code and value, and returns
 * one device's readings for a single date. A single shared instance holds the DatabaseHelper for
 * Tempt.db. insert and findByDevCodeAndDate each open their own connection through it and close it
 * before returning.
 */
package com.melroRen.tjdmain.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melroRen.tjdmain.database.entity.TemperatureRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes TemptureData from its own Tempt.db file. That file gets all ten tables from onCreate.
 */
public class TemptDao {
    DatabaseHelper helper;
    private SQLiteDatabase database;
    private static TemptDao instance;

    private TemptDao(Context context) {
        helper = new DatabaseHelper(context, "Tempt.db", null, 1);
    }

    /**
     * Synchronized so that only one helper is made for Tempt.db; the context passed on later calls
     * goes unused.
     */
    public synchronized static TemptDao getInstance(Context context)
    {
        if(instance==null){
            instance =new TemptDao(context);
        }
        return instance;
    }


    // mTemDateTime is UNIQUE: a reading of the same date-time replaces the earlier row.
    public void insert(String mTemDate, String mTemDateTime, String mTemAE_DevCode, String mTemData) {
        // Opened fresh for this write and closed straight after it.
        database = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // mTemDate is the value the finder matches exactly, so it must be written in the same form
        // that callers later query with.
        cv.put("mTemDate", mTemDate);
        cv.put("mTemDateTime", mTemDateTime);
        cv.put("mTemAE_DevCode", mTemAE_DevCode);
        cv.put("mTemData", mTemData);
        database.insertWithOnConflict("TemptureData", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }

    public List<TemperatureRecord> findByDevCodeAndDate(String mTemAE_DevCode, String mTemDate) {
        List<TemperatureRecord> records = new ArrayList<TemperatureRecord>();
        database = helper.getReadableDatabase();
        // Both values are bound as parameters. Results are sorted by mTemDateTime descending as
        // text, so date-times in one fixed format come back newest first.
        Cursor c = database.rawQuery("select * from TemptureData where mTemAE_DevCode = ? and mTemDate= ?" + "order by mTemDateTime desc", new String[]{mTemAE_DevCode,mTemDate});
        // When nothing matches, the method returns an empty list and never null.
        if(c.moveToFirst()) {
            while((!c.isAfterLast())) {
                TemperatureRecord temperatureRecord = new TemperatureRecord();
                // This table's key column is tempt_id; its text is parsed into an Integer.
                temperatureRecord.setTempId(Integer.valueOf(c.getString(c.getColumnIndex("tempt_id"))));
                temperatureRecord.setDateTime(c.getString(c.getColumnIndex("mTemDateTime")));
                temperatureRecord.setDate(c.getString(c.getColumnIndex("mTemDate")));
                temperatureRecord.setDevCode(c.getString(c.getColumnIndex("mTemAE_DevCode")));
                temperatureRecord.setData(c.getString(c.getColumnIndex("mTemData")));
                records.add(temperatureRecord);
                c.moveToNext();
            }
        }
        // The cursor is closed first and then the connection, on every path.
        c.close();
        database.close();
        return records;
    }
}
