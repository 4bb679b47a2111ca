/*
 * Wraps a single cluster description as the body of a cluster lookup response. equals and hashCode
 * delegate to that description and treat null as a value of its own.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import io.swagger.annotations.ApiModelProperty;

public class APIDisasterGetClusterResponse {
    /**
     * Has package access, so same-package code can set it without calling setCluster.
     */
    @ApiModelProperty("容灾集群信息")
    APIDisasterClusterInfo cluster;

    public APIDisasterClusterInfo getCluster() {
        return this.cluster;
    }

    public void setCluster(APIDisasterClusterInfo cluster) {
        this.cluster = cluster;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIDisasterGetClusterResponse)) {
            return false;
        }
        final APIDisasterGetClusterResponse other = (APIDisasterGetClusterResponse) o;
        if (!other.canEqual((Object) this)) {
            return false;
        }
        final Object this$cluster = this.getCluster();
        final Object other$cluster = other.getCluster();
        if (this$cluster == null ? other$cluster != null : !this$cluster.equals(other$cluster)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof APIDisasterGetClusterResponse;
    }

    /**
     * A null cluster hashes to 1*59+43 = 102. Otherwise the result is 59 plus the description's
     * own hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $cluster = this.getCluster();
        result = result * PRIME + ($cluster == null ? 43 : $cluster.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIDisasterGetClusterResponse(cluster=" + this.getCluster() + ")";
    }
}
