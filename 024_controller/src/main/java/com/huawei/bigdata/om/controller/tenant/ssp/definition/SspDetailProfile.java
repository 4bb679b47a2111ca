/*
 * Holds the SspDetailCTD entries read from a detail_profile element and filters them.
 * getSspDetailCTD narrows by component, then optionally by role, then optionally by name;
 * getSspDetailCTDByResource selects by referenced resource. Both return a new list of the stored
 * entries themselves, never null.
 */
package com.huawei.bigdata.om.controller.tenant.ssp.definition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

/**
 * 静态服务资源池Component配置数据,用以接收Component配置数据<br>
 */
@XmlRootElement(name = "detail_profile")
@XmlAccessorType(XmlAccessType.FIELD)
public class SspDetailProfile implements Serializable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each detail_ctd child element becomes one entry; the field stays null when the XML has none.
     */
    @XmlElement(name = "detail_ctd")
    private List<SspDetailCTD> detailCTDs;

    public List<SspDetailCTD> getDetailCTDs()
    {
        return detailCTDs;
    }

    public void setDetailCTDs(List<SspDetailCTD> detailCTDs)
    {
        this.detailCTDs = detailCTDs;
    }
    
    /**
     * The component must always match. A blank roleName returns every entry of that component and
     * ignores configName. With a non-blank roleName, the role must match, and a blank configName
     * then returns every entry of that role. Example: ("c", "", "x") returns all entries of
     * component c, while ("c", "r", "x") returns only those with role r and name x.
     * Whitespace-only arguments count as blank.
     */
    public List<SspDetailCTD> getSspDetailCTD(String componentName, String roleName, String configName)
    {
        List<SspDetailCTD> result = new ArrayList<>();
        
        if (detailCTDs != null)
        {
            for (SspDetailCTD sspDetailCTD : detailCTDs)
            {
                if (StringUtils.equals(componentName, sspDetailCTD.getComponentName()))
                {
                    if (StringUtils.isNotBlank(roleName)) 
                    {
                        if (StringUtils.equals(roleName, sspDetailCTD.getRoleName()))
                        {
                            if (StringUtils.isNotBlank(configName)) 
                            {
                                if (StringUtils.equals(configName, sspDetailCTD.getName()))
                                {
                                    result.add(sspDetailCTD);
                                }
                            }
                            else
                            {
                                result.add(sspDetailCTD);
                            }
                        }
                    }
                    else
                    {
                        result.add(sspDetailCTD);
                    }
                }
            }
        }        
        
        return result;
    }
    
    /**
     * A blank resourceName gives an empty list. Otherwise the match uses String.equals, which is
     * exact and case-sensitive.
     */
    public List<SspDetailCTD> getSspDetailCTDByResource(String resourceName)
    {
        List<SspDetailCTD> result = new ArrayList<>();
        
        if (detailCTDs != null && StringUtils.isNotBlank(resourceName))
        {
            for (SspDetailCTD sspDetailCTD : detailCTDs)
            {
                if (resourceName.equals(sspDetailCTD.getResourceCTD()))
                {
                    result.add(sspDetailCTD);
                }
            }
        }
        
        return result;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("SspDetailProfile [detailCTDs=");
        builder.append(detailCTDs);
        builder.append("]");
        return builder.toString();
    }
}
