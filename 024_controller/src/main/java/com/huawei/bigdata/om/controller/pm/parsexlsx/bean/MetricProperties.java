/*
 * Carries the metadata of one metric as name, unit, method and alarm strings plus a list of metric
 * names, filled through setters and read through getters. isInvalidMetricProperties checks only
 * metricName, frontMetricName, backMetricName and calMethod, using ValidateUtil.isEmpty. It leaves
 * the units, alarmId and the list unchecked.
 */
package com.huawei.bigdata.om.controller.pm.parsexlsx.bean;

import com.huawei.bigdata.om.common.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务层使用的Metric信息,主要是记录指标元数据的字段。<br>
 */
public class MetricProperties {

    private String metricName;

    private String frontMetricName;

    private String backMetricName;

    private String calMethod;

    private String frontMetricUnit;

    private String backMetricUnit;

    private String alarmId;

    /**
     * Starts as an empty list, so callers can add names to it without setting it first.
     */
    private List<String> metricNameList = new ArrayList<String>();

    /**
     * Leaves every string field null and metricNameList empty.
     */
    public MetricProperties() {
    }

    /**
     * @return 返回 alarmId
     */
    public String getAlarmId() {
        return alarmId;
    }

    /**
     * @param alarmId
     *            对alarmId进行赋值
     */
    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    /**
     * @return 返回 metricName
     */
    public String getMetricName() {
        return metricName;
    }

    /**
     * @param metricName
     *            对metricName进行赋值
     */
    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }

    /**
     * @return 返回 frontMetricName
     */
    public String getFrontMetricName() {
        return frontMetricName;
    }

    /**
     * @param frontMetricName
     *            对frontMetricName进行赋值
     */
    public void setFrontMetricName(String frontMetricName) {
        this.frontMetricName = frontMetricName;
    }

    /**
     * @return 返回 backMetricName
     */
    public String getBackMetricName() {
        return backMetricName;
    }

    /**
     * @param backMetricName
     *            对backMetricName进行赋值
     */
    public void setBackMetricName(String backMetricName) {
        this.backMetricName = backMetricName;
    }

    /**
     * @return 返回 calMethod
     */
    public String getCalMethod() {
        return calMethod;
    }

    /**
     * @param calMethod
     *            对calMethod进行赋值
     */
    public void setCalMethod(String calMethod) {
        this.calMethod = calMethod;
    }

    /**
     * @return 返回 frontMetricUnit
     */
    public String getFrontMetricUnit() {
        return frontMetricUnit;
    }

    /**
     * @param frontMetricUnit
     *            对frontMetricUnit进行赋值
     */
    public void setFrontMetricUnit(String frontMetricUnit) {
        this.frontMetricUnit = frontMetricUnit;
    }

    /**
     * @return 返回 backMetricUnit
     */
    public String getBackMetricUnit() {
        return backMetricUnit;
    }

    /**
     * @param backMetricUnit
     *            对backMetricUnit进行赋值
     */
    public void setBackMetricUnit(String backMetricUnit) {
        this.backMetricUnit = backMetricUnit;
    }

    /**
     * @return 返回 metricNameList
     */
    public List<String> getMetricNameList() {
        // Returns the stored list itself, so any changes the caller makes to it show up in this
        // object.
        return metricNameList;
    }

    /**
     * @param metricNameList
     *            对metricNameList进行赋值
     */
    public void setMetricNameList(List<String> metricNameList) {
        // Replaces the list with whatever is passed, null included; getMetricNameList then returns
        // that same value.
        this.metricNameList = metricNameList;
    }

    /**
     * 检验MetricProperties对象合法性，主要校验非空字段<br>
     *
     * @return true非法，false合法
     */
    public boolean isInvalidMetricProperties() {
        // Returns true (invalid) when ValidateUtil.isEmpty reports the four required fields as
        // empty. alarmId, the two units and metricNameList play no part in the result.
        if (ValidateUtil.isEmpty(metricName, frontMetricName, backMetricName, calMethod)) {
            return true;
        }
        return false;

    }
}
