/*
 * Describes one tenant directory catalog within a service: the service and catalog names plus a
 * file-count threshold and a space-consumed threshold. TenantCommonListResponse carries a list of
 * these. JAXB reads and writes the fields directly, and all values are strings.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenant_catalogs")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantCatalogs
{
    private String serviceName;
    
    private String catalogName;
    
    /**
     * Both thresholds are kept as strings exactly as given; any numeric parsing or unit handling
     * happens elsewhere.
     */
    private String fileCountThreshold;
    
    private String spaceConsumedThreshold;

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public void setCatalogName(String catalogName)
    {
        this.catalogName = catalogName;
    }
    
    public String getCatalogName()
    {
        return catalogName;
    }

    public void setFileCountThreshold(String fileCountThreshold)
    {
        this.fileCountThreshold = fileCountThreshold;
    }

    public String getFileCountThreshold()
    {
        return fileCountThreshold;
    }

    public void setSpaceConsumedThreshold(String spaceConsumedThreshold)
    {
        this.spaceConsumedThreshold = spaceConsumedThreshold;
    }
    
    public String getSpaceConsumedThreshold()
    {
        return spaceConsumedThreshold;
    }
    
    /**
     * The text starts with TenantCatalogsInfo rather than the class name, so log searches should
     * look for that prefix.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("TenantCatalogsInfo [catalogName=");
        sb.append(catalogName);
        sb.append(",fileCountThreshold=");
        sb.append(fileCountThreshold);
        sb.append(",spaceConsumedThreshold=");
        sb.append(spaceConsumedThreshold);
        sb.append(",serviceName=");
        sb.append(serviceName);
        sb.append("]");

        return sb.toString();
    }       
}
