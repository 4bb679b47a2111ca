/*
 * Carries the peer IP address and user of one SNMP request, which HwFiAsynCmd copies into its
 * audit log entries.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.base;

/**
 * snmp登录信息
 */
public class SnmpEventInfo {
	private String peerIp;
	private String user;

	public String getPeerIp() {
		return peerIp;
	}

	public void setPeerIp(String peerIp) {
		this.peerIp = peerIp;
	}
	
	public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

}
