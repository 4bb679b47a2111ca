/*
 * Carries a list of TenantCatalogs under the root tenant_common_list_response, wrapping each entry
 * in XML through the annotations on the list.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenant_common_list_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantCommonListResponse
{
    /**
     * Produces a catalogs element holding one all_lists element per TenantCatalogs; an empty list
     * still writes the empty catalogs wrapper.
     */
    @XmlElementWrapper(name = "catalogs")
    @XmlElement(name = "all_lists")
    private List<TenantCatalogs> catalogs = new ArrayList<TenantCatalogs>();

    /**
     * Replaces the reference; a null here replaces the empty default list.
     */
    public void setCatalogs(List<TenantCatalogs> catalogs)
    {
        this.catalogs = catalogs;
    }

    public List<TenantCatalogs> getCatalogs()
    {
        return catalogs;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("TenantCommonListResponse [catalogs=");
        sb.append(catalogs);
        sb.append("]");

        return sb.toString();
    }
}
