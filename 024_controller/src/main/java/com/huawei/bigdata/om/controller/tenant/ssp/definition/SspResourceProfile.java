/*
 * Holds the SspResourceCTD list read from a resource_profile element and looks entries up by name.
 */
package com.huawei.bigdata.om.controller.tenant.ssp.definition;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

/**
 * 静态服务资源池Resource配置数据,用以接收Resource配置数据<br>
 */
@XmlRootElement(name = "resource_profile")
@XmlAccessorType(XmlAccessType.FIELD)
public class SspResourceProfile implements Serializable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "resource_ctd")
    private List<SspResourceCTD> resourceCTDs;

    public List<SspResourceCTD> getResourceCTDs()
    {
        return resourceCTDs;
    }

    public void setResourceCTDs(List<SspResourceCTD> resourceCTDs)
    {
        this.resourceCTDs = resourceCTDs;
    }
    
    /**
     * Scans the list and returns the first entry with an equal name, so later duplicates are never
     * returned. Returns null for a null or empty list or when nothing matches. A null name matches
     * an entry whose name is null.
     */
    public SspResourceCTD getResourceCTD(String name)
    {
        if (resourceCTDs != null && !resourceCTDs.isEmpty())
        {
            for (SspResourceCTD sspResourceCTD : resourceCTDs)
            {
                if (StringUtils.equals(name, sspResourceCTD.getName()))
                {
                    return sspResourceCTD;
                }
            }
        }
        
        return null;
    }
}
