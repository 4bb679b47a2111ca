/*
 * Holds the inputs of one calculated metric: a DataCalculateType, an original metric and a first
 * and second metric, each kept both as a name string and as a MetricInfo, plus a unit string for
 * each. The three MetricInfo getters fall back to a new MetricInfo built from the matching name
 * when the object field is null, so callers still get an object even if only the string was set.
 * That fallback is created on every call and never stored, so changes made to it are lost.
 */
package com.zennorex.extern.pms;

import java.io.Serializable;

public class CalculateDataBean implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private DataCalculateType dataCalculateType;
    
    private MetricInfo originalMetricInfo;
    
    private String originalMetric;
    
    private MetricInfo firstMetricInfo;
    
    private String firstMetric;
    
    private MetricInfo secondMetricInfo;
    
    private String secondMetric;
    
    private String firstUnit;
    
    private String secondUnit;
    
    private String originalUnit;
    
    /**
     * Leaves every field null; values then come through the setters.
     */
    public CalculateDataBean() {
        
    }
    
    /**
     * @param originalMetric
     *            原始的metric
     * @param originalUnit
     *            原始的单位
     * @param dataCalculateType
     *            计算类型
     */
    public CalculateDataBean(String originalMetric, String originalUnit, DataCalculateType dataCalculateType) {
        // Sets both forms of the original metric from one name, so getOriginalMetric and
        // getOriginalMetricInfo agree; the first and second metrics stay null.
        this.originalMetric = originalMetric;
        this.originalMetricInfo = new MetricInfo(originalMetric);
        this.originalUnit = originalUnit;
        this.dataCalculateType = dataCalculateType;
    }
    
    /**
     * @param originalMetricInfo
     *            原始的metricInfo
     * @param originalUnit
     *            原始的单位
     * @param dataCalculateType
     *            计算类型
     */
    public CalculateDataBean(MetricInfo originalMetricInfo, String originalUnit, DataCalculateType dataCalculateType) {
        // Only the MetricInfo form is set here, so getOriginalMetric returns null for a bean built
        // this way.
        this.originalMetricInfo = originalMetricInfo;
        this.originalUnit = originalUnit;
        this.dataCalculateType = dataCalculateType;
    }
    
    public DataCalculateType getDataCalculateType() {
        return dataCalculateType;
    }
    
    public void setDataCalculateType(DataCalculateType dataCalculateType) {
        this.dataCalculateType = dataCalculateType;
    }
    
    public MetricInfo getOriginalMetricInfo() {
        // Example: a bean built from a name whose originalMetricInfo is later set to null still
        // answers with a fresh MetricInfo of that name. When both fields are null, the name passed
        // on is null.
        if (null == originalMetricInfo) {
            return new MetricInfo(originalMetric);
        }
        
        return originalMetricInfo;
    }
    
    public void setOriginalMetricInfo(MetricInfo originalMetricInfo) {
        this.originalMetricInfo = originalMetricInfo;
    }
    
    /**
     * Falls back to firstMetric in the same way; a bean built by either constructor has both
     * first-metric fields null.
     */
    public MetricInfo getFirstMetricInfo() {
        if (null == firstMetricInfo) {
            return new MetricInfo(firstMetric);
        }
        return firstMetricInfo;
    }
    
    public void setFirstMetricInfo(MetricInfo firstMetricInfo) {
        this.firstMetricInfo = firstMetricInfo;
    }
    
    public MetricInfo getSecondMetricInfo() {
        if (null == secondMetricInfo) {
            return new MetricInfo(secondMetric);
        }
        
        return secondMetricInfo;
    }
    
    public void setSecondMetricInfo(MetricInfo secondMetricInfo) {
        this.secondMetricInfo = secondMetricInfo;
    }
    
    public String getFirstUnit() {
        return firstUnit;
    }
    
    public void setFirstUnit(String firstUnit) {
        this.firstUnit = firstUnit;
    }
    
    public String getSecondUnit() {
        return secondUnit;
    }
    
    public void setSecondUnit(String secondUnit) {
        this.secondUnit = secondUnit;
    }
    
    public String getOriginalUnit() {
        return originalUnit;
    }
    
    public void setOriginalUnit(String originalUnit) {
        this.originalUnit = originalUnit;
    }
    
    @SuppressWarnings("nls")
    @Override
    public String toString() {
        // Prints the name strings before the MetricInfo objects and reads the raw fields, so no
        // fallback MetricInfo is created here.
        StringBuffer sb = new StringBuffer();
        sb.append("CalculateDataBean ")
                .append("[dataCalculateType=").append(dataCalculateType).append(", ")
                .append("originalMetric=").append(originalMetric).append(", ")
                .append("firstMetric=").append(firstMetric).append(", ")
                .append("secondMetric=").append(secondMetric).append(", ")
                .append("originalMetricInfo=").append(originalMetricInfo).append(", ")
                .append("firstMetricInfo=").append(firstMetricInfo).append(", ")
                .append("secondMetricInfo=").append(secondMetricInfo).append(", ")
                .append("firstUnit=").append(firstUnit).append(", ")
                .append("secondUnit=").append(secondUnit).append(", ")
                .append("originalUnit=").append(originalUnit).append("]");
        
        return sb.toString();
    }
    
    /**
     * Plain name accessor. Setting it does not update originalMetricInfo, so the two forms can
     * diverge.
     */
    public String getOriginalMetric() {
        return originalMetric;
    }
    
    public void setOriginalMetric(String originalMetric) {
        this.originalMetric = originalMetric;
    }
    
    public String getFirstMetric() {
        return firstMetric;
    }
    
    public void setFirstMetric(String firstMetric) {
        this.firstMetric = firstMetric;
    }
    
    public String getSecondMetric() {
        return secondMetric;
    }
    
    public void setSecondMetric(String secondMetric) {
        this.secondMetric = secondMetric;
    }
    
}
