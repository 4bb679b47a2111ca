/*
 * JAXB-mapped view of one resource pool, written as the element compatible_resourcepool. Field
 * access means the private fields themselves are bound, not the getters. The two-argument
 * constructor copies name, full name and type from a Resource and takes the property list as
 * given. Statistics can only be filled in later through setStatistics. toString renders all five
 * fields for logging.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.Resource;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "compatible_resourcepool")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class CompatibleResourcePool {
    private String resourceName;
    private String resourceFullName;
    private String resourceType;
    private List<CompatibleProperty> properties;
    private List<TenantResourceViewProperty> statistics;

    /**
     * No-argument constructor, which JAXB needs to create instances when unmarshalling; every
     * field starts null.
     */
    public CompatibleResourcePool() {
    }

    /**
     * A null resource leaves name, full name and type null, but proList is still stored. The list
     * is kept by reference, and statistics is not touched, so it stays null.
     */
    public CompatibleResourcePool(Resource resource, List<CompatibleProperty> proList) {
        if (null != resource) {
            resourceName = resource.getResourceName();
            resourceFullName = resource.getResourceFullName();
            resourceType = resource.getResourceType();
        }
        this.properties = proList;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceFullName() {
        return resourceFullName;
    }

    public void setResourceFullName(String resourceFullName) {
        this.resourceFullName = resourceFullName;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public List<CompatibleProperty> getProperties() {
        return properties;
    }

    public void setProperties(List<CompatibleProperty> properties) {
        this.properties = properties;
    }

    public List<TenantResourceViewProperty> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<TenantResourceViewProperty> statistics) {
        this.statistics = statistics;
    }

    @Override
    public String toString() {
        // Null fields print as "null", because StringBuilder.append(Object) writes that text. The
        // two lists print through their own toString.
        StringBuilder builder = new StringBuilder();
        builder.append("CompatibalResourcePool [resourceName=");
        builder.append(resourceName);
        builder.append(", resourceFullName=");
        builder.append(resourceFullName);
        builder.append(", resourceType=");
        builder.append(resourceType);
        builder.append(", properties=");
        builder.append(properties);
        builder.append(", statistics=");
        builder.append(statistics);
        builder.append("]");
        return builder.toString();
    }

}
