/*
 * Response to a cluster creation, holding the cluster id and the steps of the creation.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.Step;

import java.util.Collection;

public class ClusterCreateResponse extends Response {

    /**
     * Stays -1 until setClusterId is called, so -1 means no id was set.
     */
    private int clusterId = -1;

    private Collection<Step> stepList;

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public Collection<Step> getStepList() {
        return stepList;
    }

    public void setStepList(Collection<Step> stepList) {
        this.stepList = stepList;
    }
}
