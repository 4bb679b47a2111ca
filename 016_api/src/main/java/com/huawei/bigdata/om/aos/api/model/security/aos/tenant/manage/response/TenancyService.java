/*
 * Describes a service that a tenant can carry: numeric id, service name, component name, display
 * name and association type. JAXB reads and writes the fields directly. Defaults of -1 and empty
 * strings mean an unset entry serializes with those values rather than null, and the fields are
 * protected so subclasses can reach them.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 可为租户带的服务对象
 */
@XmlRootElement(name = "tenancy_service")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenancyService
{
    /**
     * 服务标识
     */
    protected long serviceId = -1;

    /**
     * 服务名
     */
    protected String serviceName = "";

    /**
     * 组件名
     */
    protected String componentName = "";

    /**
     * 显示名
     */
    protected String displayName = "";

    /**
     * 服务关联类型
     */
    protected String associateType = "";

    /**
     * Prints all five fields, in declaration order.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("TenancyService [serviceId=");
        builder.append(serviceId);
        builder.append(", serviceName=");
        builder.append(serviceName);
        builder.append(", componentName=");
        builder.append(componentName);
        builder.append(", displayName=");
        builder.append(displayName);
        builder.append(", associateType=");
        builder.append(associateType);
        builder.append(']');
        return builder.toString();
    }
    
    /**
     * Setters store the values as given; nothing checks them.
     */
    public void setServiceId(long serviceId)
    {
        this.serviceId = serviceId;
    }
    
    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }
    
    public void setComponentName(String componentName)
    {
        this.componentName = componentName;
    }
    
    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }
    
    public void setAssociateType(String associateType)
    {
        this.associateType = associateType;
    }
    
    /**
     * Returns -1 when setServiceId was never called.
     */
    public long getServiceId()
    {
        return serviceId;
    }
    
    public String getServiceName()
    {
        return serviceName;
    }
    
    public String getComponentName()
    {
        return componentName;
    }
    
    public String getDisplayName()
    {
        return displayName;
    }
    
    public String getAssociateType()
    {
        return associateType;
    }
}
