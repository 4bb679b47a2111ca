/*
 * Holds what is needed to answer one alarm notification from an fma instance: the instance's IP
 * and port to reply to, and the sequence number to send back. Fields stay null and -1 until the
 * constructor or the setters fill them.
 */
package com.zennorex.fms.service.alarm.struct;

public class AlarmAckModel {
    /**
     * fma实例ip
     */
    private String fmaIp = null;

    /**
     * fma实例端口
     */
    private int fmaPort = -1;

    /**
     * 告警序列号 ，数据类型：字符串
     * 当从fma收到RPC告警事件通知update，if，clear，需要回复RPC给fma
     * AlmID：填RPC调用的序列号
     */
    private String seqNo = null;

	public AlarmAckModel() {

	}

    public AlarmAckModel(String fmaIp, int fmaPort, String seqNo) {
        this.fmaIp = fmaIp;
        this.fmaPort = fmaPort;
        this.seqNo = seqNo;
    }

    public String getFmaIp() {
        return fmaIp;
    }

    public void setFmaIp(String fmaIp) {
        this.fmaIp = fmaIp;
    }

    public int getFmaPort() {
        return fmaPort;
    }

    public void setFmaPort(int fmaPort) {
        this.fmaPort = fmaPort;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

}
