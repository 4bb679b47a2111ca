/*
 * Carries a request that changes the service pairings of an existing protection: the new pairing
 * list plus the rolling-restart and retry flags. It has the same three fields, with the same
 * defaults, as that part of APIDisasterCreateProtectRequest. It is a separate class, though, and
 * the instanceof checks keep instances of the two classes from ever being equal.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIDisasterModifyPeerRequest {
    @ApiModelProperty("服务配对列表")
    private List<APIDisasterServicePeer> services = new ArrayList<>();
    @ApiModelProperty("是否滚动重启")
    private boolean rollingRestart;
    @ApiModelProperty("是否重试，仅用于UI重试场景")
    private boolean retry = false;

    public List<APIDisasterServicePeer> getServices() {
        return this.services;
    }

    public boolean isRollingRestart() {
        return this.rollingRestart;
    }

    public boolean isRetry() {
        return this.retry;
    }

    /**
     * Stores the caller's list itself, so later changes to that list alter this request, its
     * equality and its hash.
     */
    public void setServices(List<APIDisasterServicePeer> services) {
        this.services = services;
    }

    public void setRollingRestart(boolean rollingRestart) {
        this.rollingRestart = rollingRestart;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIDisasterModifyPeerRequest)) {
            return false;
        }
        final APIDisasterModifyPeerRequest other = (APIDisasterModifyPeerRequest) o;
        if (!other.canEqual((Object) this)) {
            return false;
        }
        final Object this$services = this.getServices();
        final Object other$services = other.getServices();
        // Uses List.equals, which is order-sensitive, so the same pairings in a different order
        // make the requests unequal.
        if (this$services == null ? other$services != null : !this$services.equals(other$services)) {
            return false;
        }
        if (this.isRollingRestart() != other.isRollingRestart()) {
            return false;
        }
        if (this.isRetry() != other.isRetry()) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof APIDisasterModifyPeerRequest;
    }

    /**
     * With all default values (empty list, both flags false), the list term gives 1*59+1 = 60. The
     * rollingRestart term then gives 60*59+97 = 3637, and the retry term gives 3637*59+97 =
     * 214680.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $services = this.getServices();
        result = result * PRIME + ($services == null ? 43 : $services.hashCode());
        result = result * PRIME + (this.isRollingRestart() ? 79 : 97);
        result = result * PRIME + (this.isRetry() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        return "APIDisasterModifyPeerRequest(services=" + this.getServices() + ", rollingRestart=" +
                this.isRollingRestart() + ", retry=" + this.isRetry() + ")";
    }
}
