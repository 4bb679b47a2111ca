/*
 * Wraps an alarm received from an fma instance together with that instance's IP and the port used
 * to send notifications back. The constructor copies the given Alarm through the superclass
 * constructor and then records the address. toString prints the inherited alarm fields for
 * logging.
 */
package com.zennorex.fms.service.alarm.struct;

import omm.fm.Alarm;

public class AlarmHandleModel extends Alarm {
    private static final long serialVersionUID = 1L;

    /**
     * fma的ip
     */
    private String fmaIp = null;

    /**
     * 通知发送fma的端口
     */
    private int fmaPort = -1;

    public AlarmHandleModel(String ip, int port, Alarm alarm) {
        super(alarm);
        this.fmaIp = ip;
        this.fmaPort = port;
    }

    public String getFmaIp() {
        return fmaIp;
    }

    public void setFmaIp(String fmaIp) {
        this.fmaIp = fmaIp;
    }

    public void setFmaPort(int fmaPort) {
        this.fmaPort = fmaPort;
    }

    public int getFmaPort() {
        return fmaPort;
    }

    /**
     * Prints ten inherited fields as
     * [sequenceNo,alarmID,category,severity,cause,occurTime,mocName,resourceID,locationInfo,additionalInfo];
     * the fma address is left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(super.sequenceNo).append(",");
        sb.append(super.alarmID).append(",");
        sb.append(super.alarmCategory).append(",");
        sb.append(super.alarmSeverity).append(",");
        sb.append(super.alarmCause).append(",");
        sb.append(super.occurTime).append(",");
        sb.append(super.mocName).append(",");
        sb.append(super.resourceID).append(",");
        sb.append(super.locationInfo).append(",");
        sb.append(super.additionalInfo);
        sb.append("]");

        return sb.toString();
    }
}
