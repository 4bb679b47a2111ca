package com.huawei.bigdata.om.controller.tenant.recovery;

/**
 * A resource property of a tenant as the tenant tables hold it.
 */
public class DaoResourceProperty {

    private String resourceId;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
