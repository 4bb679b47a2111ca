/*
 * Carries the fields of a baseline create request between XML and Java. JAXB binds each private
 * field directly, so the field names are the element names, and the getters and setters only pass
 * values through. Fields start with defaults that stay in place for any element missing from the
 * input, because JAXB sets only what it reads. toString reports the request for logging.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "baselineCreateBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class BaselineCreateBean {
    //基线操作类型
    private String operationType = null;
    /**
     * String fields default to either "" or null depending on the field (templateName is "" while
     * referenceData is null), so a caller testing for an absent value must check both.
     */
    private String templateName = "";
    private String serviceName = "";
    private String source = "";
    private String referenceData = null;
    private String metricId = "";
    private String value = "";
    private String applyDate = "";
    /**
     * applyDateType and compareType default to "0" and alarmLevel to "3"; these are kept as plain
     * strings, and nothing here checks them against a range.
     */
    private String applyDateType = "0";
    private String alarmLevel = "3";
    private String compareType = "0";
    private String preValue = null;
    private String aftValue = null;
    /**
     * A primitive boolean that defaults to false, while its accessors take and return Boolean.
     */
    private boolean apply = false;
    private String dataType = null;
    /**
     * unit and dataType default to null, unlike most of the other string fields here.
     */
    private String unit = null;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
        public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
        public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
        public String getReferenceData() {
        return referenceData;
    }

    public void setReferenceData(String referenceData) {
        this.referenceData = referenceData;
    }
        public String getMetricId() {
        return metricId;
    }

    public void setMetricId(String metricId) {
        this.metricId = metricId;
    }
        public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
        public String getApplyDateType() {
        return applyDateType;
    }

    public void setApplyDateType(String applyDateType) {
        this.applyDateType = applyDateType;
    }
        public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }
        public String getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(String alarmLevel) {
        this.alarmLevel = alarmLevel;
    }
        public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }
        public String getPreValue() {
        return preValue;
    }

    public void setPreValue(String preValue) {
        this.preValue = preValue;
    }
        public String getAftValue() {
        return aftValue;
    }

    public void setAftValue(String aftValue) {
        this.aftValue = aftValue;
    }
        /**
         * Autoboxes the primitive field, so this never returns null.
         */
        public Boolean getApply() {
        return apply;
    }

    /**
     * Unboxes on assignment, so passing null throws NullPointerException.
     */
    public void setApply(Boolean apply) {
        this.apply = apply;
    }
    
        /**
         * Lists thirteen of the fields; dataType, unit and apply are left out, so log lines do not
         * show them.
         */
        public String toString() {
        return "BaselineCreateBean [templateName=" + this.templateName + ", referenceData="
            + this.referenceData + ", metricId=" + this.metricId + ", serviceName="
            + this.serviceName + ", source=" + this.source + ", value=" + this.value
            + ", applyDate=" + this.applyDate + ", applyDateType=" + this.applyDateType
            + ", alarmLevel=" + this.alarmLevel + ", compareType=" + this.compareType
            + ", preValue=" + this.preValue + ", aftValue=" + this.aftValue
            + ", operationType=" + this.operationType + "]";
    }
}
