/*
 * Exercises the L4M entry points one job per test under Robolectric: initialisation and defaults,
 * per-user profile storage, saved settings, small value helpers, the logging switch and the date
 * helpers. setUp calls freshApp before every test, so each test starts with AppContext pointing at
 * its own Application and with no ICC_APPData instance left from an earlier test. Most tests then
 * call L4M.InitData before anything else, and the getters are read after it.
 */
package com.melroRen.tjdmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evdeno.comm.utils.LogUtil;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.AppContext;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.evdeno.tjdmain.icentre.SessionState;
import com.evdeno.tjdmain.icentre.TrackManager;
import com.evdeno.tjdmain.icentre.UserInfo;
import com.evdeno.tjdmain.storage.DbHelper;
import com.melroRen.tjdmain.util.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** One test per job called through L4M, as an app calls it. */
@RunWith(RobolectricTestRunner.class)
public class L4MJobsTest {
    Application app;

    /** ICC_APPData keeps the first Application's preferences for the process: start each test on this one's. */
    static Application freshApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        // Setting the private static instance to null makes ICC_APPData build itself again on next
        // use. Without this, a later test would read the preferences of whichever Application
        // created the instance first.
        Field f = ICC_APPData.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return app;
    }

    @Before
    public void setUp() throws Exception {
        app = freshApp();
    }

    @Test
    public void sdkInitSetsContextsOpensDbWritesDefaultsOnceAndSetsUpLink() {
        // On a fresh instance, InitData writes the defaults asserted below. The birthday default
        // is today's date in yyyy-MM-dd form, and the link flag starts at 0.
        L4M.InitData(app);
        assertSame(app, AppContext.getContext());
        assertTrue(DbHelper.getInstance(app).getWritableDatabase().isOpen());
        assertEquals("0000000000", L4M.GetUserID());
        assertEquals("user", L4M.GetUserName());
        assertEquals("IN LB", L4M.GetUser_Unit()); // Robolectric's locale is en-US
        assertEquals("5'7\"ft-in", L4M.GetUser_Height());
        assertEquals("132LB", L4M.GetUser_Weight());
        assertEquals(TimeUtils.formatNow("yyyy-MM-dd"), L4M.GetUser_Birthday());
        assertEquals(0, L4M.Get_Connect_flag());

        // A unit is saved and then the other InitData overloads run. The unit still reads CM KG
        // afterwards, so initialising again keeps stored values instead of writing the defaults
        // over them.
        L4M.SaveUser_Unit("CM KG");
        L4M.InitData(app, 1);
        L4M.InitData(app, 1, 5);
        assertEquals("CM KG", L4M.GetUser_Unit());
        // Init_Config's first argument becomes BTManager's filter value as hex digits, so 0x1234
        // reads back as the string 1234, not as the decimal 4660.
        L4M.Init_Config(0x1234);
        assertEquals("1234", BTManager.getFilterValue());
        // Init stores the given context in the static L4M.mContext.
        L4M.Init_Config(0, 10);
        L4M.Init(app);
        assertSame(app, L4M.mContext);
    }

    @Test
    public void userProfileIsKeptPerUserId() {
        // Profile values are kept per user id. After switching to id 42 the unit reads empty, and
        // a weight saved under 42 does not reach the default user, who still shows all seven
        // values saved first.
        L4M.InitData(app);
        L4M.SaveUserName("Ann");
        L4M.SaveUser_Gender("1");
        L4M.SaveUser_Unit("CM KG");
        L4M.SaveUser_TimeMode("1");
        L4M.SaveUser_Birthday("1990-02-03");
        L4M.SaveUser_Height("160CM");
        L4M.SaveUser_Weight("50KG");
        UserInfo.setUserId("42");
        assertEquals("", L4M.GetUser_Unit());
        L4M.SaveUser_Weight("99KG");
        UserInfo.setUserId("0000000000");
        assertEquals("Ann|1|CM KG|1|1990-02-03|160CM|50KG", L4M.GetUserName() + "|" + L4M.GetUser_Gender() + "|"
                + L4M.GetUser_Unit() + "|" + L4M.GetUser_TimeMode() + "|" + L4M.GetUser_Birthday() + "|"
                + L4M.GetUser_Height() + "|" + L4M.GetUser_Weight());
    }

    @Test
    public void storedSettingsReadBack() {
        L4M.InitData(app);
        // Each setter's value is read back by its getter, and concatenating them in order makes
        // one comparison: s, 7, b, o, c, 30, 20, 25, 2, 88 and f give s7boc302025288f.
        L4M.SaveUser_Skin("s");
        L4M.SaveUser_Plan(7);
        L4M.SaveUserBirthday("b");
        L4M.SaveUserBldOxyGen("o");
        L4M.SaveScreen("c");
        L4M.SaveWeather_max("30");
        L4M.SaveWeather_min("20");
        L4M.SaveWeather_current("25");
        L4M.SaveWeather_type("2");
        L4M.SaveBatvalue("88");
        L4M.SaveFunDiscern("f");
        assertEquals("s7boc302025288f", L4M.GetUser_Skin() + L4M.GetUser_Plan() + L4M.GetUserBirthday()
                + L4M.GetUserBldOxyGen() + L4M.GetScreen() + L4M.GetWeather_max() + L4M.GetWeather_min()
                + L4M.GetWeather_current() + L4M.GetWeather_type() + L4M.GetBatvalue() + L4M.GetFunDiscern());
    }

    @Test
    public void valueHelpers() {
        L4M.InitData(app);
        // getCrtValStr returns the fallback for null or empty input, and getCrtValInt reads empty
        // as 0. getTidyStepSt drops spaces and leading zeros, leaving 0 when nothing remains or
        // the input is null.
        assertEquals("0", L4M.getCrtValStr(null, "0"));
        assertEquals("0", L4M.getCrtValStr("", "0"));
        assertEquals("5", L4M.getCrtValStr("5", "0"));
        assertEquals(0, L4M.getCrtValInt(""));
        assertEquals(12, L4M.getCrtValInt("12"));
        assertEquals("120", L4M.getTidyStepSt(" 00120"));
        assertEquals("0", L4M.getTidyStepSt("00000"));
        assertEquals("0", L4M.getTidyStepSt(null));
        // ChangeSendResult maps send codes 0 down to -5 to these labels, with -3 and -4 both
        // giving CMDRLT_CNTUnnor. Any other code, such as a positive 3, gives CMDRLT_NULL.
        String[] want = {L4M.CMDRLT_OK, L4M.CMDRLT_AreSync, L4M.CMDRLT_TryAgain, L4M.CMDRLT_CNTUnnor,
                L4M.CMDRLT_CNTUnnor, L4M.CMDRLT_NULL};
        for (int i = 0; i < 6; i++) assertEquals(want[i], L4M.ChangeSendResult(-i));
        assertEquals(L4M.CMDRLT_NULL, L4M.ChangeSendResult(3));
        // BTSetLockPage and BTClearLockPage set and clear the static SessionState.currentId.
        L4M.BTSetLockPage("page1");
        assertEquals("page1", SessionState.currentId);
        L4M.BTClearLockPage();
        assertNull(SessionState.currentId);
        // Reset clears any track that static state kept from an earlier test. With a track
        // running, InTrack returns ID followed by that track's start time.
        TrackManager.Reset();
        TrackManager.StartTrack("walk");
        assertEquals("ID" + TrackManager.mVtUpMTick.startTime, L4M.InTrack());
    }

    @Test
    public void loggingFollowsTheSwitch() {
        L4M.InitData(app);
        // Logging is off after InitData, so only the messages sent between enabling and disabling
        // reach ShadowLog, whether they go through LogUtil or L4M.TLOG. That leaves on and portal.
        LogUtil.debug("UT", "off after init");
        L4M.LLog_ENABLE(true);
        LogUtil.info("UT", "on");
        L4M.TLOG.d("UT", "portal");
        L4M.LLog_ENABLE(false);
        LogUtil.error("UT", "off");
        L4M.TLOG.e("UT", "portal off");
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UT")) msgs.add(item.msg);
        assertEquals("[on, portal]", msgs.toString());
    }

    @Test
    public void dateHelpers() {
        L4M.InitData(app);
        // formatDate pads month and day to two digits, while getToday uses the unpadded yyyy-M-d
        // form.
        assertEquals("2026-03-07", DateUtils.formatDate("2026-3-7"));
        assertEquals(TimeUtils.formatNow("yyyy-M-d"), DateUtils.getToday());
        // addDays crosses a month end. addMonths clamps the day to the target month's length and
        // keeps the time. millisBetween spans midnight: 23:30 to 01:00 the next day is 90 minutes,
        // or 5400000 ms.
        assertEquals("2026-02-28", TimeUtils.addDays("2026-03-01", "yyyy-MM-dd", -1));
        assertEquals("2026-02-28 10:00:00", TimeUtils.addMonths("2026-01-31 10:00:00", "yyyy-MM-dd HH:mm:ss", 1));
        assertEquals("2025-11-30", TimeUtils.addMonths("2026-01-30", "yyyy-MM-dd", -2));
        assertEquals(5400000L, TimeUtils.millisBetween("2026-01-01 23:30:00", "2026-01-02 01:00:00"));
        assertEquals("03", TimeUtils.convertDateFormat("2026-01-02 03:04:05", "yyyy-MM-dd HH:mm:ss", "HH"));
        // convertDateFormat returns an empty string for null input. formatLocalizedDate takes a
        // 1-based month, so 5 gives May in en-US wording.
        assertEquals("", TimeUtils.convertDateFormat(null, "yyyy-MM-dd", "HH"));
        assertEquals("May 5, 2026", TimeUtils.formatLocalizedDate(2026, 5, 5));
    }
}
