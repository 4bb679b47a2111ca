/*
 * Reports one quota for a server: the quota's name, the amount available, the amount used and a
 * percentage. All are held as strings and bound to XML through the fields.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The quota of one resource of a tenant and how much is used.
 */
@XmlRootElement(name = "tenant_resource_quota_info")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantResourceQuotaInfo
{
    private String serverName = "";

    private String quotaName = "";

    /**
     * available, usage and percent are strings, not numbers, so no arithmetic or unit is applied
     * here, and nothing derives percent from the other two. Callers that need numbers must parse
     * them and handle "" for an unset value.
     */
    private String available = "";

    private String usage = "";

    private String percent = "";

    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    public String getQuotaName()
    {
        return quotaName;
    }

    public void setQuotaName(String quotaName)
    {
        this.quotaName = quotaName;
    }

    public String getAvailable()
    {
        return available;
    }

    public void setAvailable(String available)
    {
        this.available = available;
    }

    public String getUsage()
    {
        return usage;
    }

    public void setUsage(String usage)
    {
        this.usage = usage;
    }

    public String getPercent()
    {
        return percent;
    }

    public void setPercent(String percent)
    {
        this.percent = percent;
    }
}
