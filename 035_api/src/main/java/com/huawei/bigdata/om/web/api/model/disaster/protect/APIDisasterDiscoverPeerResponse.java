/*
 * Returns the result of peer discovery as two cluster descriptions, one for the master side and
 * one for the disaster side. The fields have package access rather than private, so code in the
 * same package can read and write them without the accessors. equals, hashCode and toString go
 * through the getters and compare the two descriptions with their own equals.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import io.swagger.annotations.ApiModelProperty;

public class APIDisasterDiscoverPeerResponse {
    @ApiModelProperty("主集群信息")
    APIDisasterClusterInfo master;
    @ApiModelProperty("容灾集群信息")
    APIDisasterClusterInfo disaster;

    public APIDisasterClusterInfo getMaster() {
        return this.master;
    }

    public APIDisasterClusterInfo getDisaster() {
        return this.disaster;
    }

    public void setMaster(APIDisasterClusterInfo master) {
        this.master = master;
    }

    public void setDisaster(APIDisasterClusterInfo disaster) {
        this.disaster = disaster;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIDisasterDiscoverPeerResponse)) {
            return false;
        }
        final APIDisasterDiscoverPeerResponse other = (APIDisasterDiscoverPeerResponse) o;
        if (!other.canEqual((Object) this)) {
            return false;
        }
        // Compares the master description first, then the disaster one; a null on only one side
        // makes the responses unequal.
        final Object this$master = this.getMaster();
        final Object other$master = other.getMaster();
        if (this$master == null ? other$master != null : !this$master.equals(other$master)) {
            return false;
        }
        final Object this$disaster = this.getDisaster();
        final Object other$disaster = other.getDisaster();
        if (this$disaster == null ? other$disaster != null : !this$disaster.equals(other$disaster)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof APIDisasterDiscoverPeerResponse;
    }

    /**
     * When both fields are null the result is (1*59+43)*59+43 = 6061. Otherwise each null term is
     * replaced by that description's own hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $master = this.getMaster();
        result = result * PRIME + ($master == null ? 43 : $master.hashCode());
        final Object $disaster = this.getDisaster();
        result = result * PRIME + ($disaster == null ? 43 : $disaster.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIDisasterDiscoverPeerResponse(master=" + this.getMaster() + ", disaster=" + this.getDisaster() + ")";
    }
}
