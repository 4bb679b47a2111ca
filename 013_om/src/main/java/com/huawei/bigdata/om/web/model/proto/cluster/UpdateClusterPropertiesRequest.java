/*
 * Request body carrying one cluster properties entity, set and read as a single object.
 */
package com.huawei.bigdata.om.web.model.proto.cluster;

import com.huawei.bigdata.om.controller.api.model.config.ClusterProperties;

public class UpdateClusterPropertiesRequest {

    /**
     * Cluster configuration properties information entity
     */
    private ClusterProperties properties;

    public ClusterProperties getProperties() {
        return this.properties;
    }

    /**
     * Keeps the reference passed in; a null argument leaves the request with no properties.
     */
    public void setProperties(ClusterProperties properties) {
        this.properties = properties;
    }
}
