/*
 * Returns a count and a list of TenantTreeInfo entries as the tenant_tree_info_response XML root,
 * bound through its fields.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantTreeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenant_tree_info_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantTreeInfoResponse
{
    /**
     * Set independently of the list. Nothing here keeps it equal to tenantTreeInfos.size(), so the
     * caller must set both.
     */
    private int total;
    /**
     * With no wrapper annotation, each list item is written as its own tenant_tree_infos element.
     * For example, two entries produce two sibling elements of that name.
     */
    @XmlElement(name = "tenant_tree_infos")
    private List<TenantTreeInfo> tenantTreeInfos = new ArrayList<TenantTreeInfo>();

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public List<TenantTreeInfo> getTenantTreeInfos()
    {
        return tenantTreeInfos;
    }

    public void setTenantTreeInfos(List<TenantTreeInfo> tenantTreeInfos)
    {
        this.tenantTreeInfos = tenantTreeInfos;
    }

}
