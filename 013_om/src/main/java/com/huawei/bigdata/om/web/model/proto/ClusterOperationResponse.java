/*
 * Response to a cluster operation, pairing the cluster's operational status with the collection of
 * steps involved.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.OperationalStatus;
import com.huawei.bigdata.om.web.model.cluster.Step;

import java.util.Collection;

public class ClusterOperationResponse extends Response {

    /**
     * Has no default, so both this and stepList stay null until their setters are called.
     */
    private OperationalStatus clusterStatus;

    private Collection<Step> stepList;

    public Collection<Step> getStepList() {
        return stepList;
    }

    public void setStepList(Collection<Step> stepList) {
        this.stepList = stepList;
    }

    public OperationalStatus getClusterStatus() {
        return clusterStatus;
    }

    public void setClusterStatus(OperationalStatus clusterStatus) {
        this.clusterStatus = clusterStatus;
    }
}
