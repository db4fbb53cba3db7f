/*
 * Feeds single reply frames straight into the result listener's Pro method and checks how each
 * kind is parsed into the key and object passed to On_Result. reply sends a binary frame with 1
 * and 0 as the first two arguments and returns the last object recorded. That means it reflects
 * the given frame only when Pro actually calls On_Result. Text frames use 3 as the first argument,
 * and a timeout arrives as 0 and -1.
 */
package com.melroRen.tjdmain;

import com.melroRen.tjdmain.contr.AlarmClock;
import com.melroRen.tjdmain.contr.BracltBatLevel;
import com.melroRen.tjdmain.contr.BracltLangSet;
import com.melroRen.tjdmain.contr.BractletDrinkSet;
import com.melroRen.tjdmain.contr.BractletSedentarySet;
import com.melroRen.tjdmain.contr.BractletUISet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** How L4M's result listener reads the bracelet's replies (frames as the protocol lays them out). */
@RunWith(RobolectricTestRunner.class)
public class ProRulesTest {

    final List<String> keys = new ArrayList<>();
    final List<Object> objs = new ArrayList<>();
    final L4M.BTResultListenr pro = new L4M.BTResultListenr() {
        public void On_Result(String key, String value, Object obj) {
            keys.add(key + "|" + value);
            objs.add(obj);
        }
    };

    Object reply(String frame) {
        pro.Pro(1, 0, frame);
        return objs.get(objs.size() - 1);
    }

    @Test
    public void uiSwitchesAreTheLowByteBitsFromBitZero() {
        // The low byte A5 is 10100101 in binary. Read from bit zero upward it gives true, false,
        // true, false, false, true, false, true for the eight switches in the order listed.
        BractletUISet.UISetData ui = (BractletUISet.UISetData) reply("AB0B000001A5");
        boolean[] got = {ui.mSW_step, ui.mSW_dis, ui.mSW_kal, ui.mSW_hear, ui.mSW_pree, ui.mSW_find, ui.mSW_mac, ui.mSW_shut};
        assertTrue(Arrays.equals(new boolean[]{true, false, true, false, false, true, false, true}, got));
    }

    @Test
    public void alarmF7MeansNoAlarm() {
        // The frame ending in F7 produces no On_Result call. The full frame gives id 2, switch 1,
        // interval 3, week 0x7F or 127, and hour 07 with minute 1E, which is 7:30.
        pro.Pro(1, 0, "AB090000F7");
        assertTrue(keys.isEmpty());
        AlarmClock.AlarmClockData a = (AlarmClock.AlarmClockData) reply("AB09000002010003 7F071E".replace(" ", ""));
        assertArrayEquals(new int[]{2, 1, 3, 127, 7, 30}, new int[]{a.clockId_int, a.clock_switch, a.interval, a.week, a.hours, a.minutes});
    }

    @Test
    public void batteryIsByteThree() {
        assertEquals(100, ((BracltBatLevel.BatLevel) reply("AB030064")).batlevel);
    }

    @Test
    public void languageFieldsAreDecimal() {
        // Language fields are read as decimal digits, so 10 stays ten rather than hex 16.
        BracltLangSet.LangSetData l = (BracltLangSet.LangSetData) reply("AB13000010010 2".replace(" ", ""));
        assertArrayEquals(new int[]{10, 1, 2}, new int[]{l.mLanguge, l.mTimeUnit, l.mDisUnit});
    }

    @Test
    public void drinkAndSedentaryAreMinutesSplitIntoHours() {
        // 5A is 90 minutes, split into 1 hour and 30 minutes. 78 is 120 minutes, split into 2
        // hours and 0 minutes.
        BractletDrinkSet.DrinkSetData d = (BractletDrinkSet.DrinkSetData) reply("AB0D00005A");
        BractletSedentarySet.SedentarySetData s = (BractletSedentarySet.SedentarySetData) reply("AB0E000078");
        assertArrayEquals(new int[]{90, 1, 30, 120, 2, 0}, new int[]{d.allminutes, d.hour, d.minute, s.allminutes, s.hour, s.minute});
    }

    @Test
    public void textRepliesAndUnknownFrames() {
        // Keys arrive in call order: the text goal reply, a text step record, the timeout, a
        // binary health frame, and an unrecognised frame. The unrecognised frame is reported with
        // an empty key and the raw frame as its value.
        pro.Pro(3, 0, "$LHBT TJD_Dev TJD_APP 0 10 X0,PS,RET#");
        pro.Pro(3, 0, "X0,STEP,20261215,8000#");
        pro.Pro(0, -1, "TimerOut");
        pro.Pro(1, 0, "AB4001000102");
        pro.Pro(1, 0, "AB3501");
        assertEquals(Arrays.asList("RETGoal|OK", "HealthData|OK", "ERROR|TIMEOUT", "HealthData|OK", "|AB3501"), keys);
    }
}
