/*
 * Decodes one history record frame from the bracelet, a hex string, into a timestamp and numeric
 * fields, and writes it to the matching store. count is the gate: it returns null for keys that
 * have no record layout and for frames too short to carry the two counters. store should only be
 * called after count succeeds. store reads the six clock bytes, then the value fields whose byte
 * widths BTProtocol.recordWidths gives. It then branches on the key to fill the record type and
 * store each table expects. For every key, including ones it does not store, it returns the
 * decoded text.
 */
package com.evdeno.tjdmain.devices.btv2;

import android.content.Context;

import com.evdeno.tjdmain.devices.btv1.BTProtocol;
import com.evdeno.tjdmain.icentre.DataRecords;
import com.evdeno.tjdmain.storage.BloodPressureDao;
import com.evdeno.tjdmain.storage.HeartRateDao;
import com.evdeno.tjdmain.storage.PedoDayStore;
import com.evdeno.tjdmain.storage.PedoHistoryStore;
import com.evdeno.tjdmain.storage.SleepRecordDao;
import com.melroRen.tjdmain.database.TemptDao;

/**
 * Reads the record frames of the bracelet's histories (BTProtocol.recordWidths gives their layout)
 * and stores each record where the pages read it, at the bracelet's record time.
 */
class HealthRecords {

    /** {k, n} of a history's record frame, null for another frame. */
    static int[] count(String key, String frame) {
        // Twelve hex characters cover the header bytes plus the two counter bytes. A shorter
        // frame, or a key with no layout, yields null rather than a substring exception.
        if (BTProtocol.recordWidths(key) == null || frame.length() < 12) {
            return null;
        }
        // The counters are the fifth and sixth bytes. Each byte is two hex characters, so they sit
        // at characters 8–9 and 10–11. For example, "03" and "0A" give {3, 10}.
        return new int[]{Integer.parseInt(frame.substring(8, 10), 16), Integer.parseInt(frame.substring(10, 12), 16)};
    }

    /**
     * Stores one record of a HEALTH history for the bracelet dev and returns it as text, "time,
     * value,...". The blood-oxygen history is L4M's result listener's to store.
     */
    static String store(Context context, String dev, String key, String frame) {
        // This is null for keys without a layout. store relies on the caller having checked count
        // first, or widths.length throws.
        int[] widths = BTProtocol.recordWidths(key);
        int[] clock = new int[6];
        for (int i = 0; i < 6; i++) {
            // The six clock bytes follow the counters at characters 12–23. Byte i sits at 12 + 2i.
            // For example, i = 3 reads characters 18–19, the hour.
            clock[i] = Integer.parseInt(frame.substring(12 + 2 * i, 14 + 2 * i), 16);
        }
        // The year byte is prefixed with "20", so only two-digit years print a four-character
        // year. For example, clock bytes 0x0C, 0x1E and 0x05 give a time of "12:30:05".
        String date = String.format("20%02d-%02d-%02d", clock[0], clock[1], clock[2]);
        String time = String.format("%02d:%02d:%02d", clock[3], clock[4], clock[5]);
        String at = date + " " + time;
        String[] v = new String[widths.length];
        StringBuilder text = new StringBuilder(at);
        // Values start at character 24. Each field takes 2 × width hex characters, and pos
        // advances past it before i increments. For example, widths {4, 2, 2} read characters
        // 24–31, 32–35 and 36–39. The frame must hold 24 + 2 × sum(widths) characters, or
        // substring throws.
        for (int i = 0, pos = 24; i < widths.length; pos += 2 * widths[i++]) {
            // Each field is read as an unsigned hex number. Widths up to 7 bytes always fit in a
            // long.
            v[i] = String.valueOf(Long.parseLong(frame.substring(pos, pos + 2 * widths[i]), 16));
            text.append(',').append(v[i]);
        }
        if (key.equals(BTProtocol.HEALTH_SUBCMD_1)) {
            DataRecords.StepRecord r = new DataRecords.StepRecord();
            r.mAE_DevCode = dev; r.mDateTime = at; r.mDate = date; r.mTime = time;
            r.mStep = v[0]; r.mCalorie = v[1]; r.mDistance = v[2];
            // One day-total row per bracelet and day: a later total of the day replaces its row.
            PedoDayStore store = new PedoDayStore();
            // updateRecord is keyed by the existing row's DateTime. The day's single row therefore
            // takes on the new time and totals instead of gaining a second row.
            DataRecords.StepRecord day = store.queryLatestStepByDate(dev, date);
            if (day != null) {
                store.updateRecord(dev, day.mDateTime, r);
            } else {
                store.saveRecord(r);
            }
        } else if (key.equals(BTProtocol.HEALTH_SUBCMD_2)) {
            // PedoHistoryStore's mapping: date is the record time, time its day, duration the
            // steps, calorie the distance and distance the calorie.
            DataRecords.SportRecord r = new DataRecords.SportRecord();
            // The column Time receives the clock time through sportType. This keeps all three time
            // forms of the record.
            r.deviceCode = dev; r.date = at; r.time = date; r.sportType = time;
            r.duration = v[0]; r.calorie = v[1]; r.distance = v[2];
            new PedoHistoryStore().saveRecord(r);
        } else if (key.equals(BTProtocol.HEALTH_SUBCMD_3)) {
            DataRecords.WorkoutRecord r = new DataRecords.WorkoutRecord();
            // This follows SleepRecordDao's mapping. RcdTime gets the full timestamp, Date the
            // day, Time the clock time, and SlpMode the first value.
            r.deviceCode = dev; r.date = at; r.startTime = date; r.endTime = time; r.duration = v[0];
            new SleepRecordDao().insert(r);
        } else if (key.equals(BTProtocol.HEALTH_SUBCMD_4)) {
            // The measurement tables have no unique key: a record synced before is not stored again.
            HeartRateDao dao = new HeartRateDao();
            // A range whose two ends are equal matches only a row with exactly this MsrTime. The
            // check therefore skips a record resent with the same timestamp.
            if (dao.queryByTime(dev, at, at).isEmpty()) {
                DataRecords.HeartRateRecord r = new DataRecords.HeartRateRecord();
                r.mAE_DevCode = dev; r.mMsrTime = at; r.mDate = date; r.mTime = time; r.mHrtRate = v[0];
                dao.insert(r);
            }
        } else if (key.equals(BTProtocol.HEALTH_SUBCMD_5)) {
            BloodPressureDao dao = new BloodPressureDao();
            if (dao.queryByTime(dev, at, at).isEmpty()) {
                DataRecords.BloodPressureRecord r = new DataRecords.BloodPressureRecord();
                r.mAE_DevCode = dev; r.mMsrTime = at; r.mDate = date; r.mTime = time; r.mHPress = v[0]; r.mLPress = v[1];
                dao.insert(r);
            }
        } else if (key.equals(BTProtocol.HEALTH_SUBCMD_6)) {
            // No earlier-row check is made before this insert, unlike the heart-rate and
            // blood-pressure branches.
            TemptDao.getInstance(context).insert(date, at, dev, v[0]);
        }
        // A key with a layout but no branch here falls through without storing anything. Its
        // decoded text is still returned.
        return text.toString();
    }
}
