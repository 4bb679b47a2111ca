/*
 * Carries the shielding setting for one metric of one service and source, with hitNumber held as
 * an int and the shield flag held as text. The string fields are null and hitNumber is 0 until
 * their setters run.
 */
package com.huawei.bigdata.om.web.model.proto.baseline;

/**
 * Whether the alarms of a metric are shielded: service, metric, source, hit number and the flag
 * ("true" or "false").
 */
public class ShieldAlarmData
{
    private String serviceName;

    private String metricID;

    private String source;

    /**
     * A primitive int, so it reads 0 until set.
     */
    private int hitNumber;

    /**
     * A text flag, not a boolean; the setter stores whatever string it is given.
     */
    private String shieldAlarm;

     /**
      * Prints all five fields in declaration order; null strings print as "null".
      */
     @Override
    public String toString()
    {
        return "ShieldAlarmData [serviceName=" + serviceName + ", metricID=" + metricID + ", source=" + source
            + ", hitNumber=" + hitNumber + ", shieldAlarm=" + shieldAlarm + "]";
    }


    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getMetricID()
    {
        return metricID;
    }

    public void setMetricID(String metricID)
    {
        this.metricID = metricID;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public int getHitNumber()
    {
        return hitNumber;
    }

    public void setHitNumber(int hitNumber)
    {
        this.hitNumber = hitNumber;
    }

    public String getShieldAlarm()
    {
        return shieldAlarm;
    }

    public void setShieldAlarm(String shieldAlarm)
    {
        this.shieldAlarm = shieldAlarm;
    }
}
