/*
 * Holds two independent lists of TenantResourceViewProperty entries. Each list starts empty, and
 * its setter swaps in the caller's list by reference. A getter returns null only after null was
 * set, and changes to a list passed in show through here.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源使用和当前运行数据实体模型
 */
public class TenantResourceSummary
{
    private List<TenantResourceViewProperty> resourceViewProperties = new ArrayList<TenantResourceViewProperty>();

    private List<TenantResourceViewProperty> runtimeViewProperties = new ArrayList<TenantResourceViewProperty>();

    public List<TenantResourceViewProperty> getResourceViewProperties()
    {
        return resourceViewProperties;
    }

    public void setResourceViewProperties(List<TenantResourceViewProperty> resourceViewProperties)
    {
        this.resourceViewProperties = resourceViewProperties;
    }

    public List<TenantResourceViewProperty> getRuntimeViewProperties()
    {
        return runtimeViewProperties;
    }

    public void setRuntimeViewProperties(List<TenantResourceViewProperty> runtimeViewProperties)
    {
        this.runtimeViewProperties = runtimeViewProperties;
    }

}
