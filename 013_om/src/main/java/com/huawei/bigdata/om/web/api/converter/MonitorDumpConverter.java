/*
 * Converts monitor dump settings between the API model and the proto model in both directions.
 * Booleans become 1 or 0 integers, and enums become strings that the reverse method parses back.
 * The API-to-proto direction carries the password and service public key across, while the
 * proto-to-API direction returns both as empty strings.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.web.api.model.monitordump.APIMonitorDumpConfig;
import com.huawei.bigdata.om.web.model.proto.MonitorDumpConfig;

public class MonitorDumpConverter {
	public static MonitorDumpConfig convert2MonitorDumpConfig(APIMonitorDumpConfig api)
	{
		MonitorDumpConfig result = new MonitorDumpConfig();
		result.setDumpInterval(api.getDumpInterval());
		// True is stored as 1 and false as 0; the reverse method treats only the value 1 as true.
		result.setEnable(api.isEnable() ? 1 : 0);
		result.setIp(api.getIp());
		// A null protocol or mode throws NullPointerException here.
		result.setInternetProtocol(api.getInternetProtocol().name());
		// Stored as the lowercase enum name, so SFTP becomes "sftp", the exact string the reverse
		// method compares against.
		result.setMode(api.getMode().name().toLowerCase());
		result.setPort(api.getPort());
		result.setSavePath(api.getSavePath());
		result.setUserName(api.getUserName());
		result.setPassword(api.getPassword());
        result.setServicePublicKey(api.getServicePublicKey());

        result.setCarryServiceName(api.isCarryServiceName() ? 1 : 0);
        result.setUseSubIndicator(api.isUseSubIndicator() ? 1 : 0);
        return result;
	}

	public static APIMonitorDumpConfig convert2APIMonitorDumpConfig(MonitorDumpConfig monitorDumpConfig) {
		APIMonitorDumpConfig api = new APIMonitorDumpConfig();
        // These two fields are blanked rather than read from the proto object.
        api.setPassword("");
        api.setServicePublicKey("");
		api.setUserName(monitorDumpConfig.getUserName());
		api.setSavePath(monitorDumpConfig.getSavePath());
		api.setPort(monitorDumpConfig.getPort());
		api.setDumpInterval(monitorDumpConfig.getDumpInterval());
		api.setIp(monitorDumpConfig.getIp());
		// Only the exact string "IPV4" maps to IPV4; any other value, including "ipv4", maps to
		// IPV6.
		api.setInternetProtocol(
				monitorDumpConfig.getInternetProtocol().equals("IPV4") ? APIMonitorDumpConfig.APISyslogInternetProtocol.IPV4
						: APIMonitorDumpConfig.APISyslogInternetProtocol.IPV6);
		api.setEnable(monitorDumpConfig.getEnable() == 1 ? true : false);
		// Only "sftp" maps to SFTP; every other mode string maps to FTP.
		api.setMode(monitorDumpConfig.getMode().equals("sftp") ? APIMonitorDumpConfig.APIMonitorDumpMode.SFTP
				: APIMonitorDumpConfig.APIMonitorDumpMode.FTP);
		api.setCarryServiceName(monitorDumpConfig.getCarryServiceName() == 1 ? true : false);
        api.setUseSubIndicator(monitorDumpConfig.getUseSubIndicator() == 1 ? true : false);
		return api;
	}
}
