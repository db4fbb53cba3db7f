/*
 * Static helpers that move date strings between SimpleDateFormat patterns, do calendar arithmetic
 * on them and measure time spans, plus a small stopwatch class. Every method builds its own
 * formatters per call, so no formatter is shared between calls. Composite methods chain the
 * simpler ones: addMonths splits a date with parseDateParts, clamps the day with daysInMonth and
 * rebuilds it with formatDateParts, while formatLocalizedDate feeds formatDateParts output into
 * reformatDate. On a parse failure most methods print the stack trace and fall back to null, "", 0
 * or the current date, depending on the method.
 */
package com.evdeno.comm.utils;

import com.evdeno.tjdmain.icentre.AppContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 补全无前导零的日期字符串
     *
     * @param date 日期字符串 格式yyyy-M-d
     * @return 日期字符串 格式yyyy-MM-dd
     */

    public static String toPaddedDate(String date) {
        // Parsing only needs the digits, so "2020-5-5" and "2020-05-05" both become "2020-05-05";
        // null comes back if parsing fails.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-M-d");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        String f2s = null;

        try {
            Date date1 = sdf1.parse(date);
            f2s = sdf2.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return f2s;
    }

    /**
     * 补全无前导零的日期字符串
     *
     * @param datetime 日期字符串 格式yyyy-M-d H:m:s
     * @return 日期字符串 格式yyyy-MM-dd HH:mm:ss
     */

    public static String toPaddedDateTime(String datetime) {
        // The date part may lack leading zeros, e.g. "2020-5-5 09:03:07" becomes "2020-05-05
        // 09:03:07"; null on failure.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String f2s = null;

        try {
            Date date1 = sdf1.parse(datetime);
            f2s = sdf2.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return f2s;
    }

    /**
     * 日期转换函数
     *
     * @param date   日期字符串 格式yyyy-M-d
     * @param isCN   是否是中国地区
     * @param sdfset SimpleDateFormat数组，SimpleDateFormat[] sdfset = {
     *               new SimpleDateFormat("yyyy-M-d"),
     *               new SimpleDateFormat("yyyy年MM月dd日"),
     *               new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH)};
     */
    public static String reformatDate(String date, boolean isCN, SimpleDateFormat[] sdfset) {
        // sdfset[0] always parses the input; index 1 formats for the Chinese region, index 2
        // otherwise, so the array needs at least three entries when isCN is false. Returns null if
        // parsing fails.
        String f2s = null;

        if (isCN) {
            //中国地区显示 "月"/"日"
            try {
                Date date1 = sdfset[0].parse(date);
                f2s = sdfset[1].format(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            //非中国地区显示英文月份 如：May 5, 2020
            try {
                Date date1 = sdfset[0].parse(date);
                f2s = sdfset[2].format(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return f2s;
    }

    /**
     * 格式化现在时间
     *
     * @param style 格式，如 "HHmmss"
     * @return 当前时间
     */
    public static String formatNow(String style) {
        // Uses the default locale, so pattern letters such as MMM follow the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(style);
        return sdf.format(new Date());
    }

    public static String currentDateTime(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return formatter.format(date);
    }

    /**
     * 将各时间字段变量格式化为字符串
     *
     * @param year   年
     * @param month  月
     * @param day    日
     * @param hour   时
     * @param minute 分
     * @param second 秒
     * @param format 格式化输出
     */
    public static String formatDateParts(int year, int month, int day, int hour, int minute, int second, String format) {
        // The parts are joined as "y-M-d-H-m-s", e.g. 2020,5,5,9,3,7 gives "2020-5-5-9-3-7", then
        // reparsed. Default lenient parsing rolls out-of-range values over, so month 13 becomes
        // January of the next year. Returns "" on failure.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-M-d-H-m-s");
        SimpleDateFormat sdf2 = new SimpleDateFormat(format);
        String f2s = "";
        try {
            Date date1 = sdf1.parse(String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day) + "-" + String.valueOf(hour) + "-" + String.valueOf(minute) + "-" + String.valueOf(second));
            f2s = sdf2.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return f2s;
    }

    /**
     * 从格式化字符串中提取各时间字段并以整形数组的格式返回
     * 数组长度为6 年(4b)-月(2b)-日(2b)-时(2b)-分(2b)-秒(2b)
     *
     * @param date   格式化输入字符串
     * @param format 格式化格式字符串
     */
    public static int[] parseDateParts(String date, String format) {
        SimpleDateFormat sdf1 = new SimpleDateFormat(format);
        // Reformatting to the fixed padded pattern and splitting on "-" yields six fields in the
        // order year, month, day, hour, minute, second. Returns null if the input does not match
        // format.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        int[] timeary = null;
        try {
            String[] tss = sdf2.format(sdf1.parse(date)).split("-");
            timeary = new int[tss.length];
            for (int i = 0; i < tss.length; i++) {
                timeary[i] = Integer.valueOf(tss[i]);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeary;

    }

    public static byte[] parseDateBytes(String date, String format) {
        SimpleDateFormat sdf1 = new SimpleDateFormat(format);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        byte[] timeary = null;
        try {
            String[] tss = sdf2.format(sdf1.parse(date)).split("-");
            timeary = new byte[tss.length];
            for (int i = 0; i < tss.length; i++) {
                // Each field keeps only its last two digits, so year 2024 is stored as 24 and the
                // other fields stay unchanged.
                timeary[i] = (byte) (Integer.valueOf(tss[i]) % 100);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeary;

    }

    public static int daysInMonth(int year, int month) {
        // From the first of the month, rolling the day back by one wraps to the last day without
        // changing the month, e.g. year 2020, month 2 gives 29. Month is 1-based here and
        // converted to Calendar's 0-based value.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.roll(Calendar.DAY_OF_MONTH, -1);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    public static String addMonths(String date, String format, int months) {
        int[] parts = parseDateParts(date, format);
        int y = parts[0];
        // resultMonth may be zero or negative, and Java's remainder keeps the sign. Trace month 3
        // plus -5: resultMonth -2, newM -2 becomes 10, newY is y + 0 - 1, giving October of the
        // previous year. Month 11 plus 3 gives 14, newM 2, newY y+1.
        int resultMonth = parts[1] + months;
        int newM = resultMonth % 12;
        int newY;
        if (newM <= 0) {
            newM = 12 + newM;
            newY = y + (resultMonth / 12) - 1;
        } else {
            newY = y + (resultMonth / 12);
        }

        // The day is clamped so the month does not overflow, e.g. January 31 plus one month in
        // 2020 gives February 29.
        if (parts[2] > daysInMonth(newY, newM)) {
            parts[2] = daysInMonth(newY, newM);
        }
        return formatDateParts(newY, newM, parts[2], parts[3], parts[4], parts[5], format);
    }

    public static String addDays(String startDate, String format, int days) {
        // Preset to today, so a startDate that fails to parse returns the current date in format
        // instead of null.
        String resultDate = formatNow(format);
        Calendar c = Calendar.getInstance();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            c.setTime(sdf.parse(startDate));
            c.add(Calendar.DAY_OF_MONTH, days);
            resultDate = sdf.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return resultDate;
    }

    public static String addDaysOrToday(String startDate, String format, int days) {
        // A zero offset returns today and ignores startDate entirely; other offsets behave like
        // addDays.
        if (days == 0) {
            return formatNow(format);
        }
        String resultDate = formatNow(format);
        Calendar c = Calendar.getInstance();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            c.setTime(sdf.parse(startDate));
            c.add(Calendar.DAY_OF_MONTH, days);
            resultDate = sdf.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return resultDate;
    }

    /**
     * 日期格式转换
     *
     * @param strDate       待转换字符串
     * @param srcDateFormat 源日期格式
     * @param desDateFormat 目标日期格式
     */
    public static String convertDateFormat(String strDate, String srcDateFormat, String desDateFormat) {
        String str = "";

        try {
            SimpleDateFormat from = new SimpleDateFormat(srcDateFormat, Locale.getDefault());
            SimpleDateFormat to = new SimpleDateFormat(desDateFormat, Locale.getDefault());
            // Null input or a parse failure yields "" with nothing printed.
            str = to.format(from.parse(strDate));
        } catch (NullPointerException | ParseException npe) {
            // 转换失败时返回空字符串
        }
        return str;
    }

    /**
     * 返回毫秒差
     *
     * @param date1 时间1
     * @param date2 时间2
     */
    public static long millisBetween(String date1, String date2) {
        long millis = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        try {
            d1 = simpleDateFormat.parse(date1);
            Date d2 = simpleDateFormat.parse(date2);
            // Positive when date2 is later, e.g. "2020-01-01 00:00:00" to "2020-01-01 00:00:01"
            // gives 1000. Both strings must use the fixed pattern; 0 is returned on failure.
            millis = d2.getTime() - d1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * 返回当前日期距指定日期时间已过去的天数
     *
     * @param date1 指定日期
     * @param format   指定日期格式化格式
     */
    public static int daysSince(String date1, String format) {
        int ndays = 0;
        Date curDate = new Date();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

            // 日期格式化
            curDate = simpleDateFormat.parse(simpleDateFormat.format(curDate));
            Date d1 = simpleDateFormat.parse(date1);

            long diff = curDate.getTime() - d1.getTime();
            // Division truncates toward zero, so a date1 from yesterday gives 1 and a date1 in the
            // future gives a negative count.
            long days = diff / 1000 / 60 / 60 / 24;

            ndays = (int) days;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ndays;
    }

    /**
     * 返回本地化日期
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    public static String formatLocalizedDate(int year, int month, int day) {
        //格式化后的日期
        String showdate = "";

        //创建日期格式化模版
        SimpleDateFormat[] sdfs = new SimpleDateFormat[]{new SimpleDateFormat("yyyy-MM-dd"),
                new SimpleDateFormat("yyyy年MM月dd日"),
                new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH)};

        // Only the country code "CN" selects the Chinese layout; any other country gets English
        // text such as "May 5, 2020".
        String country = AppContext.getContext().getResources().getConfiguration().locale.getCountry();
        //判断所属地区是否为中国
        boolean isCN = country.equals("CN");
        //将各日期成分转换为字符串
        String strtime = TimeUtils.formatDateParts(year, month, day, 0, 0, 0, "yyyy-MM-dd");
        //转换日期格式
        showdate = TimeUtils.reformatDate(strtime, isCN, sdfs);
        return showdate;
    }

    /**
     * Measures wall-clock milliseconds since construction; startTime stays fixed while lastTime
     * records each query.
     */
    public static class VtUpMTick {
        public long startTime;
        public long lastTime;
        public long lapTime;

        public VtUpMTick(){
            this.startTime = System.currentTimeMillis();
            this.lastTime = System.currentTimeMillis();
            this.lapTime = 0;
        }

        public long Update(){
            this.lastTime = System.currentTimeMillis();
            // The returned span comes from a second clock read, so it can be slightly later than
            // the stored lastTime.
            return System.currentTimeMillis() - this.startTime;
        }

        /**
         * Unlike Update, the returned span equals lastTime minus startTime exactly.
         */
        public long elapsed(){
            this.lastTime = System.currentTimeMillis();
            return this.lastTime - this.startTime;
        }

    }
}
