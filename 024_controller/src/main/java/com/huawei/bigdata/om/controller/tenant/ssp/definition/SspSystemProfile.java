/*
 * Holds the SspSystemCTD list read from a system_profile element, with a lookup by name and a text
 * form.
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
 * 静态服务资源池System配置数据,用以接收System配置数据<br>
 */
@XmlRootElement(name = "system_profile")
@XmlAccessorType(XmlAccessType.FIELD)
public class SspSystemProfile implements Serializable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each system_ctd child becomes one entry; the field stays null when there are none.
     */
    @XmlElement(name = "system_ctd")
    private List<SspSystemCTD> sysCTDs;

    public List<SspSystemCTD> getSysCTDs()
    {
        return sysCTDs;
    }

    public void setSysCTDs(List<SspSystemCTD> sysCTDs)
    {
        this.sysCTDs = sysCTDs;
    }

    /**
     * Relies on the list's own toString, so each entry prints as SspSystemCTD.toString gives it,
     * and a null list prints as null.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("SspSystemProfile [sysCTDs=");
        builder.append(sysCTDs);
        builder.append("]");
        return builder.toString();
    }
    
    /**
     * Returns the first entry with an equal name, or null for a null or empty list or no match. A
     * null name matches an entry whose name is null.
     */
    public SspSystemCTD getSspSystemCTD(String name)
    {
        if (sysCTDs != null && !sysCTDs.isEmpty())
        {
            for (SspSystemCTD sspSystemCTD : sysCTDs)
            {
                if (StringUtils.equals(name, sspSystemCTD.getName()))
                {
                    return sspSystemCTD;
                }
            }
        }
        
        return null;
    }
    
}
