/*
 * Carries the two flags of a request that removes disaster protection: whether to force the
 * removal and whether to use a rolling restart. Both are plain booleans, so equals compares them
 * by value, and hashCode folds each one in as 79 for true or 97 for false.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import io.swagger.annotations.ApiModelProperty;

public class APIDisasterDeleteProtectRequest {
    /**
     * Force starts as false and rollingRestart also defaults to false, so an empty request body
     * asks for neither.
     */
    @ApiModelProperty("强制删除，仅用于主备断连时使用")
    private boolean force = false;
    @ApiModelProperty("是否滚动重启")
    private boolean rollingRestart;

    public boolean isForce() {
        return this.force;
    }

    public boolean isRollingRestart() {
        return this.rollingRestart;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setRollingRestart(boolean rollingRestart) {
        this.rollingRestart = rollingRestart;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIDisasterDeleteProtectRequest)) {
            return false;
        }
        final APIDisasterDeleteProtectRequest other = (APIDisasterDeleteProtectRequest) o;
        // Lets a subclass that overrides canEqual decline equality with this class, keeping equals
        // symmetric.
        if (!other.canEqual((Object) this)) {
            return false;
        }
        if (this.isForce() != other.isForce()) {
            return false;
        }
        if (this.isRollingRestart() != other.isRollingRestart()) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof APIDisasterDeleteProtectRequest;
    }

    /**
     * With both flags false the hash is (1*59+97)*59+97 = 156*59+97 = 9301. With only force true
     * it is (1*59+79)*59+97 = 138*59+97 = 8239.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isForce() ? 79 : 97);
        result = result * PRIME + (this.isRollingRestart() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        return "APIDisasterDeleteProtectRequest(force=" + this.isForce() + ", rollingRestart=" + this.isRollingRestart()
                + ")";
    }
}
