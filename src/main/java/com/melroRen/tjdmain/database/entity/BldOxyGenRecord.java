/*
 * Serializable holder for one stored measurement row: an Integer id plus string date-time, date,
 * device code and value. GetBodOxyGenPageData reads the date, date-time and value, and toString
 * prints all five fields.
 */
package com.melroRen.tjdmain.database.entity;

import java.io.Serializable;

public class BldOxyGenRecord implements Serializable {


      /**
       * The id is a boxed Integer, so it can hold null.
       */
      private Integer id;
      private String mDateTime;
      private String mDate;
      private String mAE_DevCode;
      private String mBldOxyGen;

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getmDateTime() {
        return mDateTime;
    }

    public void setmDateTime(String mDateTime) {
        this.mDateTime = mDateTime;
    }

    public String getmAE_DevCode() {
        return mAE_DevCode;
    }

    public void setmAE_DevCode(String mAE_DevCode) {
        this.mAE_DevCode = mAE_DevCode;
    }

    public String getmBldOxyGen() {
        return mBldOxyGen;
    }

    public void setmBldOxyGen(String mBldOxyGen) {
        this.mBldOxyGen = mBldOxyGen;
    }

    @Override
    public String toString() {
        // String concatenation prints any null field as "null".
        return "BldOxyGen{" +
                "id=" + id +
                ", mDateTime='" + mDateTime + '\'' +
                ", mDate='" + mDate + '\'' +
                ", mAE_DevCode='" + mAE_DevCode + '\'' +
                ", mBldOxyGen='" + mBldOxyGen + '\'' +
                '}';
    }
}
