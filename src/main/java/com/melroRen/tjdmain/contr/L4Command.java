/*
 * Builds push frames for the bracelet and hands each one, as a one-element array, to BTManager. It
 * uses the same sendCommand arguments that BtPPEx_Ctr uses for broadcast commands. The three
 * public methods differ only in the sub-command and in how they hex-encode their payload.
 */
package com.melroRen.tjdmain.contr;

import com.evdeno.comm.utils.CmdText;
import com.evdeno.tjdmain.devices.btv1.BTProtocol;
import com.evdeno.tjdmain.devices.btv2.BTManager;

/**
 * Pushes to the bracelet: a chat app's message, a call and an SMS. Each is one hex frame
 * "AB" + CMD_PUSH + sub-command + byte 3 + payload; texts are UTF-8, a 00 byte ends each text but
 * the last. Each method returns BTManager.sendCommand's result (0 sent).
 */
public class L4Command {

    public static final String CMD_PUSH = "50";
    /** AB 50 01, byte 3 the app, then title 00 content. */
    public static final String SUB_PUSH_APP = "01";
    /** AB 50 02 00, then the caller's name or number. */
    public static final String SUB_PUSH_CALL = "02";
    /** AB 50 03 00, then the sender's name 00 the body. */
    public static final String SUB_PUSH_SMS = "03";

    /** app: 1 QQ, 2 WeChat, 3 Facebook, 4 Twitter, 5 WhatsApp, 6 Line, 7 KakaoTalk. */
    public static int SendPushContent(int app, String title, String content) {
        // %02X keeps the app to one hex byte only for values 0 to 255; a larger value adds digits
        // and shifts the rest of the frame.
        return send(SUB_PUSH_APP, String.format("%02X", app) + CmdText.toHex(title) + "00" + CmdText.toHex(content));
    }

    /** name: the caller's contact name or number, already hex text (CmdText.toHex). */
    public static int SendPhoneInstruction(String name) {
        // Unlike the other two methods, this one does not encode the name; null sends an empty
        // name.
        return send(SUB_PUSH_CALL, "00" + (name == null ? "" : name));
    }

    public static int SendSMSInstruction(String name, String body) {
        return send(SUB_PUSH_SMS, "00" + CmdText.toHex(name) + "00" + CmdText.toHex(body));
    }

    private static int send(String sub, String data) {
        return BTManager.getInstance().sendCommand(0, "",
                new String[]{BTProtocol.buildCommand("AB", CMD_PUSH, sub, data)}, 3000);
    }
}
