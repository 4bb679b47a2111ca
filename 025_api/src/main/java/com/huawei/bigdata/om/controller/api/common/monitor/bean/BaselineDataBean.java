/*
 * Holds one metric's baseline data for XML exchange, with JAXB reading and writing the fields
 * directly and the accessors only passing values through. It pairs a metric's identity (ID, name,
 * service, source, unit) with a single BaselineTemplateBean, a shieldAlarm string and a hit count.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "baselineDataBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class BaselineDataBean {
    private String metricID = null;
    private String metricName = null;
    private String serviceName = "";
    private String source = "";
    /**
     * A single template object; toString prints it under the label templateList.
     */
    private BaselineTemplateBean template = null;
    private String unit = null;
    private String shieldAlarm = null;
    /**
     * A primitive int, so it is 0 until set and can never be null; it is not included in toString.
     */
    private int hitNumber;
    
    public int getHitNumber() {
        return hitNumber;
    }

    public void setHitNumber(int hitNumber) {
        this.hitNumber = hitNumber;
    }
    
    public String getMetricID() {
        return metricID;
    }

    public void setMetricID(String metricID) {
        this.metricID = metricID;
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
    
    public String getMetricName() {
        return metricName;
    }

    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }
    
    public BaselineTemplateBean getTemplate() {
        return template;
    }

    public void setTemplate(BaselineTemplateBean template) {
        this.template = template;
    }
    
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
    
    public String getShieldAlarm() {
        return shieldAlarm;
    }

    public void setShieldAlarm(String shieldAlarm) {
        this.shieldAlarm = shieldAlarm;
    }
    /**
     * Renders the template through its own toString, and a null template prints as null.
     */
    public String toString() {
        return "BaselineDataBean [metricID=" + this.metricID + ", metricName=" + this.metricName + ", serviceName="
            + this.serviceName + ", source=" + this.source
            + ", templateList=" + this.template + ", unit=" + this.unit + ", shieldAlarm=" + this.shieldAlarm + "]";
    }
}
