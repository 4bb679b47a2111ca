/*
 * Holds one metric's alarm and health-check settings as JAXB binds them from a monitor element.
 * metricName is read as an XML attribute, and the other seven properties are read as child
 * elements in propOrder sequence. Every value is kept as raw text, so any parsing of numbers or
 * flags is left to the callers. reset() puts each field back to a fixed default.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 指标告警配置解析AlarmHealthInfo
 * 
 */
@XmlType(propOrder = {"metricName", "alarmId", "alarmBaseValue", "alarmEnable", "converAlarmBound", "smoothCountAlarm",
    "compareMode", "healthCheckType"})
@XmlRootElement(name = "monitor")
public class AlarmHealthInfo {
    /**
     * 指标名
     */
    private String metricName;
    
    /**
     * 指标告警配置
     */
    private String alarmId;
    
    /**
     * 指标健康基础值
     */
    private String alarmBaseValue;
    
    /**
     * 指标是否支持告警
     */
    private String alarmEnable;
    
    /**
     * 抑制条件配置
     */
    private String converAlarmBound;
    
    /**
     * 指标是否支持平滑告警
     */
    private String smoothCountAlarm;
    
    /**
     * 指标健康比较方式
     */
    private String compareMode;
    
    /**
     * 指标健康类型
     */
    private String healthCheckType;

    public String getMetricName() {
        return metricName;
    }

    // The annotation sits on the setter, which makes metricName an attribute of the monitor
    // element rather than a child element. The getter carries no annotation, and the pair still
    // forms one property.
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

    /**
     * 将所有字段重置为默认值（告警默认启用）
     */
    public void reset() {
        // Only alarmEnable defaults to "true"; the other seven fields become empty strings rather
        // than null. After reset, no getter returns null and the alarm counts as enabled until a
        // later setter changes it.
        this.alarmBaseValue = "";
        this.alarmId = "";
        this.alarmEnable = "true";
        this.compareMode = "";
        this.converAlarmBound = "";
        this.healthCheckType = "";
        this.metricName = "";
        this.smoothCountAlarm = "";
    }

    /**
     * @return smoothCountAlarm
     */
    public String getSmoothCountAlarm() {
        return smoothCountAlarm;
    }

    /**
     * @param smoothCountAlarm smoothCountAlarm
     */
    public void setSmoothCountAlarm(String smoothCountAlarm) {
        this.smoothCountAlarm = smoothCountAlarm;
    }
}
