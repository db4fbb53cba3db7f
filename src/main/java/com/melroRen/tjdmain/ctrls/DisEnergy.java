/*
 * Turns a step count into metres and kilocalories from the current user's height and weight, and
 * keeps both in static fields that the getters format. Calculate_Distance_energy must run first;
 * until then the values are zero in metres. Each later call overwrites the values for every
 * caller.
 */
package com.melroRen.tjdmain.ctrls;

import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.tjdmain.icentre.UserInfo;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Distance and energy of a step count for the current user. Calculate_Distance_energy works them
 * out from the user's height and weight; the getters then give them in the user's unit. Unit codes:
 * "0" m, "1" km, "2" ft, "3" mile. As on the distance page, only more than 1000 m is shown in km or
 * miles (two decimals); less is shown in m or ft (one decimal).
 */
public class DisEnergy {
    private static final float STRIDE_PER_HEIGHT = 0.415f; // step length as a share of height
    private static final float KCAL_PER_KG_KM = 1.036f;    // walking energy per kg of weight and km

    private static float distanceM = 0;
    private static float energyKcal = 0;
    private static boolean imperial = false;

    public static void Calculate_Distance_energy(String steps) {
        int step = StatsDataUtils.toIntSafe(steps);
        // Example: 10000 steps at 170 cm give 10000 × 170 × 0.415 / 100 = 7055 m. At 60 kg the
        // energy is 60 × 7.055 × 1.036 ≈ 438.5 kcal.
        distanceM = step * heightCm(UserInfo.getHeight()) * STRIDE_PER_HEIGHT / 100f;
        energyKcal = weightKg(UserInfo.getWeight()) * distanceM / 1000f * KCAL_PER_KG_KM;
        // Only the exact string "IN LB" selects feet and miles; any other unit text stays metric.
        imperial = "IN LB".equals(UserInfo.getUnit());
    }

    public static String Calc_Distance_change() {
        // The test is strictly above 1000 m, so exactly 1000 m still shows in metres.
        if (distanceM > 1000)
            return new DecimalFormat("0.00").format(imperial ? distanceM / 1000f * 0.6213712 : distanceM / 1000f);
        return new DecimalFormat("0.0").format(imperial ? distanceM * 3.2808399 : distanceM);
    }

    public static String get_Distance_change_unitStr() {
        if (distanceM > 1000)
            return imperial ? "3" : "1";
        return imperial ? "2" : "0";
    }

    public static String get_Calc_energy_kcal() {
        return new DecimalFormat("0.00").format(energyKcal);
    }

    // "170CM" is 170 cm; "5'7\"ft-in" is 5 ft 7 in. Without a number, UserInfo's default 170 cm.
    private static float heightCm(String height) {
        float[] n = numbers(height);
        if (n.length == 0)
            return 170f;
        // A null or number-free string has already returned above, so contains is never called on
        // null.
        if (height.contains("'"))
            return (n[0] * 12 + (n.length > 1 ? n[1] : 0)) * 2.54f;
        return n[0];
    }

    // "60KG" is 60 kg; "132LB" is 132 lb. Without a number, UserInfo's default 60 kg.
    private static float weightKg(String weight) {
        float[] n = numbers(weight);
        if (n.length == 0)
            return 60f;
        return weight.toUpperCase().contains("LB") ? n[0] * 0.45359237f : n[0];
    }

    private static float[] numbers(String s) {
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(s == null ? "" : s);
        float[] found = new float[0];
        while (m.find()) {
            found = java.util.Arrays.copyOf(found, found.length + 1);
            found[found.length - 1] = Float.parseFloat(m.group());
        }
        return found;
    }
}
