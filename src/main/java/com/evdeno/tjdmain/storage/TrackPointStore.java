/*
 * Writes and reads GPS track points in the AE_TrackHis table through DbHelper. save copies a
 * record's fields into a new row and leaves the record unchanged. queryByTrackId builds fresh
 * records from one track's rows, ordered by the ID column, so points come back in the order they
 * were inserted. Both methods do nothing when the database handle is not open, so a closed
 * database shows up as a missing point or an empty list.
 */
package com.evdeno.tjdmain.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.AppContext;
import com.evdeno.tjdmain.icentre.DataRecords.TrackPointRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of GPS tracks in AE_TrackHis. Every save adds a row, so one record object can be
 * refilled and saved again for each new point.
 */
public class TrackPointStore {
    /**
     * Taken from DbHelper.getInstance when the store is built; each method asks it for a database
     * again on every call.
     */
    private DbHelper dbHelper = DbHelper.getInstance(AppContext.getContext());

    /**
     * miID is not written, so the table assigns the row's ID and a refilled record always lands in
     * a new row.
     */
    public void save(TrackPointRecord p) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("AE_DevCode", p.mAE_DevCode);
        values.put("TrackID", p.mTrackID);
        values.put("RcdTime", p.mRcdTime);
        values.put("Lon", p.mLon);
        values.put("Lat", p.mLat);
        values.put("Speed", p.mSpeed);
        values.put("Height", p.mHeight);
        values.put("Angle", p.mAngle);
        values.put("StarNum", p.mStarNum);
        values.put("SynSerFlg", p.mSynSerFlg);
        if(db.isOpen())
            db.insert("AE_TrackHis", null, values);
    }

    // The track's points in the order they were saved.
    public List<TrackPointRecord> queryByTrackId(String trackID) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returned empty, never null, when no row matches or the database is not open.
        List<TrackPointRecord> list = new ArrayList<TrackPointRecord>();
        if(db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from AE_TrackHis where TrackID = ? order by ID ASC", new String[]{trackID});
            while(cursor.moveToNext()) {
                TrackPointRecord p = new TrackPointRecord();
                p.miID = cursor.getInt(cursor.getColumnIndex("ID"));
                p.mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                p.mTrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                p.mRcdTime = cursor.getString(cursor.getColumnIndex("RcdTime"));
                p.mLon = cursor.getString(cursor.getColumnIndex("Lon"));
                p.mLat = cursor.getString(cursor.getColumnIndex("Lat"));
                p.mSpeed = cursor.getString(cursor.getColumnIndex("Speed"));
                p.mHeight = cursor.getString(cursor.getColumnIndex("Height"));
                p.mAngle = cursor.getString(cursor.getColumnIndex("Angle"));
                p.mStarNum = cursor.getString(cursor.getColumnIndex("StarNum"));
                p.mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                list.add(p);
            }
            cursor.close();
        }
        return list;
    }
}
