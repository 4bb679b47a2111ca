/*
 * Request carrying one ClusterProperties object to update, null until setProperties is called; it
 * extends no Request type.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.model.config.ClusterProperties;

public class UpdateClusterPropertiesRequest
{
    private ClusterProperties properties;

    public ClusterProperties getProperties()
    {
        return properties;
    }

    public void setProperties(ClusterProperties properties)
    {
        this.properties = properties;
    }


}
