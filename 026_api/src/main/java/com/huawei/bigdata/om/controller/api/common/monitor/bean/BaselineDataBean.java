/*
 * Carries one metric's baseline view as a JAXB-bound bean under the root element baselineDataBean:
 * the metric's identity, its owning service and source, unit, an alarm-shield setting, a hit count
 * and one nested BaselineTemplateBean. It holds no logic beyond its accessors and toString.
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

    /**
     * serviceName and source start as empty strings, while the metric fields above start null.
     */
    private String serviceName = "";

    private String source = "";

    /**
     * A single nested template, null until set; toString prints it through its own toString under
     * the label templateList.
     */
    private BaselineTemplateBean template = null;

    private String unit = null;

    private String shieldAlarm = null;

    /**
     * A primitive int, so it reads 0 when never set or when absent from the XML.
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

    @Override
    public String toString() {
        return "BaselineDataBean [metricID=" + metricID + ", metricName=" + metricName + ", serviceName=" + serviceName
                + ", source=" + source + ", templateList=" + template + ", unit=" + unit + ", shieldAlarm=" + shieldAlarm + "]";
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }


}
