/*
 * Holds alarm-shielding settings for a single alarm: whether it is shielded, its id and names in
 * two languages, a hit count, an interval, a metric id, a service name and a source. With
 * @XmlAccessorType(FIELD), JAXB reads and writes these fields directly under a root element named
 * ShieldAlarmInfo instead of going through the getters and setters. toString writes all nine
 * fields on one line.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 告警屏蔽设置
 */
@XmlRootElement(name = "ShieldAlarmInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class ShieldAlarmInfo {
    /**
     * When an XML document leaves out an element, its field keeps the Java default: false for
     * shieldAlarm, 0 for the counts, null for strings.
     */
    private boolean shieldAlarm;

    private String alarmId;

    private int hitNumber;

    private int interval;

    private String alarmCHName;

    private String alarmENName;

    private String metricId;

    private String serviceName;

    private String source;

    /**
     * @return 服务名字
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * @param serviceName 服务名字
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * @return 返回是否屏蔽告警
     */
    public boolean isShieldAlarm() {
        return shieldAlarm;
    }

    /**
     * @param shieldAlarm 告警屏蔽设置
     */
    public void setShieldAlarm(boolean shieldAlarm) {
        this.shieldAlarm = shieldAlarm;
    }

    /**
     * @return 告警id
     */
    public String getAlarmId() {
        return alarmId;
    }

    /**
     * @param alarmId 告警id
     */
    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    /**
     * @return 告警中文名字
     */
    public String getAlarmCHName() {
        return alarmCHName;
    }

    /**
     * @param alarmCHName 告警中文名字
     */
    public void setAlarmCHName(String alarmCHName) {
        this.alarmCHName = alarmCHName;
    }

    /**
     * @return 返回英文名字
     */
    public String getAlarmENName() {
        return alarmENName;
    }

    /**
     * @param alarmENName 英文名字
     */
    public void setAlarmENName(String alarmENName) {
        this.alarmENName = alarmENName;
    }

    /**
     * @return 命中数量
     */
    public int getHitNumber() {
        return hitNumber;
    }

    /**
     * @param hitNumber 命中数量
     */
    public void setHitNumber(int hitNumber) {
        this.hitNumber = hitNumber;
    }

    /**
     * @return 间隔时间
     */
    public int getInterval() {
        return interval;
    }

    /**
     * @param interval 间隔时间
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * @return metricId
     */
    public String getMetricId() {
        return metricId;
    }

    /**
     * @param metricId metricId
     */
    public void setMetricId(String metricId) {
        this.metricId = metricId;
    }

    @Override
    public String toString() {
        // Writes every field in declaration order, including source, whose accessors appear after
        // this method.
        return "ShieldAlarmInfo [shieldAlarm=" + shieldAlarm + ", alarmId=" + alarmId + ", hitNumber=" + hitNumber
            + ", interval=" + interval + ", alarmCHName=" + alarmCHName + ", alarmENName=" + alarmENName + ", metricId="
            + metricId + ", serviceName=" + serviceName + ", source=" + source + "]";
    }

    /**
     * 获取告警产生的源
     *
     * @return 源
     */
    public String getSource() {
        return source;
    }

    /**
     * 设置告警产生的源
     *
     * @param source 源
     */
    public void setSource(String source) {
        this.source = source;
    }
}
