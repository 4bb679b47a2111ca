/*
 * Response returned for a cluster uninstall, with the cluster id and steps. It is annotated
 * @Deprecated, so each use triggers a compiler warning.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.Step;

import java.util.Collection;

@Deprecated
public class UnInstallClusterResponse extends Response
{
    /**
     * Defaults to -1 until setClusterId is called, so an unset id differs from any real id
     * numbered 0 or higher.
     */
    private int clusterId = -1;

    private Collection<Step> stepList;

    public Collection<Step> getStepList()
    {
        return stepList;
    }

    public void setStepList(Collection<Step> stepList)
    {
        this.stepList = stepList;
    }

    public int getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }
}
