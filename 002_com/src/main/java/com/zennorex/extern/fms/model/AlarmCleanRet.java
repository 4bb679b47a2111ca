package com.zennorex.extern.fms.model;

/**
 * Outcome of clearing alarms by id: an error code (0 is success) and the alarms cleared.
 */
public class AlarmCleanRet implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int errorCode;

    private java.util.List<AlarmModel> alarmList;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public java.util.List<AlarmModel> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(java.util.List<AlarmModel> alarmList) {
        this.alarmList = alarmList;
    }

}
