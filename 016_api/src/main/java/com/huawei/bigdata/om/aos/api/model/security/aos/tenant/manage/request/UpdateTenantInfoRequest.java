/*
 * JAXB root element update_tenant_info_request carrying a tenant id, name, description, parent and
 * an int flag, all bound through the fields. Beyond the accessors, the only behavior is toString.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "update_tenant_info_request")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class UpdateTenantInfoRequest
{
    /**
     * The string fields have no initializer, so any element absent from the request leaves its
     * field null.
     */
    private String tenantId;

    private String tenantName;

    private String description;

    private String parent;

    /**
     * A primitive int, so a request without a flag element reads as 0, never null.
     */
    private int flag;

    @Override
    public String toString()
    {
        // Writes all five fields in declaration order, with null strings printed as "null". A
        // description or parent containing commas or brackets makes the output ambiguous to parse.
        StringBuilder buffer = new StringBuilder();
        buffer.append("UpdateTenantInfoRequest [tenantId=");
        buffer.append(tenantId);
        buffer.append(", tenantName=");
        buffer.append(tenantName);
        buffer.append(", description=");
        buffer.append(description);
        buffer.append(", parent=");
        buffer.append(parent);
        buffer.append(", flag=");
        buffer.append(flag);
        buffer.append("]");
        return buffer.toString();
    }

    public String getTenantId()
    {
        return tenantId;
    }

    public String getTenantName()
    {
        return tenantName;
    }

    public String getDescription()
    {
        return description;
    }

    public String getParent()
    {
        return parent;
    }

    public int getFlag()
    {
        return flag;
    }

    public void setTenantId(String tenantId)
    {
        this.tenantId = tenantId;
    }

    public void setTenantName(String tenantName)
    {
        this.tenantName = tenantName;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setParent(String parent)
    {
        this.parent = parent;
    }

    public void setFlag(int flag)
    {
        this.flag = flag;
    }

}
