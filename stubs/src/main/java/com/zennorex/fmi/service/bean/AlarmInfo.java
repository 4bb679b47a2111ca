/*
 * The alarm that a process hands to the FM interface (the product's own FMI library, which the
 * tree lacks; kept in stubs/ with the FMS Thrift types it hands on to).
 */
package com.zennorex.fmi.service.bean;

/**
 * An alarm or event: its ID, level, type, the managed object class and resource it is raised
 * on, where it happened and extra text.
 */
public class AlarmInfo {
    private long alarmId;

    private int alarmLevel;

    private int alarmType;

    private String mocName;

    private String resourceID;

    private String locationInfo;

    private String additionalInfo;

    private int alarmCause;

    public long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getMocName() {
        return mocName;
    }

    public void setMocName(String mocName) {
        this.mocName = mocName;
    }

    public String getResourceID() {
        return resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    @Override
    public String toString() {
        return "AlarmInfo [alarmId=" + alarmId + ", alarmLevel=" + alarmLevel + ", alarmType=" + alarmType
            + ", mocName=" + mocName + ", resourceID=" + resourceID + ", locationInfo=" + locationInfo
            + ", additionalInfo=" + additionalInfo + "]";
    }

    public int getAlarmCause() {
        return alarmCause;
    }

    public void setAlarmCause(int alarmCause) {
        this.alarmCause = alarmCause;
    }
}
