/*
 * JAXB-bound bean carrying the alarm-shielding settings for one alarm and metric, serialized under
 * the root element ShieldAlarmInfo. With FIELD access JAXB reads and writes the private fields
 * directly, while the getters and setters only copy values. It relies on the implicit no-argument
 * constructor that JAXB needs, so adding a constructor with arguments would require adding a
 * no-argument one as well.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**告警屏蔽信息**/
@XmlRootElement(name = "ShieldAlarmInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class ShieldAlarmInfo {
    /** 是否屏蔽告警 **/
    private boolean shieldAlarm;

    /**
     * Under FIELD access each field name here becomes its XML element name, so renaming a field
     * changes the serialized form.
     */
    private String alarmId;

    private int hitNumber;

    private int interval;

    private String alarmCHName;

    private String alarmENName;

    private String metricId;

    private String serviceName;

    private String source;


    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public boolean isShieldAlarm()
    {
        return shieldAlarm;
    }

    public void setShieldAlarm(boolean shieldAlarm)
    {
        this.shieldAlarm = shieldAlarm;
    }

    public String getAlarmId()
    {
        return alarmId;
    }

    public void setAlarmId(String alarmId)
    {
        this.alarmId = alarmId;
    }

    public String getAlarmCHName()
    {
        return alarmCHName;
    }

    public void setAlarmCHName(String alarmCHName)
    {
        this.alarmCHName = alarmCHName;
    }

    public String getAlarmENName()
    {
        return alarmENName;
    }

    public void setAlarmENName(String alarmENName)
    {
        this.alarmENName = alarmENName;
    }

    public int getHitNumber()
    {
        return hitNumber;
    }

    public void setHitNumber(int hitNumber)
    {
        this.hitNumber = hitNumber;
    }

    public int getInterval()
    {
        return interval;
    }

    public void setInterval(int interval)
    {
        this.interval = interval;
    }

    public String getMetricId()
    {
        return metricId;
    }

    public void setMetricId(String metricId)
    {
        this.metricId = metricId;
    }

    /**
     * Lists all nine fields by hand, so a new field must be added here too if it should appear in
     * logs.
     */
    @Override
    public String toString()
    {
        return "ShieldAlarmInfo [shieldAlarm=" + shieldAlarm + ", alarmId=" + alarmId + ", hitNumber="
                + hitNumber + ", interval=" + interval + ", alarmCHName=" + alarmCHName
                + ", alarmENName=" + alarmENName + ", metricId=" + metricId + ", serviceName="
                + serviceName + ", source=" + source + "]";
    }
}
