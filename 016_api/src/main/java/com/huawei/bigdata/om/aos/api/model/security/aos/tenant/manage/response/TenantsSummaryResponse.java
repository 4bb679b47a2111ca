/*
 * Wraps a list of TenantsSummary entries as the tenants_summary_response XML root, with a toString
 * for logging.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantsSummary;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenants_summary_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantsSummaryResponse
{
    /**
     * Empty by default. The setter keeps the caller's list, and a null passed there prints as
     * resObj=null in toString.
     */
    private List<TenantsSummary> resObj = new ArrayList<TenantsSummary>();

    public List<TenantsSummary> getResObj()
    {
        return resObj;
    }

    public void setResObj(List<TenantsSummary> resObj)
    {
        this.resObj = resObj;
    }

    @Override
    public String toString()
    {
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append("TenantsSummaryResponse [");
        sbBuilder.append("resObj=").append(resObj);
        sbBuilder.append("]");
        return sbBuilder.toString();
    }

}
