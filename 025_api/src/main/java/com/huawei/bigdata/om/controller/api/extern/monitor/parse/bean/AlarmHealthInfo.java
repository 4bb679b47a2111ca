/*
 * Holds the alarm and health-check settings of one metric, bound by JAXB to a <monitor> element.
 * JAXB maps each getter/setter pair as a property. metricName becomes an attribute of <monitor>,
 * and the other seven values become child elements written in propOrder order. Every value is kept
 * as an unparsed string. reset() returns the bean to its default state so one instance can be
 * filled again.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Because propOrder is given, JAXB expects every mapped property to be named here, so a new
 * getter/setter pair needs an entry or the context fails to build.
 */
@XmlType(propOrder = {"metricName","alarmId","alarmBaseValue", "alarmEnable", 
		"converAlarmBound", "smoothCountAlarm", "compareMode","healthCheckType"})
@XmlRootElement(name = "monitor")
public class AlarmHealthInfo{
	
	private String	metricName;	
	private String alarmId;
	private String alarmBaseValue;
	private String alarmEnable;
	private String converAlarmBound;
	private String smoothCountAlarm;
	private String compareMode;
	private String healthCheckType;
	
	public String getMetricName() {
		return metricName;
	}
	
	// Putting the annotation on the setter makes metricName an attribute, as in <monitor
	// metricName="x">, rather than a child element.
	@XmlAttribute
	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public String getAlarmBaseValue() {
		return alarmBaseValue;
	}

	public void setAlarmBaseValue(String alarmBaseValue) {
		this.alarmBaseValue = alarmBaseValue;
	}

	public String getAlarmEnable() {
		return alarmEnable;
	}

	public void setAlarmEnable(String alarmEnable) {
		this.alarmEnable = alarmEnable;
	}

	public String getConverAlarmBound() {
		return converAlarmBound;
	}

	public void setConverAlarmBound(String converAlarmBound) {
		this.converAlarmBound = converAlarmBound;
	}

	public String getSmoothCountAlarm() {
		return smoothCountAlarm;
	}

	public void setSmoothCountAlarm(String smoothCountAlarm) {
		this.smoothCountAlarm = smoothCountAlarm;
	}

	public String getCompareMode() {
		return compareMode;
	}

	public void setCompareMode(String compareMode) {
		this.compareMode = compareMode;
	}

	public String getHealthCheckType() {
		return healthCheckType;
	}

	public void setHealthCheckType(String healthCheckType) {
		this.healthCheckType = healthCheckType;
	}

	// Sets every field to an empty string except alarmEnable, which becomes "true". After a reset,
	// only alarmEnable holds a non-empty value.
	public void reset() {
		this.alarmBaseValue = "";
		this.alarmId = "";
		this.alarmEnable = "true";
		this.compareMode = "";
		this.converAlarmBound = "";
		this.healthCheckType = "";
		this.metricName = "";
		this.smoothCountAlarm = "";
	}
	
	
}
