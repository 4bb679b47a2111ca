package com.huawei.bigdata.om.web.model.proto.cluster;

import lombok.Data;

/**
 * Provided for the proto object with the function of cluster profile
 */
@Data
public class ClusterSetupResponse {

    /**
     * the identification of cluster (default: -1)
     */
    private int clusterId = -1;

    /**
     * Returns -1 until setClusterId is called.
     */
    public int getClusterId() {
        return this.clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }
}
