/*
 * Persists the coarse config summaries of all clusters under one XML root, using field access with
 * default element names. getSspCoarseConfigSummaryByClusterId returns the first summary whose
 * cluster ID equals the argument, or null when the list is null, empty or has no match.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfigSummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class SspPersistConfigs implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so a fresh instance can be appended to before any setter runs.
     */
    private List<SspCoarseConfigSummary> clusters = new ArrayList<SspCoarseConfigSummary>();

    public List<SspCoarseConfigSummary> getClusters() {
        return clusters;
    }

    public void setClusters(List<SspCoarseConfigSummary> clusters) {
        this.clusters = clusters;
    }

    public SspCoarseConfigSummary getSspCoarseConfigSummaryByClusterId(int clusterId) {
        if (null == this.clusters || this.clusters.isEmpty()) {
            return null;
        } else {
            for (SspCoarseConfigSummary sspCoarseConfigSummary : clusters) {
                if (sspCoarseConfigSummary.getClusterID() == clusterId) {
                    return sspCoarseConfigSummary;
                }
            }
            return null;
        }
    }



}
