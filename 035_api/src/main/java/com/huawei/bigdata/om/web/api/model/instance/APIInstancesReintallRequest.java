/*
 * Request to reinstall a set of instances identified by ID, with a flag choosing whether component
 * data directories are cleaned. Only these two fields take part in equals, hashCode and toString,
 * and each method reads them in the same order.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIInstancesReintallRequest {
    @ApiModelProperty(value = "实例ID列表", required = true)
    private List<Integer> instances = new ArrayList<>();

    @ApiModelProperty("是否清理组件数据目录")
    private boolean cleanupData;

    public List<Integer> getInstances() {
        return this.instances;
    }

    public boolean isCleanupData() {
        return this.cleanupData;
    }

    public void setInstances(List<Integer> instances) {
        this.instances = instances;
    }

    public void setCleanupData(boolean cleanupData) {
        this.cleanupData = cleanupData;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIInstancesReintallRequest)) {
            return false;
        }
        APIInstancesReintallRequest other = (APIInstancesReintallRequest) o;
        // Using the other object's canEqual keeps equality symmetric should a subclass override
        // canEqual.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$instances = getInstances();
        Object other$instances = other.getInstances();
        if (this$instances == null ? other$instances != null : !this$instances.equals(other$instances)) {
            return false;
        }
        if (isCleanupData() != other.isCleanupData()) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIInstancesReintallRequest;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $instances = getInstances();
        result = result * PRIME + ($instances == null ? 43 : $instances.hashCode());
        // Default request: the empty list gives 59+1 = 60, then cleanupData false adds 97 for
        // 60*59+97 = 3637. With cleanupData true the result is 3619 instead.
        result = result * PRIME + (isCleanupData() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        return "APIInstancesReintallRequest(instances=" + getInstances() + ", cleanupData=" + isCleanupData() + ")";
    }
}
