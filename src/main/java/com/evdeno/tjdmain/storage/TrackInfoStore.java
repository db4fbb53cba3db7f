/*
 * Saves and loads GPS track summaries. save upserts on the unique (AE_DevCode, TrackID) pair and
 * stamps the row with the current user's id. find looks up a single track. queryByDate and
 * queryByUser list tracks in start order. All reads share the private query mapper, which returns
 * an empty list whenever the database is closed.
 */
package com.evdeno.tjdmain.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeno.tjdmain.icentre.AppContext;
import com.evdeno.tjdmain.icentre.DataRecords.TrackInfo;
import com.evdeno.tjdmain.icentre.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * GPS track summaries in AE_TrackInfo, one row per device code and track id, each stored under the
 * user who was current when it was saved.
 */
public class TrackInfoStore {
    /**
     * Bound at construction to DbHelper's shared singleton, so it tracks whichever database init
     * last opened.
     */
    private DbHelper dbHelper = DbHelper.getInstance(AppContext.getContext());

    // Stores the track, replacing the row of the same device and track id.
    public void save(TrackInfo t) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The owner is read at save time rather than from t. Saving an existing track while a
        // different user is current moves it to that user.
        values.put("UsrID", UserInfo.getUserId());
        values.put("AE_DevCode", t.mAE_DevCode);
        values.put("TrackID", t.mTrackID);
        values.put("TrackName", t.mTrackName);
        values.put("TrStartTim", t.mTrStartTim);
        values.put("TrEndTim", t.mTrEndTim);
        values.put("TotalPoint", t.mTotalPoint);
        values.put("SumDist", t.mSumDist);
        values.put("AvrgSpeed", t.mAvrgSpeed);
        values.put("AvrgHeight", t.mAvrgHeight);
        values.put("SumEnergy", t.mSumEnergy);
        values.put("SumStep", t.mSumStep);
        values.put("SumTime", t.mSumTime);
        values.put("SynSerFlg", t.mSynSerFlg);
        // A closed database drops the save without notice.
        if(db.isOpen())
            db.replace("AE_TrackInfo", null, values);
    }

    // The track, or null if it is not stored.
    public TrackInfo find(String devCode, String trackID) {
        // The unique (device, track id) pair allows at most one match. An empty result yields
        // null.
        List<TrackInfo> list = query("select * from AE_TrackInfo where AE_DevCode = ? and TrackID = ?", new String[]{devCode, trackID});
        return list.isEmpty() ? null : list.get(0);
    }

    // The device's tracks started on the date ("yyyy-MM-dd"), in start order.
    public List<TrackInfo> queryByDate(String devCode, String date) {
        // substr takes characters 1 to 10 of TrStartTim, the date part when it begins
        // "yyyy-MM-dd". For example, a start time of "yyyy-MM-dd 08:15:00" matches the date
        // "yyyy-MM-dd".
        return query("select * from AE_TrackInfo where AE_DevCode = ? and substr(TrStartTim, 1, 10) = ? order by TrStartTim ASC",
                new String[]{devCode, date});
    }

    // The user's tracks, in start order.
    public List<TrackInfo> queryByUser(String userID) {
        // This filters on the UsrID stamped at save time, so tracks of every device that user
        // saved are included.
        return query("select * from AE_TrackInfo where UsrID = ? order by TrStartTim ASC", new String[]{userID});
    }

    /**
     * Copies every column, including ID and the sync flag, into a new TrackInfo for each row.
     * Closes the cursor after the loop.
     */
    private List<TrackInfo> query(String sql, String[] args) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<TrackInfo> list = new ArrayList<TrackInfo>();
        if(db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, args);
            while(cursor.moveToNext()) {
                TrackInfo t = new TrackInfo();
                t.miID = cursor.getInt(cursor.getColumnIndex("ID"));
                t.mAE_DevCode = cursor.getString(cursor.getColumnIndex("AE_DevCode"));
                t.mTrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                t.mTrackName = cursor.getString(cursor.getColumnIndex("TrackName"));
                t.mTrStartTim = cursor.getString(cursor.getColumnIndex("TrStartTim"));
                t.mTrEndTim = cursor.getString(cursor.getColumnIndex("TrEndTim"));
                t.mTotalPoint = cursor.getString(cursor.getColumnIndex("TotalPoint"));
                t.mSumDist = cursor.getString(cursor.getColumnIndex("SumDist"));
                t.mAvrgSpeed = cursor.getString(cursor.getColumnIndex("AvrgSpeed"));
                t.mAvrgHeight = cursor.getString(cursor.getColumnIndex("AvrgHeight"));
                t.mSumEnergy = cursor.getString(cursor.getColumnIndex("SumEnergy"));
                t.mSumStep = cursor.getString(cursor.getColumnIndex("SumStep"));
                t.mSumTime = cursor.getString(cursor.getColumnIndex("SumTime"));
                // The sync flag is read as an integer. Every other value stays the text the table
                // stored.
                t.mSynSerFlg = cursor.getInt(cursor.getColumnIndex("SynSerFlg"));
                list.add(t);
            }
            cursor.close();
        }
        return list;
    }
}
