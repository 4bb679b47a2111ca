/*
 * Reads a <Monitors> file of translations. Each <monitor> child becomes a MonitorLocaleInfoSet
 * holding one metric's <locale> entries, so the nesting runs Monitors, then monitor, then locale.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Monitors")
public class MonitorLocalInfoGroup {

	private List<MonitorLocaleInfoSet> localeInfoSetList = new ArrayList<MonitorLocaleInfoSet>();

	public List<MonitorLocaleInfoSet> getLocaleInfoSetList() {
		return localeInfoSetList;
	}

	@XmlElement(name = "monitor")
	public void setLocaleInfoSetList(
			List<MonitorLocaleInfoSet> localeInfoSetList) {
		this.localeInfoSetList = localeInfoSetList;
	}

}
