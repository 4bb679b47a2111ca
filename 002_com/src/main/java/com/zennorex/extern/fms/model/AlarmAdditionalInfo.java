/*
 * A serializable bean describing one parameter of an alarm's additional information, keyed by
 * alarm id, with its name, numeric type, enum name and English and Chinese display names. Each
 * field is set and read through a plain getter and setter, and no field is checked or derived from
 * another.
 */
package com.zennorex.extern.fms.model;

import java.io.Serializable;

public class AlarmAdditionalInfo implements Serializable,AdaptNationalInterface {

    private static final long serialVersionUID = 1L;

    private int id;

    private String svAlarmId;
    
    private String svParamName;
    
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

    @Override
    public int getIParamType() {
        return iParamType;
    }

    public void setIParamType(int iParamType) {
        this.iParamType = iParamType;
    }

    @Override
    public String getSvEnumName() {
        return svEnumName;
    }

    public void setSvEnumName(String svEnumName) {
        this.svEnumName = svEnumName;
    }

    @Override
    public String getSvDispEnName() {
        return svDispEnName;
    }

    public void setSvDispEnName(String svDispEnName) {
        this.svDispEnName = svDispEnName;
    }

    @Override
    public String getSvDispChName() {
        return svDispChName;
    }

    public void setSvDispChName(String svDispChName) {
        this.svDispChName = svDispChName;
    }
    
    @Override
    public String toString(){
        // Only the alarm id and both display names are printed, and a null field appears as the
        // text null, e.g. [svAlarmId=A1,svDispEnName=null,svDispChName=null].
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[svAlarmId=").append(svAlarmId)
                     .append(",svDispEnName=").append(svDispEnName)
                     .append(",svDispChName=").append(svDispChName)
                     .append("]");
        return stringBuilder.toString();
    }
}
