/*
 * Holder for one stored row: an Integer tempId plus string date-time, date, device code and data.
 * tempId and devCode have setters only, while the other fields can also be read; toString prints
 * all five fields under labels such as tempt_id and mTemDateTime.
 */
package com.melroRen.tjdmain.database.entity;

public class TemperatureRecord {
    private Integer tempId;
    private String dateTime;
    private String date;
    private String devCode;
    private String data;

    public void setTempId(Integer tempId) {
        this.tempId = tempId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getData() {
        return data;
    }

    public void setDevCode(String devCode) {
        this.devCode = devCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // String concatenation prints any null field as "null".
        return "TemptureData{" +
                "tempt_id=" + tempId +
                ", mTemDateTime='" + dateTime + '\'' +
                ", mTemDate='" + date + '\'' +
                ", mTemAE_DevCode='" + devCode + '\'' +
                ", mTemData='" + data + '\'' +
                '}';
    }
}
