/*
 * Builds the schema that every DAO's database file shares. Each DAO makes its own helper with a
 * different file name and version 1, then calls getWritableDatabase or getReadableDatabase. The
 * first such call on a file that does not exist yet makes SQLiteOpenHelper run onCreate, which
 * executes the ten CREATE TABLE statements in order.
 */
package com.melroRen.tjdmain.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One helper class serves several database files. Each DAO passes its own file name, and every
 * file gets the same ten tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The name becomes the file name under the app's database directory. The version is compared
     * with the one stored in that file to choose between onCreate and onUpgrade, and a null
     * factory gives the default cursor. The constructor does not open the file; that waits for the
     * first getWritableDatabase or getReadableDatabase call.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * SQLite第一次运行时，将执行onCreate创建数据库表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // mDateTime is UNIQUE, and BloodOxygenDao.insert depends on that for its
        // replace-on-conflict behaviour.
        String createBldOxyGenData = "CREATE TABLE BldOxyGenData (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mDate DATETIME NOT NULL," +
                "mDateTime DATETIME NOT NULL UNIQUE," +
                "mAE_DevCode TEXT," +
                "mBldOxyGen TEXT)";

        // mTemDateTime is UNIQUE in the same way, so only one temperature row can exist per
        // date-time.
        String createTemptureData = "CREATE TABLE TemptureData (" +
                "tempt_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mTemDate DATETIME NOT NULL," +
                "mTemDateTime DATETIME NOT NULL UNIQUE," +
                "mTemAE_DevCode TEXT," +
                "mTemData TEXT)";

        // mAE_DevCode is UNIQUE, so FunSettDao.findByDevCode returns at most one row.
        String createFunSett = "CREATE TABLE FunSett (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mAE_DevCode TEXT UNIQUE," +
                "mSW_manage TEXT," +
                "mSW_sed TEXT," +
                "mSW_drink TEXT," +
                "mSW_camera TEXT," +
                "mSW_antilost TEXT)";


        // In Clock0 to Clock4, mIndex is UNIQUE for the whole table, not for each device.
        String createClock0 = "CREATE TABLE Clock0 (" +
                "id0 INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mAE_DevCode0 TEXT," +
                "mIndex0 TEXT UNIQUE," +
                "mSw0 TEXT," +
                "mRepeat0 TEXT," +
                "mInterval0 TEXT," +
                "mWeeks0 BLOB," +
                "mHour0 TEXT," +
                "mMin0 TEXT)";

        // The digit suffix must match the table digit, because ClockDao builds both names from n:
        // for n = 1 it writes table Clock1 with columns mAE_DevCode1, mIndex1 and so on.
        String createClock1 = "CREATE TABLE Clock1 (" +
                "id1 INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mAE_DevCode1 TEXT," +
                "mIndex1 TEXT UNIQUE," +
                "mSw1 TEXT," +
                "mRepeat1 TEXT," +
                "mInterval1 TEXT," +
                "mWeeks1 BLOB," +
                "mHour1 TEXT," +
                "mMin1 TEXT)";

        String createClock2 = "CREATE TABLE Clock2 (" +
                "id2 INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mAE_DevCode2 TEXT," +
                "mIndex2 TEXT UNIQUE," +
                "mSw2 TEXT," +
                "mRepeat2 TEXT," +
                "mInterval2 TEXT," +
                "mWeeks2 BLOB," +
                "mHour2 TEXT," +
                "mMin2 TEXT)";

        String createClock3 = "CREATE TABLE Clock3 (" +
                "id3 INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mAE_DevCode3 TEXT," +
                "mIndex3 TEXT UNIQUE," +
                "mSw3 TEXT," +
                "mRepeat3 TEXT," +
                "mInterval3 TEXT," +
                "mWeeks3 BLOB," +
                "mHour3 TEXT," +
                "mMin3 TEXT)";

        String createClock4 = "CREATE TABLE Clock4 (" +
                "id4 INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mAE_DevCode4 TEXT," +
                "mIndex4 TEXT UNIQUE," +
                "mSw4 TEXT," +
                "mRepeat4 TEXT," +
                "mInterval4 TEXT," +
                "mWeeks4 BLOB," +
                "mHour4 TEXT," +
                "mMin4 TEXT)";

        // SQLite does not enforce the 30 in VARCHAR(30), so a longer title_name is stored whole.
        // create_time and notice_time are NOT NULL, so an insert that leaves either out fails.
        String createRecord = "CREATE TABLE record ("+"r_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "tempAddr TEXT,title_name VARCHAR(30)," +"text_body TEXT,"+"create_time DATETIME NOT NULL," +
                "notice_time DATETIME NOT NULL,"+"plan_em TEXT,"+"plan_flag TEXT)";

        // mDateTime is not UNIQUE here, unlike in BldOxyGenData, so two ECG rows with the same
        // date-time and device can both be kept.
        String createEcgData = "CREATE TABLE EcgData ("+
                "e_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mDateTime DATETIME NOT NULL," +
                "mAE_DevCode TEXT," +
                "mHisEcgPath TEXT," +
                "mHealthSorce TEXT," +
                "mHeartRate TEXT," +
                "mMentalStress TEXT," +
                "mFatigueIndex TEXT," +
                "mHeartAge TEXT," +
                "mRelaxation TEXT," +
                "mHeartVitality TEXT," +
                "mSympathy TEXT)";
        // These statements run only when a database file is first created. Adding a table here
        // does not change files that already exist.
        db.execSQL(createBldOxyGenData);
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
        // throws, none of the tables are kept and onCreate runs again on the next open.
        db.execSQL(createTemptureData);
        db.execSQL(createFunSett);
        db.execSQL(createClock0);
        db.execSQL(createClock1);
        db.execSQL(createClock2);
        db.execSQL(createClock3);
        // Clock0 to Clock4 are the only clock tables, so ClockDao.insert works only for n from 0
        // to 4; n = 5 would name a Clock5 table that no statement here creates.
        db.execSQL(createClock4);
        db.execSQL(createRecord);
        db.execSQL(createEcgData);
    }

    /**
     * 版本号改变时将执行onUpgrade
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
