/*
 * Wraps a ClusterProperties object in a response class that, unlike several here, does not extend
 * Response.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.model.config.ClusterProperties;

public class GetClusterPropertiesResponse {

    private ClusterProperties properties;

    public ClusterProperties getProperties() {
        return properties;
    }

    public void setProperties(ClusterProperties properties) {
        this.properties = properties;
    }
}
