/*
 * Response to a cluster expansion with the cluster id and steps; @Deprecated makes the compiler
 * warn wherever it is used.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.Step;

import java.util.Collection;

@Deprecated
public class ClusterExpandResponse extends Response {

    /**
     * Remains -1 until setClusterId assigns an id.
     */
    private int clusterId = -1;

    private Collection<Step> stepList;

    public Collection<Step> getStepList() {
        return stepList;
    }

    public void setStepList(Collection<Step> stepList) {
        this.stepList = stepList;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }
}
