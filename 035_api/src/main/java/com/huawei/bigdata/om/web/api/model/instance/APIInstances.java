/*
 * Wraps a list of APIInstance results with a total count for API responses. The count is set
 * independently and is never computed from the list. Equality and hashing both use the list first
 * and then the count, in matching order.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIInstances {

    @ApiModelProperty("实例列表")
    private List<APIInstance> instances = new ArrayList<>();

    @ApiModelProperty("总数")
    private int totalCount;

    public List<APIInstance> getInstances() {
        return instances;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setInstances(List<APIInstance> instances) {
        this.instances = instances;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIInstances)) {
            return false;
        }
        APIInstances other = (APIInstances) o;
        // Delegating to the other object's canEqual keeps a.equals(b) and b.equals(a) in agreement
        // if a subclass narrows canEqual.
        if (!other.canEqual(this)) {
            return false;
        }
        Object thisInstances = getInstances();
        Object otherInstances = other.getInstances();
        if (thisInstances == null ? otherInstances != null : !thisInstances.equals(otherInstances)) {
            return false;
        }
        if (getTotalCount() != other.getTotalCount()) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIInstances;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object instances = getInstances();
        result = result * PRIME + (instances == null ? 43 : instances.hashCode());
        // Default object: the empty list gives 59+1 = 60, then count 0 gives 60*59+0 = 3540. The
        // int arithmetic wraps silently on overflow.
        result = result * PRIME + getTotalCount();
        return result;
    }

    @Override
    public String toString() {
        return "APIInstances(instances=" + getInstances() + ", totalCount=" + getTotalCount() + ")";
    }
}
