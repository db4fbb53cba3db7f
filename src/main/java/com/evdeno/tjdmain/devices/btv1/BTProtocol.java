/*
 * Sets out the bracelet protocol in code. It holds the two callback shapes BTManager reports
 * through, the keys of the settings commands and health histories, and the byte widths of each
 * history record's values. It also holds the helpers that build command text and turn a hex frame
 * into its key. BTManager builds hex commands with buildCommand and matches each reply to the
 * request it awaits by comparing getSubCmd keys.
 */
package com.evdeno.tjdmain.devices.btv1;

/**
 * The bracelet's command protocol. A hex frame is byte 0 header 0xAB, byte 1 command type, byte 2
 * sub-command, byte 3 status or first value, payload from byte 4. A frame's key is "TT@SS" (hex of
 * bytes 1 and 2): sub-command 01 sets, 00 gets, and the bracelet answers with the same key. Text
 * commands are "$LHBT ..." lines; their replies name the function, e.g. "X0,PS,RET".
 */
public class BTProtocol {

    /**
     * BTManager calls DoData(1, key, record) for each HEALTH record it stores during a sync, and
     * ProgressData as each sync request ends.
     */
    public interface DataCallback {
        void DoData(int type, String cmd, String data);

        void ProgressData(int result, int step, int stepCount, String cmd, String data);
    }

    /**
     * BTManager calls Pro with type 1 and the UPPER-case hex of a frame, or with type 3 and a text
     * reply, and result 0 in both cases; on a reply timeout it passes the sender's type, result -1
     * and "TimerOut".
     */
    public interface ResultCallback {
        void Pro(int type, int result, String data);
    }

    /** Type and sub-command bytes of the device-info query; its reply carries version and type. */
    public static final String CMD_TYPE_DEV_INFO = "0100";
    /**
     * Key of the device-info reply; BTManager reads the version from its byte 4 and the type from
     * its byte 5.
     */
    public static final String CMD_DEV_INFO = "01@00";

    public static final String CMD_DATE_TIME_SET = "02@01";
    public static final String CMD_BAT_LEVEL = "03@00";
    public static final String CMD_USER_PARA_SET = "04@01";
    public static final String CMD_USER_PARA_GET = "04@00";
    public static final String CMD_FUNC_SET = "07@01";
    public static final String CMD_FUNC_GET = "07@00";
    public static final String CMD_ALARM_SET = "09@01";
    public static final String CMD_ALARM_GET = "09@00";
    public static final String CMD_UI_SET = "0B@01";
    public static final String CMD_UI_GET = "0B@00";
    public static final String CMD_REMOTE_CAP_ON = "0C@01";
    public static final String CMD_REMOTE_CAP_OFF = "0C@00";
    public static final String CMD_REMOTE_CAP_TAKE = "0C@02";
    public static final String CMD_DRINK_SET = "0D@01";
    public static final String CMD_DRINK_GET = "0D@00";
    public static final String CMD_SEDENTARY_SET = "0E@01";
    public static final String CMD_SEDENTARY_GET = "0E@00";
    public static final String CMD_LANG_SET = "13@01";
    public static final String CMD_LANG_GET = "13@00";
    public static final String CMD_FIND_DEV = "15@01";

    /** Health records of a hex-protocol bracelet, asked for with "AB40SS" (the sync). */
    public static final String HEALTH_SUBCMD_1 = "40@01"; // day step totals
    public static final String HEALTH_SUBCMD_2 = "40@02"; // step history
    public static final String HEALTH_SUBCMD_3 = "40@03"; // sleep states
    public static final String HEALTH_SUBCMD_4 = "40@04"; // heart rate
    public static final String HEALTH_SUBCMD_5 = "40@05"; // blood pressure
    public static final String HEALTH_SUBCMD_6 = "40@06"; // temperature
    /** Blood-oxygen history, asked for with "AB1104". */
    public static final String CMD_BLDOXY_HISTORY = "11@04";

    /**
     * A history's record frame: byte 3 status, byte 4 the record's number k, byte 5 the count n
     * (n 0: no records), bytes 6-11 its time yy MM dd hh mm ss, then its values, unsigned
     * big-endian, of these widths in bytes. Null for a key that is no history.
     */
    public static int[] recordWidths(String key) {
        // A record frame has 12 bytes before its values (header, type, sub-command, status, k, n
        // and six time bytes), so a 40@05 record is 12 + 1 + 1 = 14 bytes and a temperature record
        // 12 + 2 = 14.
        switch (key) {
            case HEALTH_SUBCMD_1: // steps, calorie (0.1 kcal), distance (0.1 m) of the day
            case HEALTH_SUBCMD_2: // steps, distance, calorie since the previous record
                // Three 4-byte values, so records of both keys are 12 + 12 = 24 bytes.
                return new int[]{4, 4, 4};
            case HEALTH_SUBCMD_3: // sleep mode from then on: 0 awake, 1 light, 2 deep
            case HEALTH_SUBCMD_4: // heart rate (bpm)
            // Blood oxygen is asked for with 11@04 but shares the one-byte record layout.
            case CMD_BLDOXY_HISTORY: // blood oxygen (%)
                return new int[]{1};
            case HEALTH_SUBCMD_5: // blood pressure high, low (mmHg)
                return new int[]{1, 1};
            case HEALTH_SUBCMD_6: // temperature (0.1 C)
                return new int[]{2};
            default:
                // Any key that is not a history, e.g. 03@00, gives null.
                return null;
        }
    }

    /** Health records of a text-protocol bracelet. */
    public static final String HEALTH_RT_TAG_1 = "X0,STEP,";
    public static final String HEALTH_RT_TAG_2 = "X0,SLEEP,";
    public static final String HEALTH_RT_TAG_3 = "X0,HRT,";
    public static final String HEALTH_RT_TAG_4 = "X0,BP,";

    public static String buildCommand(String head, String type, String sub, String data) {
        // Plain concatenation: BTManager passes "AB", type and sub-command text such as "0300", an
        // empty sub and the data, giving "AB0300".
        return head + type + sub + data;
    }

    /** True for the hex text of a frame ("AB3501"); false for a text command or reply. */
    public static boolean isHexFrame(String s) {
        // At least six chars means header, type and sub-command bytes; an even length gives every
        // byte two digits; a "$LHBT ..." line fails both the prefix and the hex check.
        return s != null && s.length() >= 6 && s.length() % 2 == 0 && s.startsWith("AB")
                && s.matches("[0-9A-Fa-f]+");
    }

    /** The reply's key "TT@SS" for a hex frame, "" otherwise. */
    public static String getRespCmd(int type, String cmd, String data) {
        return getSubCmd(cmd, data);
    }

    public static String getSubCmd(String cmd, String data) {
        if (!isHexFrame(data)) {
            return "";
        }
        // For "AB400301...", chars 2-4 are byte 1 and chars 4-6 byte 2, giving "40@03";
        // upper-casing gives lower-case hex replies the same key as the constants.
        return data.substring(2, 4).toUpperCase() + "@" + data.substring(4, 6).toUpperCase();
    }
}
