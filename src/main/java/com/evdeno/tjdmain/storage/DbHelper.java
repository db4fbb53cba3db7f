/*
 * Owns the single SQLite database behind all the storage classes here, as a lazily created
 * process-wide singleton. Stores grab the singleton when they are constructed but fetch a database
 * object only on each call. Because of that, a later init, which swaps in a new SQLiteOpenHelper,
 * is seen by every existing store. The nested OpenHelper creates all tables at once on first open.
 */
package com.evdeno.tjdmain.storage;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one database of the stores in this package. There is a single DbHelper for the process, so
 * stores made before init (the pages' static fields) share it; init opens the database file of the
 * given application and later calls reopen it for the new one.
 */
public class DbHelper {
    /**
     * The file name is the same whatever context opens it. Different contexts reach the same name
     * inside their own data directory.
     */
    private static final String DB_NAME = "AE_Health.db";
    /**
     * With the version fixed at 1, onCreate runs only when the file does not exist yet. Schema
     * edits therefore do not reach an existing database.
     */
    private static final int DB_VERSION = 1;
    /**
     * Guarded by the class lock in init and getInstance.
     */
    private static DbHelper instance;
    /**
     * Null until a non-null context has been passed. After that it is replaced on every init.
     */
    private SQLiteOpenHelper openHelper;

    private DbHelper() {
    }

    /**
     * For the first call, getInstance already builds an OpenHelper for app. That helper is closed
     * and rebuilt at once, so the result is a fresh helper for app either way.
     */
    public static synchronized void init(Application app) {
        DbHelper helper = getInstance(app);
        if (helper.openHelper != null)
            helper.openHelper.close();
        helper.openHelper = new OpenHelper(app);
    }

    /**
     * A null context before any helper exists leaves openHelper null. The database getters then
     * throw NullPointerException until init or a later call with a context.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null)
            instance = new DbHelper();
        if (instance.openHelper == null && context != null)
            instance.openHelper = new OpenHelper(context);
        return instance;
    }

    public SQLiteDatabase getWritableDatabase() {
        // Reads openHelper at call time. A store created before init uses the new database
        // afterwards.
        return openHelper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return openHelper.getReadableDatabase();
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Runs once, when the file is first created. The UNIQUE clauses are what let the stores'
         * replace() calls overwrite a row with the same key instead of adding one.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Day step totals and step history (PedoDayStore, PedoHistoryStore).
            db.execSQL("CREATE TABLE AE_PedoDDat (ID INTEGER PRIMARY KEY AUTOINCREMENT, AE_DevCode TEXT, DateTime TEXT,"
                    + " Date TEXT, Time TEXT, Step TEXT, Calorie TEXT, Distance TEXT, SynSerFlg INTEGER DEFAULT 0,"
                    + " UNIQUE(AE_DevCode, DateTime))");
            db.execSQL("CREATE TABLE AE_PedoTHis (ID INTEGER PRIMARY KEY AUTOINCREMENT, AE_DevCode TEXT, RcdTime TEXT,"
                    + " Date TEXT, Time TEXT, Step TEXT, Calorie TEXT, Distance TEXT, SynSerFlg INTEGER DEFAULT 0,"
                    + " UNIQUE(AE_DevCode, RcdTime))");
            // One computed night per device and date (SleepDao) and the sleep-state history (SleepRecordDao).
            db.execSQL("CREATE TABLE AE_SlpDDat (ID INTEGER PRIMARY KEY AUTOINCREMENT, AE_DevCode TEXT, Date TEXT, Time TEXT,"
                    + " StartTime TEXT, EndTime TEXT, AllTimLen TEXT, SoberTimLen TEXT, LightTimLen TEXT, DeepTimLen TEXT,"
                    + " SlpLevel TEXT, TurnNum TEXT, SynSerFlg INTEGER DEFAULT 0, UNIQUE(AE_DevCode, Date))");
            db.execSQL("CREATE TABLE AE_SlpTHis (ID INTEGER PRIMARY KEY AUTOINCREMENT, AE_DevCode TEXT, RcdTime TEXT,"
                    + " Date TEXT, Time TEXT, SlpMode TEXT, SlpLevel TEXT, TurnNum TEXT, SynSerFlg INTEGER DEFAULT 0,"
                    + " UNIQUE(AE_DevCode, RcdTime))");
            // Measurements (HeartRateDao, BloodPressureDao).
            db.execSQL("CREATE TABLE AE_HrtDDat (ID INTEGER PRIMARY KEY AUTOINCREMENT, AE_DevCode TEXT, Date TEXT, Time TEXT,"
                    + " MsrTime TEXT, MsrType TEXT, HrtRate TEXT, SynSerFlg INTEGER DEFAULT 0)");
            // Like AE_HrtDDat, this table has no UNIQUE constraint. Repeated inserts of the same
            // measurement therefore create separate rows.
            db.execSQL("CREATE TABLE AE_BldPrsDDat (ID INTEGER PRIMARY KEY AUTOINCREMENT, AE_DevCode TEXT, Date TEXT, Time TEXT,"
                    + " MsrTime TEXT, LPress TEXT, HPress TEXT, SynSerFlg INTEGER DEFAULT 0)");
            // Linked bracelets (DevListInfo) and the step target kept per bracelet (UsrSportPara).
            db.execSQL("CREATE TABLE AE_DevInfo (ID INTEGER PRIMARY KEY AUTOINCREMENT, AE_DevCode TEXT UNIQUE, DevName TEXT, DevType TEXT)");
            db.execSQL("CREATE TABLE AE_UsrSportPara (ID INTEGER PRIMARY KEY AUTOINCREMENT, AE_DevCode TEXT UNIQUE, StepTarget TEXT)");
            // GPS tracks (TrackInfoStore) and their points (TrackPointStore).
            db.execSQL("CREATE TABLE AE_TrackInfo (ID INTEGER PRIMARY KEY AUTOINCREMENT, UsrID TEXT, AE_DevCode TEXT, TrackID TEXT,"
                    + " TrackName TEXT, TrStartTim TEXT, TrEndTim TEXT, TotalPoint TEXT, SumDist TEXT, AvrgSpeed TEXT,"
                    + " AvrgHeight TEXT, SumEnergy TEXT, SumStep TEXT, SumTime TEXT, SynSerFlg INTEGER DEFAULT 0,"
                    + " UNIQUE(AE_DevCode, TrackID))");
            db.execSQL("CREATE TABLE AE_TrackHis (ID INTEGER PRIMARY KEY AUTOINCREMENT, AE_DevCode TEXT, TrackID TEXT, RcdTime TEXT,"
                    + " Lon TEXT, Lat TEXT, Speed TEXT, Height TEXT, Angle TEXT, StarNum TEXT, SynSerFlg INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
