/*
 * Holds the four-part key for PmAlarmThresholdEntity: metric name, server type, service name and
 * source. Its property names match the entity's @Id fields so JPA can pair them. It is
 * Serializable, and the entity's getPrimaryKey builds it through the four-argument constructor.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
public class PmAlarmThresholdPKey implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String metricName;
    private String serverType;
    private String serviceName;
    private String source;

    public String getMetricName()
    {
        return metricName;
    }

    public void setMetricName(String metricName)
    {
        this.metricName = metricName;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getServerType()
    {
        return serverType;
    }

    public void setServerType(String serverType)
    {
        this.serverType = serverType;
    }

    public PmAlarmThresholdPKey()
    {
        super();
    }

    /**
     * Argument order is metricName, serverType, serviceName, source. All four are Strings, so a
     * swapped pair still compiles and builds a different key without any error.
     */
    public PmAlarmThresholdPKey(String metricName, String serverType,String serviceName,String source)
    {
        this.metricName = metricName;
        this.serverType = serverType;
        this.serviceName = serviceName;
        this.source = source;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }


}
