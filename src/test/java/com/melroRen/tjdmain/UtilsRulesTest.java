/*
 * Checks the small rules under L4M's jobs by driving them through L4M, the stores and the utility
 * classes, then reading the results back. setUp builds an application with L4MJobsTest.freshApp
 * and runs L4M.InitData on it before every test. After that, each test sets only the state it
 * needs, such as the user id, the unit, step records or the locale qualifier.
 */
package com.melroRen.tjdmain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.evdeno.comm.utils.ByteUtil;
import com.evdeno.comm.utils.HexUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.comm.utils.CmdText;
import com.evdeno.tjdmain.devices.btv1.BTProtocol;
import com.evdeno.tjdmain.icentre.DataRecords;
import com.evdeno.tjdmain.icentre.UserInfo;
import com.evdeno.tjdmain.storage.PedoDayStore;
import com.melroRen.tjdmain.contr.BractletFuncSet;
import com.melroRen.tjdmain.contr.BractletUISet;
import com.melroRen.tjdmain.contr.Health_DisEnergy;
import com.melroRen.tjdmain.contr.Health_FunData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The rules under the jobs called through L4M: locale defaults, per-user keys, reply bit order, hex text, two slips. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = L4MJobsTest.freshApp();
        L4M.InitData(app);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void cnDefaultsAreWrittenOnceAndCnDatesAreChinese() {
        // Under zh-rCN the expected defaults are unit "CM KG", height 170CM, weight 60KG and time
        // mode 0. They are joined with | so that one assertion shows all four values.
        assertEquals("CM KG|170CM|60KG|0", L4M.GetUser_Unit() + "|" + L4M.GetUser_Height() + "|"
                + L4M.GetUser_Weight() + "|" + L4M.GetUser_TimeMode());
        // The Chinese date format zero-pads month and day, so 5 and 5 become 05 and 05.
        assertEquals("2026年05月05日", TimeUtils.formatLocalizedDate(2026, 5, 5));
        // The locale switches to en-rUS and initDefaults runs again, yet unit and height must keep
        // their zh-rCN values: defaults already written are not written over.
        RuntimeEnvironment.setQualifiers("en-rUS");
        UserInfo.initDefaults(app);
        assertEquals("CM KG|170CM", L4M.GetUser_Unit() + "|" + L4M.GetUser_Height());
    }

    @Test
    public void profileKeysCarryTheUserId() {
        // With user id 7, the unit goes into the "config" preferences under a key ending ".ID.7",
        // while the name key carries no id. Changing either key scheme breaks this test.
        UserInfo.setUserId("7");
        L4M.SaveUser_Unit("IN LB");
        L4M.SaveUserName("Bo");
        android.content.SharedPreferences p = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertEquals("IN LB", p.getString("ICC.DB.myInfo_unit.ID.7", null));
        assertEquals("Bo", p.getString("myInfo_name", null));
    }

    @Test
    public void funcAndUiRepliesReadBitsLowestFirst() {
        final List<Object> got = new ArrayList<>();
        L4M.BTResultListenr l = new L4M.BTResultListenr() {
            @Override
            public void On_Result(String f, String r, Object obj) {
                got.add(obj);
            }
        };
        // payload byte 0x29 = bits 0, 3, 5
        l.Pro(1, 0, "AB" + BTProtocol.CMD_FUNC_GET.replace("@", "") + "000029");
        // The @ in the command constant is removed to form the frame: "AB", type, subtype, then
        // "000029" as the payload.
        l.Pro(1, 0, "AB" + BTProtocol.CMD_UI_GET.replace("@", "") + "000029");
        // The three set bits come out as manage, camera and antilost true. Which bit each field
        // reads is pinned only by this expected string.
        BractletFuncSet.FuncSetData f = (BractletFuncSet.FuncSetData) got.get(0);
        assertEquals("true false false true true", f.mSW_manage + " " + f.mSW_sed + " " + f.mSW_drink + " "
                + f.mSW_camera + " " + f.mSW_antilost);
        // The eight UI switches take bits 0 to 7 in order: step (bit 0), hear (bit 3) and find
        // (bit 5) are true, and the other five are false.
        BractletUISet.UISetData u = (BractletUISet.UISetData) got.get(1);
        assertEquals("true false false true false true false false", u.mSW_step + " " + u.mSW_dis + " " + u.mSW_kal
                + " " + u.mSW_hear + " " + u.mSW_pree + " " + u.mSW_find + " " + u.mSW_mac + " " + u.mSW_shut);
    }

    @Test
    public void hexTextRoundTrips() {
        byte[] all = new byte[256];
        for (int i = 0; i < 256; i++) all[i] = (byte) i;
        // bytesToHex writes two upper-case digits per byte, so 256 bytes give 512 characters. The
        // last two bytes, FE and FF, start at index 508.
        String hex = ByteUtil.bytesToHex(all);
        assertEquals("000102", hex.substring(0, 6));
        assertEquals("FEFF", hex.substring(508));
        assertArrayEquals(all, ByteUtil.hexToBytes(hex));
        // HexUtils.toBytes must also accept lower-case digits.
        assertArrayEquals(all, HexUtils.toBytes(hex.toLowerCase().toCharArray()));
        assertEquals("04AB", HexUtils.toHex((byte) 4) + HexUtils.toHex((byte) 0xAB));
        // Each character of the text becomes its byte in hex: 'L' is 0x4C and 'i' is 0x69.
        assertEquals("4C69", CmdText.toHex("Li"));
        // Two zero bytes are appended after the text's hex. bytesToText must return the Chinese
        // characters, spaces and plus sign unchanged and leave the trailing zeros out.
        assertEquals("张三 +86 138", ByteUtil.bytesToText(ByteUtil.hexToBytes(CmdText.toHex("张三 +86 138") + "0000")));
    }

    @Test
    public void distancePageUsesTheUnitOfTheCurrentUser() {
        L4M.SaveUser_Unit("IN LB");
        // With stepRecord cleared there is no step data, but the distance unit must still follow
        // the saved "IN LB" unit and read "mile".
        DataRecords.stepRecord = null;
        assertEquals("mile", Health_DisEnergy.GetDistance(null, "2026-12-15").distanceUnit);
    }

    @Test
    public void funDataListsTheLast30Days() {
        PedoDayStore store = new PedoDayStore();
        // From 2026-12-15, the record of 11-10 is 35 days back and must be left out, while 11-20
        // is 25 days back and must be kept.
        for (String d : new String[]{"2026-11-10", "2026-11-20", "2026-12-15"}) {
            DataRecords.StepRecord r = new DataRecords.StepRecord();
            r.mAE_DevCode = "D1";
            r.mDate = d;
            r.mDateTime = d + " 12:00:00";
            r.mStep = "100";
            store.saveRecord(r);
        }
        // GetFun's result is read from the static AE_PedoDDatLi list, not from a return value.
        Health_FunData.GetFun("D1", "2026-12-15");
        List<String> dates = new ArrayList<>();
        for (DataRecords.StepRecord r : Health_FunData.AE_PedoDDatLi) dates.add(r.mDate);
        assertEquals("[2026-11-20, 2026-12-15]", dates.toString());
    }
}
