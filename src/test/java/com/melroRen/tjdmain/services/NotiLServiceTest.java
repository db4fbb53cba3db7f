/*
 * Runs NotiLService under Robolectric against a linked StandInBracelet and asserts on the pushes
 * decoded from the frames the bracelet received. setUp has to do things in order: link first, then
 * add contacts, then switch the three push kinds on, and only then create the service.
 * Notifications are handed to onNotificationPosted directly. Calls and SMS come in as broadcasts.
 * idle() runs the queued main-looper work before each assertion. tearDown destroys the service and
 * force-closes the link, so the next test starts unlinked.
 */
package com.melroRen.tjdmain.services;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.evdeno.stubs.StandInBracelet;
import com.evdeno.stubs.StandInContactsProvider;
import com.evdeno.stubs.StandInSmsProvider;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.melroRen.tjdmain.L4M;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NotiLService forwards chat messages, calls and SMS to the linked stand-in bracelet. */
@RunWith(RobolectricTestRunner.class)
public class NotiLServiceTest {

    Application app;
    StandInBracelet bracelet;
    StandInContactsProvider contacts;
    ServiceController<NotiLService> controller;
    NotiLService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        L4M.InitData(app);
        L4M.Init_Config(0, 10);
        bracelet = new StandInBracelet(app, "C0:11:22:33:44:66", "TJD-B1", 0x5444);
        // LookIn must return 0 before the advertisement is sent, because advertise only reaches LE
        // scans that are already running. After idle runs the connection that the bracelet posts,
        // the connect flag must be 1.
        assertEquals(0, L4M.LookIn(Robolectric.buildActivity(Activity.class).setup().get(), Activity.class, 0));
        bracelet.advertise();
        idle();
        assertEquals(1, L4M.Get_Connect_flag());
        // "Anna" at 5551234 is the name that calls and SMS from that number must resolve to.
        contacts = StandInContactsProvider.register();
        contacts.add("Anna", "5551234");
        // All three push switches are turned on here, so each test that wants one off turns it off
        // itself.
        for (String k : new String[]{"pushMsg_Wx", "pushMsg_call", "pushMsg_Sms"}) {
            ICC_APPData.GetInstance().setIntData(k, 1);
        }
        // The service is created only after the link is up and the switches are set.
        controller = Robolectric.buildService(NotiLService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        L4M.close_force();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    StatusBarNotification post(String pkg, int id, String title, String text) {
        // post adds the notification to the service's shadow list and looks it up again by key
        // among getActiveNotifications. It hands that StatusBarNotification to
        // onNotificationPosted, then idles so the push frame is written before the test asserts. A
        // key that is not found fails with that key as the message.
        Notification n = new Notification.Builder(app, "c").setContentTitle(title).setContentText(text).build();
        String key = shadowOf(service).addActiveNotification(pkg, id, n);
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                service.onNotificationPosted(sbn);
                idle();
                return sbn;
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void chatMessageIsPushed() {
        post("com.tencent.mm", 1, "Anna", "Dinner at 8? 好");
        // The com.tencent.mm package must be pushed as app 2. Title and text arrive unchanged,
        // including the Chinese character.
        assertEquals("[app 2 Anna: Dinner at 8? 好]", bracelet.pushes().toString());
    }

    @Test
    public void ringingCallSendsTheCallersContactName() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The ringing state and number go both into the telephony shadow and into the PHONE_STATE
        // broadcast, so whichever one the service reads gives 5551234, which resolves to Anna.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
        idle();
        assertEquals("[call Anna]", bracelet.pushes().toString());
    }

    @Test
    public void newSmsIsReadFromTheProviderTwoSecondsLater() {
        StandInSmsProvider sms = StandInSmsProvider.register();
        sms.receive("5551234", "See you soon");
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        idle();
        // Nothing is pushed right after the broadcast: the SMS is read from the provider only
        // after a 2-second delay on the main looper, which idleFor releases.
        assertTrue(bracelet.pushes().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[sms Anna: See you soon]", bracelet.pushes().toString());
        sms.receive("5559876", "Running late");   // a sender not in the contacts: by number
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first push stays in the list because pushes() decodes every frame ever received, so
        // the list only grows.
        assertEquals("[sms Anna: See you soon, sms 5559876: Running late]", bracelet.pushes().toString());
    }

    @Test
    public void controlBroadcastCancelsLastThenAll() {
        StatusBarNotification first = post("com.example.mail", 1, "a", "b");
        post("com.example.mail", 2, "c", "d");
        // Two posts from the same package count as two current notifications in the static
        // counter.
        assertEquals(2, NotiLService.mCurrentNotificationsCounts);
        // cancel_last must remove the newest notification (id 2) and keep the first; the survivor
        // is checked by its key.
        app.sendBroadcast(new Intent(NotiLService.ACTION_NLS_CONTROL).putExtra("command", "cancel_last"));
        idle();
        StatusBarNotification[] left = service.getActiveNotifications();
        assertEquals(1, left.length);
        assertEquals(first.getKey(), left[0].getKey());
        // cancel_all must then empty the list.
        app.sendBroadcast(new Intent(NotiLService.ACTION_NLS_CONTROL).putExtra("command", "cancel_all"));
        idle();
        assertEquals(0, service.getActiveNotifications().length);
    }

    @Test
    public void nothingIsPushedWhileSwitchedOffOrUnlinked() {
        // First the message is sent with its switch off. Then the switch is back on but the link
        // is force-closed. Neither post may produce a push.
        ICC_APPData.GetInstance().setIntData("pushMsg_Wx", 0);
        post("com.tencent.mm", 1, "Anna", "off");
        ICC_APPData.GetInstance().setIntData("pushMsg_Wx", 1);
        L4M.close_force();
        idle();
        post("com.tencent.mm", 2, "Anna", "unlinked");
        assertTrue(bracelet.pushes().isEmpty());
    }
}
