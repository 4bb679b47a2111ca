/*
 * The two-argument constructor fills type and chart but leaves the service name null until
 * setServiceName is called. The no-argument constructor is the one JAXB needs when reading.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A chart of a monitor view: its type and the chart itself.
 */
@XmlRootElement(name = "graph_bean")
@XmlAccessorType(XmlAccessType.FIELD)
public class GraphBean
{
    private String type;

    /**
     * Typed Object, so the chart can be any class; JAXB writes it with its runtime type, which the
     * JAXB context must know.
     */
    private Object object;

    private String serviceName;

    public GraphBean()
    {
    }

    public GraphBean(String type, Object object)
    {
        this.type = type;
        this.object = object;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public Object getObject()
    {
        return object;
    }

    public void setObject(Object object)
    {
        this.object = object;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }
}
