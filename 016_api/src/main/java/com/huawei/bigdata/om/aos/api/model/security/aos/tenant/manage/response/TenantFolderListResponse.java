/*
 * Carries a list of TenantFolders entries as the tenant_folder_list_response XML root, bound field
 * by field through JAXB, with a toString for logging.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenant_folder_list_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantFolderListResponse
{
    /**
     * Starts empty rather than null, so callers can add to the list the getter returns. The setter
     * stores the caller's list itself, not a copy. If null is passed there, toString prints
     * tenantFolderList=null.
     */
    private List<TenantFolders> tenantFolderList = new ArrayList<TenantFolders>();

    public void setTenantFolderList(List<TenantFolders> tenantFolderList)
    {
        this.tenantFolderList = tenantFolderList;
    }

    public List<TenantFolders> getTenantFolderList()
    {
        return tenantFolderList;
    }

    @Override
    public String toString()
    {
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append("TenantFolderListResponse is [");
        sbBuilder.append("tenantFolderList=").append(tenantFolderList);
        sbBuilder.append("]");
        return sbBuilder.toString();
    }

}
