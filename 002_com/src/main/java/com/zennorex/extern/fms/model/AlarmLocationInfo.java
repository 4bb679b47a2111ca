/*
 * A serializable bean for one location parameter that also implements AdaptNationalInterface. Code
 * that needs only the parameter type, enum name and the two display names can take it through that
 * interface, while id, alarm id and parameter name are reachable only through the class.
 */
package com.zennorex.extern.fms.model;

/**
 * A row of tbl_fm_alarm_locationinfo: one location parameter of an alarm definition.
 */
public class AlarmLocationInfo implements java.io.Serializable, AdaptNationalInterface {
    private static final long serialVersionUID = 1L;

    private int id;

    private String svAlarmId;

    private String svParamName;

    /**
     * This field and the three after it back the four AdaptNationalInterface methods, so their
     * getter names must stay exactly as the interface declares them.
     */
    private int iParamType;

    private String svEnumName;

    private String svDispEnName;

    private String svDispChName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSvAlarmId() {
        return svAlarmId;
    }

    public void setSvAlarmId(String svAlarmId) {
        this.svAlarmId = svAlarmId;
    }

    public String getSvParamName() {
        return svParamName;
    }

    public void setSvParamName(String svParamName) {
        this.svParamName = svParamName;
    }

    public int getIParamType() {
        return iParamType;
    }

    public void setIParamType(int iParamType) {
        this.iParamType = iParamType;
    }

    public String getSvEnumName() {
        return svEnumName;
    }

    public void setSvEnumName(String svEnumName) {
        this.svEnumName = svEnumName;
    }

    public String getSvDispEnName() {
        return svDispEnName;
    }

    public void setSvDispEnName(String svDispEnName) {
        this.svDispEnName = svDispEnName;
    }

    public String getSvDispChName() {
        return svDispChName;
    }

    public void setSvDispChName(String svDispChName) {
        this.svDispChName = svDispChName;
    }

}
