/*
 * Holds one Flume metric sample: a metric name with English and CN titles, the device and metric
 * group it belongs to, a collect time and a string value. Hashing and equality use only the group,
 * device and metric names, so items that differ in value, titles or time count as one entry in a
 * HashSet or as one HashMap key.
 */
package com.huawei.bigdata.om.extui.flume.model;

import java.math.BigDecimal;

public class FlumeMetricItem {
    private String metricName = null;
    private String metricTitle = null;
    private String metricCNTitle = null;
    private String deviceName = null;
    private String metricGroupName = null;
    private BigDecimal collectTime = null;

    private String value = null;



    public FlumeMetricItem(String metricName, String metricTitle, String metricCNTitle) {
        this.metricName = metricName;
        this.metricTitle = metricTitle;
        this.metricCNTitle = metricCNTitle;
    }
    /**
     * Leaves both titles null; device and group names must still be set before hashCode or equals
     * is called, since both dereference them.
     */
    public FlumeMetricItem(String metricName) {
        this.metricName = metricName;
    }

    public String getMetricName() {
        return metricName;
    }

    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }

    public String getMetricTitle() {
        return metricTitle;
    }

    public void setMetricTitle(String metricTitle) {
        this.metricTitle = metricTitle;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMetricGroupName() {
        return metricGroupName;
    }

    public void setMetricGroupName(String metricGroupName) {
        this.metricGroupName = metricGroupName;
    }

    public BigDecimal getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(BigDecimal collectTime) {
        this.collectTime = collectTime;
    }

    public String getMetricCNTitle() {
        return metricCNTitle;
    }

    public void setMetricCNTitle(String metricCNTitle) {
        this.metricCNTitle = metricCNTitle;
    }


    @Override
    public int hashCode(){
        // Adds the three key strings' hashes to 32; a null group, device or metric name throws
        // NullPointerException. The sum does not depend on order, so swapping the device and group
        // strings gives the same hash, and equals tells those items apart.
        int hashcode = 32;
        hashcode += metricGroupName.hashCode() + deviceName.hashCode() + metricName.hashCode();
        return hashcode;
    }
    @Override
    public boolean equals(Object obj) {
        // Each field is compared through getters; a null field on this item throws, while a null
        // field only on the other item gives false.
        if ( null != obj && obj instanceof FlumeMetricItem) {
            FlumeMetricItem temp = (FlumeMetricItem) obj;
            return (getMetricGroupName().equals(temp.getMetricGroupName()) && getMetricName().equals(temp.getMetricName())
                    && getDeviceName().equals(temp.getDeviceName())) ? true:false;
        }else {
            return false;
        }
    }

}
