/*
 * A serializable bean with one field per column, set and read only through paired accessors, with
 * no logic of its own. String fields stay null until set, while the int fields read 0, so a 0
 * there cannot be told apart from a column that was never filled.
 */
package com.zennorex.extern.fms.model;

/**
 * A row of tbl_fm_alarm_definition: the static data of one alarm id.
 */
public class AlarmDefinition implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The definition's own id; the external id is a separate field, svExtAlarmId, and the two are
     * never derived from each other here.
     */
    private String svAlarmId;

    private String svMocName;

    private int iMoType;

    /**
     * Kept as an int; this class applies no range check, so any value a caller sets is stored as
     * given.
     */
    private int iAlarmSeverity;

    private String svEventType;

    /**
     * An int flag rather than a boolean, so values other than 0 and 1 are accepted unchanged.
     */
    private int iAutoClear;

    /**
     * The English and Chinese names are both kept, and choosing which one to show is left to the
     * caller.
     */
    private String svAlarmEnName;

    private String svAlarmChName;

    private String svExtAlarmId;

    public String getSvAlarmId() {
        return svAlarmId;
    }

    public void setSvAlarmId(String svAlarmId) {
        this.svAlarmId = svAlarmId;
    }

    public String getSvMocName() {
        return svMocName;
    }

    public void setSvMocName(String svMocName) {
        this.svMocName = svMocName;
    }

    public int getIMoType() {
        return iMoType;
    }

    public void setIMoType(int iMoType) {
        this.iMoType = iMoType;
    }

    public int getIAlarmSeverity() {
        return iAlarmSeverity;
    }

    public void setIAlarmSeverity(int iAlarmSeverity) {
        this.iAlarmSeverity = iAlarmSeverity;
    }

    public String getSvEventType() {
        return svEventType;
    }

    public void setSvEventType(String svEventType) {
        this.svEventType = svEventType;
    }

    public int getIAutoClear() {
        return iAutoClear;
    }

    public void setIAutoClear(int iAutoClear) {
        this.iAutoClear = iAutoClear;
    }

    public String getSvAlarmEnName() {
        return svAlarmEnName;
    }

    public void setSvAlarmEnName(String svAlarmEnName) {
        this.svAlarmEnName = svAlarmEnName;
    }

    public String getSvAlarmChName() {
        return svAlarmChName;
    }

    public void setSvAlarmChName(String svAlarmChName) {
        this.svAlarmChName = svAlarmChName;
    }

    public String getSvExtAlarmId() {
        return svExtAlarmId;
    }

    public void setSvExtAlarmId(String svExtAlarmId) {
        this.svExtAlarmId = svExtAlarmId;
    }

}
