/*
 * Wraps the <Monitors> root so JAXB can read a list of alarm and health entries. Each <monitor>
 * child becomes one AlarmHealthInfo, and the list starts empty rather than null.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="Monitors")
public class AlarmHealthInfoGroup {
	private List<AlarmHealthInfo> alarmHealthInfoList = new ArrayList<AlarmHealthInfo>();

	public List<AlarmHealthInfo> getAlarmHealthInfoList() {
		return alarmHealthInfoList;
	}

	@XmlElement(name="monitor")
	public void setAlarmHealthInfoList(List<AlarmHealthInfo> alarmHealthInfoList) {
		this.alarmHealthInfoList = alarmHealthInfoList;
	}
	
}
