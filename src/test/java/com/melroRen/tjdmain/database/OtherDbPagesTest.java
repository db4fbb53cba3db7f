/*
 * Writes rows straight into the SQLite tables that each DAO's helper opens, then reads them back
 * through the Health_* page getters. Every getter is called with the same Context and device MAC
 * that the rows were written with. The tests check how text columns become booleans, padded
 * numbers and ordered lists, how dates are matched, and what each page returns for a slot, device
 * or day with no row. L4M.InitData runs before every test.
 */
package com.melroRen.tjdmain.database;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melroRen.tjdmain.L4M;
import com.melroRen.tjdmain.contr.Health_BldoxyGen;
import com.melroRen.tjdmain.contr.Health_Clock;
import com.melroRen.tjdmain.contr.Health_FunSwitch;
import com.melroRen.tjdmain.contr.Health_Tempt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pages over clock.db, FunSett.db, Tempt.db and BldOxyGen.db read the rows of their tables. */
@RunWith(RobolectricTestRunner.class)
public class OtherDbPagesTest {
    static final String DEV = "C0:11:22:33:44:77";
    Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        L4M.InitData(RuntimeEnvironment.getApplication());
    }

    // Rows go in through the DAO's own helper, as their writers will.
    private static void put(DatabaseHelper helper, String table, Object... kv) {
        // kv alternates column names and values. A byte[] value is stored as a blob and anything
        // else is cast to String, so an Integer value would throw ClassCastException.
        ContentValues cv = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof byte[]) cv.put((String) kv[i], (byte[]) kv[i + 1]);
            else cv.put((String) kv[i], (String) kv[i + 1]);
        }
        // CONFLICT_REPLACE lets a row whose unique key already exists overwrite the old row
        // instead of failing the insert.
        helper.getWritableDatabase().insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Test
    public void clockPageReadsTheAlarmSlots() {
        DatabaseHelper h = ClockDao.getInstance(ctx).helper;
        // Each alarm slot has its own table and its own column suffix: slot 0 uses Clock0 with
        // columns ending in 0, and slot 3 uses Clock3 with columns ending in 3.
        put(h, "Clock0", "mAE_DevCode0", DEV, "mIndex0", "P0", "mSw0", "1", "mRepeat0", "1", "mInterval0", "5",
                "mWeeks0", new byte[]{1, 0, 1}, "mHour0", "7", "mMin0", "5");
        put(h, "Clock3", "mAE_DevCode3", DEV, "mIndex3", "P3", "mSw3", "0", "mHour3", "22", "mMin3", "30");
        Health_Clock.ClockAllData a = Health_Clock.GetTempClockAllData(ctx, DEV);
        // The stored hour "7" and minute "5" come back zero-padded as "07" and "05". A switch of
        // "1" reads true and "0" reads false.
        assertEquals("07", a.mHour0);
        assertEquals("05", a.mMinute0);
        assertTrue(a.mSW0);
        assertEquals("22", a.mHour3);
        assertFalse(a.mSW3);
        // Slot 1 has no row, so the all-slots view gives it hour "00".
        assertEquals("00", a.mHour1);
        Health_Clock.ClockPageData p = Health_Clock.GetTempClockData(ctx, DEV, 0);
        assertEquals("5", p.mInterval);
        assertArrayEquals(new byte[]{1, 0, 1}, p.mWeeks);
        // The single-slot view of the empty slot 2 gives a null hour, unlike the "00" of the
        // all-slots view.
        assertNull(Health_Clock.GetTempClockData(ctx, DEV, 2).mHour);
    }

    @Test
    public void funSwitchPageReadsTheSwitches() {
        put(FunSettDao.getInstance(ctx).helper, "FunSett", "mAE_DevCode", DEV, "mSW_manage", "0", "mSW_sed", "1",
                "mSW_drink", "1", "mSW_camera", "0", "mSW_antilost", "1");
        Health_FunSwitch.FunSwitchData d = Health_FunSwitch.GetSwitchData(ctx, DEV);
        // A stored "0" reads false and "1" reads true.
        assertFalse(d.mSW_manage);
        assertTrue(d.mSW_sed && d.mSW_drink && d.mSW_antilost);
        assertFalse(d.mSW_camera);
        // A MAC that has no row must give mSW_manage true.
        assertTrue(Health_FunSwitch.GetSwitchData(ctx, "C0:00:00:00:00:09").mSW_manage);
    }

    @Test
    public void temperaturePageReadsTheDay() {
        DatabaseHelper h = TemptDao.getInstance(ctx).helper;
        put(h, "TemptureData", "mTemDate", "2026-03-10", "mTemDateTime", "2026-03-10 08:00:00", "mTemAE_DevCode", DEV, "mTemData", "365");
        put(h, "TemptureData", "mTemDate", "2026-03-10", "mTemDateTime", "2026-03-10 12:00:00", "mTemAE_DevCode", DEV, "mTemData", "372");
        put(h, "TemptureData", "mTemDate", "2026-03-10", "mTemDateTime", "2026-03-10 18:00:00", "mTemAE_DevCode", DEV, "mTemData", "368");
        put(h, "TemptureData", "mTemDate", "2026-03-11", "mTemDateTime", "2026-03-11 08:00:00", "mTemAE_DevCode", DEV, "mTemData", "380");
        // The date is passed unpadded as 2026-3-10 while the rows hold 2026-03-10, and the page
        // must still find that day's three rows.
        Health_Tempt.TemptPageData t = Health_Tempt.GetTemptPageData(ctx, DEV, "2026-3-10");
        // The current reading is the latest by time (18:00, 368), the last reading is the one
        // before it (12:00, 372), and the maximum is the highest of the day (372). The 380 from
        // 03-11 is not counted.
        assertEquals("368", t.currentTemp);
        assertEquals("372", t.lastTemp);
        assertEquals("372", t.maxTemp);
        assertEquals(3, t.mTemptDiz.size());
        // A day with no rows gives a current temperature of "00".
        assertEquals("00", Health_Tempt.GetTemptPageData(ctx, DEV, "2026-3-12").currentTemp);
    }

    @Test
    public void bloodOxygenPageReadsTheDay() {
        BloodOxygenDao dao = BloodOxygenDao.getInstance(ctx);
        dao.insert("2026-03-10", "2026-03-10 07:00:01", DEV, "97");
        dao.insert("2026-03-10", "2026-03-10 21:00:01", DEV, "95");
        dao.insert("2026-03-11", "2026-03-11 07:00:01", DEV, "99");
        Health_BldoxyGen.BldOxyGenPageData p = Health_BldoxyGen.GetBodOxyGenPageData(ctx, DEV, "2026-3-10");
        // Two of the three rows fall on 03-10, and they are listed newest first: the 21:00 reading
        // of 95 is at index 0 and the 07:00 row is at index 1.
        assertEquals(2, p.mBldOxyGenDiz.size());
        assertEquals("95", p.mBldOxyGenDiz.get(0).mBldOxyGen);
        assertEquals("2026-03-10 07:00:01", p.mBldOxyGenDiz.get(1).mMsrTime);
        // For a day with no rows, the list is null rather than empty.
        assertNull(Health_BldoxyGen.GetBodOxyGenPageData(ctx, DEV, "2026-3-12").mBldOxyGenDiz);
    }
}
