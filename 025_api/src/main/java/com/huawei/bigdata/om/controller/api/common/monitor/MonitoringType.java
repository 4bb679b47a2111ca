/*
 * Enumerates six monitoring kinds: HTTP, JMX, SCRIPT, PID, NA and HTTPS.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

public enum MonitoringType {
	HTTP,
	JMX,
	SCRIPT,
	PID,
	NA,
	HTTPS;
}
