/*
 * Adds a cleanup-data flag to NodesRequest; as a primitive boolean it is false unless set.
 */
package com.huawei.bigdata.om.web.model.proto.host;

public class ReinstallNodesRequest extends NodesRequest {

    private boolean cleanupData;

    public boolean isCleanupData() {
        return cleanupData;
    }

    public void setCleanupData(boolean cleanupData) {
        this.cleanupData = cleanupData;
    }
}
