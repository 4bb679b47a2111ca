/*
 * Holds one MOC name and four count strings, set and read only through plain accessors. It parses
 * nothing, so each count stays whatever text a caller set, and a level never set reads back as
 * null.
 */
package com.huawei.omm.extern.fms.model;

/**
 * Counts of uncleared alarms (or events) of one MOC by level 1 to 4.
 */
public class AlarmLevelModel implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String moc;

    /**
     * The counts are Strings, not ints, so a reader must parse them; an unset level gives null
     * rather than zero.
     */
    private String ialarmlevel1;

    private String ialarmlevel2;

    private String ialarmlevel3;

    private String ialarmlevel4;

    public String getMoc() {
        return moc;
    }

    public void setMoc(String moc) {
        this.moc = moc;
    }

    public String getIalarmlevel1() {
        return ialarmlevel1;
    }

    public void setIalarmlevel1(String ialarmlevel1) {
        this.ialarmlevel1 = ialarmlevel1;
    }

    public String getIalarmlevel2() {
        return ialarmlevel2;
    }

    public void setIalarmlevel2(String ialarmlevel2) {
        this.ialarmlevel2 = ialarmlevel2;
    }

    public String getIalarmlevel3() {
        return ialarmlevel3;
    }

    public void setIalarmlevel3(String ialarmlevel3) {
        this.ialarmlevel3 = ialarmlevel3;
    }

    public String getIalarmlevel4() {
        return ialarmlevel4;
    }

    public void setIalarmlevel4(String ialarmlevel4) {
        this.ialarmlevel4 = ialarmlevel4;
    }

}
