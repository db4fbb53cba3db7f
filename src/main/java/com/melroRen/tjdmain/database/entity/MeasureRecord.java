/*
 * Holder for one measurement row, with an Integer recordId and six generic string columns, dataA
 * to dataF. recordId and dataA have setters only, while dataB to dataF can be both read and
 * written.
 */
package com.melroRen.tjdmain.database.entity;

public class MeasureRecord {
    private Integer recordId;
    /**
     * No column is parsed or checked here, so any string, null included, is stored exactly as
     * given.
     */
    private String dataA;
    private String dataB;
    private String dataC;
    private String dataD;
    private String dataE;
    private String dataF;

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public void setDataA(String dataA) {
        this.dataA = dataA;
    }

    public String getDataB() {
        return dataB;
    }

    public void setDataB(String dataB) {
        this.dataB = dataB;
    }

    public String getDataC() {
        return dataC;
    }

    public void setDataC(String dataC) {
        this.dataC = dataC;
    }

    public String getDataD() {
        return dataD;
    }

    public void setDataD(String dataD) {
        this.dataD = dataD;
    }

    public String getDataE() {
        return dataE;
    }

    public void setDataE(String dataE) {
        this.dataE = dataE;
    }

    public String getDataF() {
        return dataF;
    }

    public void setDataF(String dataF) {
        this.dataF = dataF;
    }
}
