/*
 * Request body for a rolling restart aimed at specific instances, adding a required list of
 * instance IDs to the fields inherited from APIRollingRestartRequest. Its equals, canEqual and
 * hashCode read only the instances list declared in this class.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import com.huawei.bigdata.om.web.api.model.config.APIRollingRestartRequest;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIInstanceRollingRestartRequest extends APIRollingRestartRequest {
    @ApiModelProperty(value = "实例ID列表", required = true)
    private List<Integer> instances = new ArrayList<>();

    public List<Integer> getInstances() {
        return instances;
    }

    public void setInstances(List<Integer> instances) {
        this.instances = instances;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIInstanceRollingRestartRequest)) {
            return false;
        }
        APIInstanceRollingRestartRequest other = (APIInstanceRollingRestartRequest) o;
        if (!other.canEqual(this)) {
            return false;
        }
        Object thisInstances = getInstances();
        Object otherInstances = other.getInstances();
        if (thisInstances == null ? otherInstances != null : !thisInstances.equals(otherInstances)) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof APIInstanceRollingRestartRequest;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object instances = getInstances();
        // A null list contributes 43 and an empty one 1, so a default object hashes to 59+1 = 60.
        result = result * PRIME + (instances == null ? 43 : instances.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIInstanceRollingRestartRequest(instances=" + getInstances() + ")";
    }
}
