/*
 * Defines three host health states and exposes their upper-cased names, built once in the static
 * block, as a read-only list.
 */
package com.huawei.bigdata.om.web.monitor.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * Host Status Enum
 * 
 *
 */
public enum HostStatus {
	Good, Bad, Unknown;

	private static ArrayList<String> host_status = new ArrayList<String>();

	static {
		for (HostStatus host : HostStatus.values()) {
			host_status.add(host.name().toUpperCase());
		}
	}

	public static List<String> getHostStatus() {
		return Collections.unmodifiableList(host_status);
	}

}
