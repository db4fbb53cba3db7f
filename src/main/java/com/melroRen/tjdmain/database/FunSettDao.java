/*
 * Stores one row of feature switches per device in the FunSett table and reads them back. insert
 * writes a device's full set of switches. findByDevCode returns them as MeasureRecord objects,
 * whose generic DataA to DataF fields carry the device code and the five switches in table column
 * order. One shared instance owns the DatabaseHelper, and each call opens and closes its own
 * connection.
 */
package com.melroRen.tjdmain.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melroRen.tjdmain.database.entity.MeasureRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the FunSett table from its own FunSett.db file, which gets all ten tables from onCreate.
 */
public class FunSettDao {
    DatabaseHelper helper;
    private SQLiteDatabase database;
    private static FunSettDao instance;

    private FunSettDao(Context context) {
        helper = new DatabaseHelper(context, "FunSett.db", null, 1);
    }

    /**
     * Synchronized lazy creation. The first caller's context is the one the helper keeps, and
     * later ones are ignored.
     */
    public synchronized static FunSettDao getInstance(Context context)
    {
        if(instance==null){
            instance =new FunSettDao(context);
        }
        return instance;
    }

    // The bracelet's switches ("1" on, "0" off); mAE_DevCode is UNIQUE, so they replace its row.
    public void insert(String mAE_DevCode, String mSW_manage, String mSW_sed, String mSW_drink, String mSW_camera, String mSW_antilost) {
        // Reassigned on every call and closed at the end, so the field never holds a connection
        // between calls.
        database = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("mAE_DevCode", mAE_DevCode);
        cv.put("mSW_manage", mSW_manage);
        cv.put("mSW_sed", mSW_sed);
        cv.put("mSW_drink", mSW_drink);
        cv.put("mSW_camera", mSW_camera);
        cv.put("mSW_antilost", mSW_antilost);
        // A replaced row keeps none of its old values, so callers must pass all five switches, not
        // only the one that changed.
        database.insertWithOnConflict("FunSett", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }

    /**
     * Returns a list of the matching rows. It is empty when the device has no stored switches.
     */
    public List<MeasureRecord> findByDevCode(String mAE_DevCode) {
        List<MeasureRecord> records = new ArrayList<MeasureRecord>();
        database = helper.getReadableDatabase();
        Cursor c = database.rawQuery("select * from FunSett where mAE_DevCode = ? ",
                new String[]{mAE_DevCode});
        if(c.moveToFirst()) {
            while((!c.isAfterLast())) {
                MeasureRecord record = new MeasureRecord();
                // The id column is read as text and parsed into an Integer.
                record.setRecordId(Integer.valueOf(c.getString(c.getColumnIndex("id"))));
                // The mapping is fixed: DataA holds the device code, and DataB to DataF hold
                // manage, sed, drink, camera and antilost. Callers must read the fields in this
                // order.
                record.setDataA(c.getString(c.getColumnIndex("mAE_DevCode")));
                record.setDataB(c.getString(c.getColumnIndex("mSW_manage")));
                record.setDataC(c.getString(c.getColumnIndex("mSW_sed")));
                record.setDataD(c.getString(c.getColumnIndex("mSW_drink")));
                record.setDataE(c.getString(c.getColumnIndex("mSW_camera")));
                record.setDataF(c.getString(c.getColumnIndex("mSW_antilost")));
                records.add(record);
                c.moveToNext();
            }
        }
        c.close();
        database.close();
        return records;
    }

}
