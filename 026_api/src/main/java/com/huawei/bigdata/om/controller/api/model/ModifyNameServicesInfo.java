/*
 * Binds a cluster id and three strings to the XML root element modifyNameServicesInfo through
 * JAXB; the getters and setters only read and write the fields.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB read and write the private fields directly, so XML element names follow
 * the field names, not the accessor names.
 */
@XmlRootElement(name = "modifyNameServicesInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class ModifyNameServicesInfo
{
    private int clusterID;
    
    /**
     * The strings start empty rather than null, so an XML document that omits one of these
     * elements leaves an empty string in place, and clusterID likewise stays 0.
     */
    private String serviceName = "";
    
    private String pairName = "";
    
    private String relationInstanceID = "";
    
    public int getClusterID()
    {
        return clusterID;
    }
    
    public void setClusterID(int clusterID)
    {
        this.clusterID = clusterID;
    }
    
    public String getServiceName()
    {
        return serviceName;
    }
    
    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }
    
    public String getPairName()
    {
        return pairName;
    }
    
    public void setPairName(String pairName)
    {
        this.pairName = pairName;
    }
    
    public String getRelationInstanceID()
    {
        return relationInstanceID;
    }
    
    public void setRelationInstanceID(String relationInstanceID)
    {
        this.relationInstanceID = relationInstanceID;
    }
}
