/*
 * Holds one baseline threshold request as strings plus an apply flag, and is bound to and from XML
 * by JAXB under the root element baselineCreateBean. Field access means JAXB reads and writes the
 * private fields directly rather than going through the getters and setters, so each field name is
 * also its XML element name. Each field starts empty, null or with a fixed code. An unmarshalled
 * request keeps that starting value for any element it lacks.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "baselineCreateBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class BaselineCreateBean {
    // 操作类型
    private String operationType = null;
    // 模板名称
    private String templateName = "";
    // 服务名称
    private String serviceName = "";
    // 指标源
    private String source = "";
    // 参考数据
    private String referenceData = null;
    // 监控指标ID
    private String metricId = "";
    // 阈值
    private String value = "";
    // 施行时间
    private String applyDate = "";
    // 施行时间类型：单次，每天，每周......
    private String applyDateType = "0";
    // 0：紧急、1：重要、2：主要、3：提示
    private String alarmLevel = "3";
    // 比较类型
    private String compareType = "0";
    // 施行前的值
    private String preValue = null;
    // 施行后的值（最新值）
    private String aftValue = null;
    // 是否施行该策略
    private boolean apply = false;
    // 指标数据类型
    private String dataType = null;

    // 单位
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

    /**
     * May return null: operationType starts null, while templateName, serviceName, source and
     * metricId start as empty strings, so callers must check for null before calling string
     * methods on it.
     */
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

    /**
     * Returns "0" when never set or sent, because the field starts with that code rather than
     * empty; alarmLevel and compareType likewise start with fixed codes.
     */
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

    /**
     * Returns "3", the last code in the field's level list, when no level was set or sent in the
     * XML.
     */
    public String getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(String alarmLevel) {
        this.alarmLevel = alarmLevel;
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
     * The field is a primitive boolean, so this boxes it and never returns null; it reads false
     * when the request carried no apply element.
     */
    public Boolean getApply() {
        return apply;
    }

    /**
     * Unboxes the argument into the primitive field, so passing null throws NullPointerException;
     * callers must pass TRUE or FALSE.
     */
    public void setApply(Boolean apply) {
        this.apply = apply;
    }

    @Override
    public String toString() {
        // Lists the fields in a fixed order starting with templateName; a null field such as
        // referenceData or preValue appears as the text null.
        return "BaselineCreateBean [templateName=" + templateName + ", referenceData=" + referenceData + ", metricId="
                + metricId + ", serviceName=" + serviceName + ", source=" + source + ", value=" + value + ", applyDate="
                + applyDate + ", applyDateType=" + applyDateType + ", alarmLevel=" + alarmLevel + ", compareType=" + compareType
                + ", preValue=" + preValue + ", aftValue=" + aftValue + ", operationType=" + operationType + "]";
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

    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }
}
