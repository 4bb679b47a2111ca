package com.huawei.bigdata.om.web.model.proto.cluster;

import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;

/**
 * The response to whether a cluster is running and running the operation mode
 */
public class ClusterHealthStatusResponse {

    /**
     * State value of health interface status operating
     */
    private EntityHealthState state;

    /**
     *  "install service", "delete service", "upgrade" the whole cluster service operation mode in upgrading and so on.
     */
    private Constants.ClusterOperationMode clusterOperationMode = Constants.ClusterOperationMode.NORMAL;

    /**
     * state has no default and is null until set.
     */
    public EntityHealthState getState() {
        return state;
    }

    public void setState(EntityHealthState state) {
        this.state = state;
    }

    /**
     * This returns NORMAL when no mode was ever set, never null from the default alone.
     */
    public Constants.ClusterOperationMode getClusterOperationMode() {
        return clusterOperationMode;
    }

    /**
     * Passing null here replaces the NORMAL default with null.
     */
    public void setClusterOperationMode(
            Constants.ClusterOperationMode clusterOperationMode) {
        this.clusterOperationMode = clusterOperationMode;
    }
}
