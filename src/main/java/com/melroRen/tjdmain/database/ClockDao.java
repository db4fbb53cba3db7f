/*
 * Stores each device's alarm settings in clock.db through one shared instance. insert writes a
 * single row into the table that its number argument picks. Each findClockNByDevCode method
 * returns every row of its own table that matches a device code, as ClockRecord objects. Every
 * method opens a connection through the shared DatabaseHelper and closes it before returning, so
 * the database field only holds the handle of the current call.
 */
package com.melroRen.tjdmain.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melroRen.tjdmain.database.entity.ClockRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the five alarm tables Clock0 to Clock4 from the clock.db file. Each table has the same
 * columns, with its table digit added to every column name. The five finder methods differ only in
 * that digit, so a change to one should be copied to all five.
 */
public class ClockDao {
    DatabaseHelper helper;
    private SQLiteDatabase database;
    /**
     * Created by the first getInstance call and kept for the life of the process; there is no
     * method that clears it.
     */
    private static ClockDao instance;

    private ClockDao(Context context) {
        helper = new DatabaseHelper(context, "clock.db", null, 1);
    }

    /**
     * Synchronized so that only one ClockDao, and so one helper for clock.db, is ever created. The
     * context passed on later calls is not used.
     */
    public synchronized static ClockDao getInstance(Context context)
    {
        if(instance==null){
            instance =new ClockDao(context);
        }
        return instance;
    }
    /**
     * Stores alarm n (0 to 4) in Clockn, its columns ending in n. mIndex is UNIQUE in the table, so
     * a row of the same index is replaced.
     */
    public void insert(int n, String mAE_DevCode, String mIndex, String mSw, String mRepeat, String mInterval,
                       byte[] mWeeks, String mHour, String mMin) {
        database = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Each column key is built from n. For example, n = 2 gives mAE_DevCode2, mIndex2 and so
        // on up to mMin2, which match the table Clock2 named in the insert below.
        cv.put("mAE_DevCode" + n, mAE_DevCode);
        cv.put("mIndex" + n, mIndex);
        cv.put("mSw" + n, mSw);
        cv.put("mRepeat" + n, mRepeat);
        cv.put("mInterval" + n, mInterval);
        // mWeeks is the only byte array argument, so ContentValues stores it as a blob. The
        // finders read it back with getBlob, not getString.
        cv.put("mWeeks" + n, mWeeks);
        cv.put("mHour" + n, mHour);
        cv.put("mMin" + n, mMin);
        // n is appended to the table name without any check. Only the values 0 to 4 name tables
        // that one of the five finders reads.
        database.insertWithOnConflict("Clock" + n, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        // The connection closes right after the write, and the next call opens a new one through
        // the helper.
        database.close();
    }

    //查询
    public List<ClockRecord> findClock0ByDevCode(String mAE_DevCode0) {
        // Collects every Clock0 row whose mAE_DevCode0 equals the argument. The query has no ORDER
        // BY, so rows come in whatever order SQLite returns them.
        List<ClockRecord> records = new ArrayList<ClockRecord>();
        database = helper.getReadableDatabase();
        // The device code is bound as a parameter instead of being joined into the SQL text.
        Cursor c = database.rawQuery("select * from Clock0 where mAE_DevCode0 = ? ",
                new String[]{mAE_DevCode0});
        // When no row matches, the loop is skipped and an empty list is returned.
        if(c.moveToFirst()) {
            while((!c.isAfterLast())) {
                ClockRecord record = new ClockRecord();
                // The key column also carries the table digit (id0 here, up to id4 in Clock4). Its
                // value is read as text and parsed into an Integer.
                record.setClockId(Integer.valueOf(c.getString(c.getColumnIndex("id0"))));
                record.setDevCode(c.getString(c.getColumnIndex("mAE_DevCode0")));
                record.setIndex(c.getString(c.getColumnIndex("mIndex0")));
                record.setSw(c.getString(c.getColumnIndex("mSw0")));
                record.setRepeat(c.getString(c.getColumnIndex("mRepeat0")));
                record.setInterval(c.getString(c.getColumnIndex("mInterval0")));
                // The weekday data comes back as raw bytes, matching the byte[] that insert
                // stores; every other field is read as a string.
                record.setWeeks(c.getBlob(c.getColumnIndex("mWeeks0")));
                record.setHour(c.getString(c.getColumnIndex("mHour0")));
                record.setMinute(c.getString(c.getColumnIndex("mMin0")));
                records.add(record);
                c.moveToNext();
            }
        }
        // The cursor is closed before the database, on both the empty path and the filled path.
        c.close();
        database.close();
        return records;
    }

    public List<ClockRecord> findClock1ByDevCode(String mAE_DevCode1) {
        // Identical to findClock0ByDevCode except for the table, Clock1, and the digit 1 on every
        // column name, including the id1 key.
        List<ClockRecord> records = new ArrayList<ClockRecord>();
        database = helper.getReadableDatabase();
        Cursor c = database.rawQuery("select * from Clock1 where mAE_DevCode1 = ? ",
                new String[]{mAE_DevCode1});
        if(c.moveToFirst()) {
            while((!c.isAfterLast())) {
                ClockRecord record = new ClockRecord();
                // Read from id1, the key column of Clock1.
                record.setClockId(Integer.valueOf(c.getString(c.getColumnIndex("id1"))));
                record.setDevCode(c.getString(c.getColumnIndex("mAE_DevCode1")));
                record.setIndex(c.getString(c.getColumnIndex("mIndex1")));
                record.setSw(c.getString(c.getColumnIndex("mSw1")));
                record.setRepeat(c.getString(c.getColumnIndex("mRepeat1")));
                record.setInterval(c.getString(c.getColumnIndex("mInterval1")));
                record.setWeeks(c.getBlob(c.getColumnIndex("mWeeks1")));
                record.setHour(c.getString(c.getColumnIndex("mHour1")));
                record.setMinute(c.getString(c.getColumnIndex("mMin1")));
                records.add(record);
                c.moveToNext();
            }
        }
        c.close();
        database.close();
        return records;
    }

    public List<ClockRecord> findClock2ByDevCode(String mAE_DevCode2) {
        // Reads Clock2 the same way, using columns that end in 2.
        List<ClockRecord> records = new ArrayList<ClockRecord>();
        database = helper.getReadableDatabase();
        Cursor c = database.rawQuery("select * from Clock2 where mAE_DevCode2 = ? ",
                new String[]{mAE_DevCode2});
        if(c.moveToFirst()) {
            while((!c.isAfterLast())) {
                ClockRecord record = new ClockRecord();
                // Read from id2, parsed the same way as the other keys.
                record.setClockId(Integer.valueOf(c.getString(c.getColumnIndex("id2"))));
                record.setDevCode(c.getString(c.getColumnIndex("mAE_DevCode2")));
                record.setIndex(c.getString(c.getColumnIndex("mIndex2")));
                record.setSw(c.getString(c.getColumnIndex("mSw2")));
                record.setRepeat(c.getString(c.getColumnIndex("mRepeat2")));
                record.setInterval(c.getString(c.getColumnIndex("mInterval2")));
                record.setWeeks(c.getBlob(c.getColumnIndex("mWeeks2")));
                record.setHour(c.getString(c.getColumnIndex("mHour2")));
                record.setMinute(c.getString(c.getColumnIndex("mMin2")));
                records.add(record);
                c.moveToNext();
            }
        }
        c.close();
        database.close();
        return records;
    }

    public List<ClockRecord> findClock3ByDevCode(String mAE_DevCode3) {
        // Reads Clock3, whose column names all end in 3.
        List<ClockRecord> records = new ArrayList<ClockRecord>();
        database = helper.getReadableDatabase();
        Cursor c = database.rawQuery("select * from Clock3 where mAE_DevCode3 = ? ",
                new String[]{mAE_DevCode3});
        if(c.moveToFirst()) {
            while((!c.isAfterLast())) {
                ClockRecord record = new ClockRecord();
                record.setClockId(Integer.valueOf(c.getString(c.getColumnIndex("id3"))));
                record.setDevCode(c.getString(c.getColumnIndex("mAE_DevCode3")));
                record.setIndex(c.getString(c.getColumnIndex("mIndex3")));
                record.setSw(c.getString(c.getColumnIndex("mSw3")));
                record.setRepeat(c.getString(c.getColumnIndex("mRepeat3")));
                record.setInterval(c.getString(c.getColumnIndex("mInterval3")));
                // mWeeks3 is read as a blob, the same as in the other tables.
                record.setWeeks(c.getBlob(c.getColumnIndex("mWeeks3")));
                record.setHour(c.getString(c.getColumnIndex("mHour3")));
                record.setMinute(c.getString(c.getColumnIndex("mMin3")));
                records.add(record);
                c.moveToNext();
            }
        }
        c.close();
        database.close();
        return records;
    }

    public List<ClockRecord> findClock4ByDevCode(String mAE_DevCode4) {
        // Reads Clock4, the last of the five tables, with columns that end in 4.
        List<ClockRecord> records = new ArrayList<ClockRecord>();
        database = helper.getReadableDatabase();
        Cursor c = database.rawQuery("select * from Clock4 where mAE_DevCode4 = ? ",
                new String[]{mAE_DevCode4});
        if(c.moveToFirst()) {
            while((!c.isAfterLast())) {
                ClockRecord record = new ClockRecord();
                // Read from id4, the key of Clock4.
                record.setClockId(Integer.valueOf(c.getString(c.getColumnIndex("id4"))));
                record.setDevCode(c.getString(c.getColumnIndex("mAE_DevCode4")));
                record.setIndex(c.getString(c.getColumnIndex("mIndex4")));
                record.setSw(c.getString(c.getColumnIndex("mSw4")));
                record.setRepeat(c.getString(c.getColumnIndex("mRepeat4")));
                record.setInterval(c.getString(c.getColumnIndex("mInterval4")));
                record.setWeeks(c.getBlob(c.getColumnIndex("mWeeks4")));
                record.setHour(c.getString(c.getColumnIndex("mHour4")));
                record.setMinute(c.getString(c.getColumnIndex("mMin4")));
                records.add(record);
                c.moveToNext();
            }
        }
        // The cursor and then the connection are closed before the list is returned, the same as
        // in the other finders.
        c.close();
        database.close();
        return records;
    }

}
