/*
 * Handles each SNMPv3 authentication failure reported by the dispatcher. It counts the failure in
 * the shared SnmpUserCheck lock state, then logs the peer address, whether the lock is now
 * engaged, and the failure's error code.
 */
package com.huawei.bigdata.om.northbound.snmp.agent;

import com.huawei.bigdata.om.northbound.snmp.mib.base.SnmpEventInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.event.AuthenticationFailureEvent;
import org.snmp4j.event.AuthenticationFailureListener;

/**
 * snmp authentiation failure listener.
 * 
 */
public class SnmpAuthenticationFailureListener implements AuthenticationFailureListener {
    	
	// 日志记录器
	private static final Logger logger = LoggerFactory.getLogger(MessageV3DispatcherImpl.class);
	
	private SnmpUserCheck snmpUserCheck = SnmpUserCheck.getInstance();
	

	@Override
	public void authenticationFailure(AuthenticationFailureEvent event) {
		// A null event is ignored and is not counted toward the lock.
		if (event == null) {
			return;
		}
		
		SnmpEventInfo eventInfo = new SnmpEventInfo();
		eventInfo.setUser(event.getAddress().toString());
		eventInfo.setPeerIp(event.getAddress().toString());
		
		// The failure is counted before isLocked is read, so the log line reflects this attempt;
		// the fifth counted failure is the one that engages the lock.
		snmpUserCheck.updateLockByWrongPass();
		boolean isLocked = snmpUserCheck.isLocked();
		if (isLocked) {
			logger.error("snmp v3 Authentication on IP {} failed.And is " + "locked.", eventInfo.getPeerIp());
		} else {
			logger.error("snmp v3 Authentication on IP {} failed.And is " + "unlocked.", eventInfo.getPeerIp());
		}

		logger.error("snmp v3 Authentication failed, current status is {}", event.getError());
	}
}
