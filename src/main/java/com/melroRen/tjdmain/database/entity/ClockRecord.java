/*
 * Holder for one stored clock slot of a device. Every field except the Integer clockId and the
 * weeks byte array is a String, including hour, minute and sw, so callers such as Health_Clock
 * parse or format them. clockId and devCode have setters but no getters.
 */
package com.melroRen.tjdmain.database.entity;

public class ClockRecord {

    private Integer clockId;
    private String devCode;
    private String index;
    private String sw;
    private String repeat;
    private String interval;
    /**
     * getWeeks and setWeeks pass the array reference itself, so a change made through one holder
     * shows through every other.
     */
    private byte[] weeks;
    private String hour;
    private String minute;


    public void setClockId(Integer clockId) {
        this.clockId = clockId;
    }

    public void setDevCode(String devCode) {
        this.devCode = devCode;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getSw() {
        return sw;
    }

    public void setSw(String sw) {
        this.sw = sw;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public byte[] getWeeks() {
        return weeks;
    }

    public void setWeeks(byte[] weeks) {
        this.weeks = weeks;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }
}
