/*
 * Maps a string key to a TenantCommonListResponse and exposes the map as the
 * tenant_folder_resource_response XML root, with the field bound directly by JAXB.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenant_folder_resource_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantFolderResourceResponse
{
    /**
     * A HashMap keeps no key order, so entries in toString output, and in anything that iterates
     * the map, can come out in a different order from insertion. The getter hands out this live
     * map.
     */
    private Map<String,TenantCommonListResponse> folderMap = new HashMap<String,TenantCommonListResponse>();

    public void setFolderMap(Map<String,TenantCommonListResponse> folderMap)
    {
        this.folderMap = folderMap;
    }

    public Map<String,TenantCommonListResponse> getFolderMap()
    {
        return folderMap;
    }

    @Override
    public String toString()
    {
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append("TenantFolderResourceResponse is [");
        sbBuilder.append("folderMap=").append(folderMap);
        sbBuilder.append("]");
        return sbBuilder.toString();
    }

}
