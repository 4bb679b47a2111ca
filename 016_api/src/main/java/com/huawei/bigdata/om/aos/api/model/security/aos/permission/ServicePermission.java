/*
 * JAXB bean bound as the service_permission root element and read and written through its fields
 * rather than its accessors. It pairs a service name and a source value with a list of resource
 * set permissions.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.permission;

import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.ResourceSetPermission;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "service_permission")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServicePermission
{
    /**
     * Starts as "1", so a bean that JAXB builds from XML lacking this element keeps that value.
     */
    private String source = "1";
    
    public String getSource()
    {
        return source;
    }
    
    public void setSource(String source)
    {
        this.source = source;
    }
    
    /**
     * OM service_name
     */
    private String serviceName = "";
    public String getServiceName()
    {
        return serviceName;
    }
    
    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }
    
    /**
     * 资源集合权限信息
     */
    @XmlElement(name = "resource_set_permissions")
    private List<ResourceSetPermission> resSetPerms = null;
    
    /**
     * JAXB writes each entry of the resSetPerms field as its own resource_set_permissions element,
     * and writes none when the field is null.
     */
    public List<ResourceSetPermission> getResSetPerms()
    {
        return resSetPerms;
    }
    
    public void setResSetPerms(List<ResourceSetPermission> resSetPerms)
    {
        this.resSetPerms = resSetPerms;
    }


    
}
