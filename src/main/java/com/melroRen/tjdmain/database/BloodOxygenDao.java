/*
 * Saves blood-oxygen readings to the BldOxyGenData table in BldOxyGen.db and reads back one
 * device's readings for a given day. A single shared instance holds the DatabaseHelper. insert and
 * findByDevCodeAndDate each open a connection through that helper and close it before returning,
 * so no connection stays open between calls.
 */
package com.melroRen.tjdmain.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melroRen.tjdmain.database.entity.BldOxyGenRecord;

import java.util.ArrayList;
import java.util.List;

public class BloodOxygenDao {
    DatabaseHelper helper;
    private SQLiteDatabase database;
    /**
     * Set on the first getInstance call and never cleared, so every later call returns this same
     * object.
     */
    private static BloodOxygenDao instance;

    private BloodOxygenDao(Context context) {
        helper = new DatabaseHelper(context, "BldOxyGen.db", null, 1);
    }

    /**
     * Synchronized so that two threads calling it first at the same moment cannot create two
     * helpers for one file. Only the first caller's context reaches the helper; later context
     * arguments are ignored.
     */
    public synchronized static BloodOxygenDao getInstance(Context context)
    {
        if(instance==null){
            instance =new BloodOxygenDao(context);
        }
        return instance;
    }

    public void insert(String mDate, String mDateTime, String mAE_DevCode, String mBldOxyGen) {
        // The database field holds only the handle for the call in progress, because each method
        // reassigns it and closes it before returning.
        database = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("mDate", mDate);
        cv.put("mDateTime", mDateTime);
        cv.put("mAE_DevCode", mAE_DevCode);
        cv.put("mBldOxyGen", mBldOxyGen);
        database.insertWithOnConflict("BldOxyGenData", null, cv, SQLiteDatabase.CONFLICT_REPLACE);//设置有冲突替换
        database.close();
    }

    public List<BldOxyGenRecord> findByDevCodeAndDate(String mAE_DevCode, String mDate) {
        List<BldOxyGenRecord> records = new ArrayList<BldOxyGenRecord>();
        database = helper.getReadableDatabase();
        // Both values are bound as ? parameters. Rows are sorted by mDateTime descending as text,
        // so date-times written in one fixed format come back latest first.
        Cursor c = database.rawQuery("select * from BldOxyGenData where mAE_DevCode = ? and mDate= ?" + "order by mDateTime desc", new String[]{mAE_DevCode,mDate});
        // When no row matches, moveToFirst is false, and the method returns an empty list, not
        // null.
        if(c.moveToFirst()) {
            while((!c.isAfterLast())) {
                BldOxyGenRecord record = new BldOxyGenRecord();
                // The _id column is read as text and parsed into an Integer.
                record.setId(Integer.valueOf(c.getString(c.getColumnIndex("_id"))));
                record.setmDateTime(c.getString(c.getColumnIndex("mDateTime")));
                record.setmDate(c.getString(c.getColumnIndex("mDate")));
                record.setmAE_DevCode(c.getString(c.getColumnIndex("mAE_DevCode")));
                record.setmBldOxyGen(c.getString(c.getColumnIndex("mBldOxyGen")));
                records.add(record);
                c.moveToNext();
            }
        }
        c.close();
        database.close();
        return records;
    }

}
