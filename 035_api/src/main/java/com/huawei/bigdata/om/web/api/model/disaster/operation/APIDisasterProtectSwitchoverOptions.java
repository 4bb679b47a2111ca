/*
 * Carries the two flags of a switchover request, retry and abort, both false unless set.
 */
package com.huawei.bigdata.om.web.api.model.disaster.operation;

import io.swagger.annotations.ApiModelProperty;

public class APIDisasterProtectSwitchoverOptions {

    @ApiModelProperty("是否重试")
    private boolean retry = false;

    @ApiModelProperty("是否放弃操作")
    private boolean abort = false;

    public boolean isRetry() {
        return retry;
    }

    public boolean isAbort() {
        return abort;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void setAbort(boolean abort) {
        this.abort = abort;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof APIDisasterProtectSwitchoverOptions)) return false;
        final APIDisasterProtectSwitchoverOptions other = (APIDisasterProtectSwitchoverOptions) o;
        if (!other.canEqual((Object) this)) return false;
        // The flags are primitive booleans, so they are compared with != and need no null checks.
        if (this.isRetry() != other.isRetry()) return false;
        if (this.isAbort() != other.isAbort()) return false;
        return true;
    }

    /**
     * A subclass can override this to reject base-class instances, because equals calls it on the
     * other object.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof APIDisasterProtectSwitchoverOptions;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // After each multiply by 59, a true flag adds 79 and a false one adds 97. The defaults
        // give 1*59+97=156 and then 156*59+97=9301, while retry set to true alone gives 8239.
        result = result * PRIME + (this.isRetry() ? 79 : 97);
        result = result * PRIME + (this.isAbort() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        return "APIDisasterProtectSwitchoverOptions(retry=" + this.isRetry() + ", abort=" + this.isAbort() + ")";
    }
}
