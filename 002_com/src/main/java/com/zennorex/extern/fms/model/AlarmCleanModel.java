package com.zennorex.extern.fms.model;

/**
 * An alarm to clear by hand: its serial number and its (external) alarm id.
 */
public class AlarmCleanModel implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int sn;

    private String alarmID;

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    @Override
    public String toString() {
        return "[sn=" + sn + ", alarmID=" + alarmID + "]";
    }

}
