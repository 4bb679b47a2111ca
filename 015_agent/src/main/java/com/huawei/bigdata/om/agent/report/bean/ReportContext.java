/*
 * Carries two Properties sets, configuration and user-defined, between report components. Neither
 * has a default, so both stay null until set.
 */
package com.huawei.bigdata.om.agent.report.bean;

import java.util.Properties;

public class ReportContext {

	/**
	 * The fields are public as well as having accessors, so direct writes and setter calls change
	 * the same reference.
	 */
	public Properties configProperties;

	public Properties userDefinedProperties;

	public Properties getConfigProperties() {
		return configProperties;
	}

	public void setConfigProperties(Properties configProperties) {
		this.configProperties = configProperties;
	}

	public Properties getUserDefinedProperties() {
		return userDefinedProperties;
	}

	public void setUserDefinedProperties(Properties userDefinedProperties) {
		this.userDefinedProperties = userDefinedProperties;
	}
}
