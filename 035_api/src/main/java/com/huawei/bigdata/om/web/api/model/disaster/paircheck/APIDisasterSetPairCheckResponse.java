/*
 * Reports the outcome of a pair check: whether it passed, and a list of services that the field
 * description names as the ones that did not pass.
 */
package com.huawei.bigdata.om.web.api.model.disaster.paircheck;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIDisasterSetPairCheckResponse {

    @ApiModelProperty("检查是否通过")
    private boolean passed;

    @ApiModelProperty("不通过服务列表")
    List<APIDisasterSetPairCheckService> services = new ArrayList<>();

    public boolean isPassed() {
        return passed;
    }

    public List<APIDisasterSetPairCheckService> getServices() {
        return services;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    /**
     * Replaces the list reference. Null is allowed, and a null list compares equal only to another
     * null list.
     */
    public void setServices(List<APIDisasterSetPairCheckService> services) {
        this.services = services;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof APIDisasterSetPairCheckResponse)) return false;
        final APIDisasterSetPairCheckResponse other = (APIDisasterSetPairCheckResponse) o;
        if (!other.canEqual((Object) this)) return false;
        // The flag is compared first, so a different pass result decides inequality before the
        // lists are walked.
        if (this.isPassed() != other.isPassed()) return false;
        final Object this$services = this.getServices();
        final Object other$services = other.getServices();
        if (this$services == null ? other$services != null : !this$services.equals(other$services)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof APIDisasterSetPairCheckResponse;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // With passed=true and an empty list, the hash is (1*59+79)*59+1 = 8143.
        result = result * PRIME + (this.isPassed() ? 79 : 97);
        final Object $services = this.getServices();
        result = result * PRIME + ($services == null ? 43 : $services.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIDisasterSetPairCheckResponse(passed=" + this.isPassed() + ", services=" + this.getServices() + ")";
    }
}
