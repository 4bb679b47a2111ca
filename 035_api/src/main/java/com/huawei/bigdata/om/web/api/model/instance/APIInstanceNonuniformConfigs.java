/*
 * Holds a list of per-instance nonuniform configuration entries alongside a separate total count,
 * as a Swagger-described API model. The count is set on its own through setTotalCount and is never
 * derived from the list size. equals, canEqual and hashCode all work over the same two fields, so
 * equal objects hash alike.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIInstanceNonuniformConfigs {

    @ApiModelProperty("实例差异化总个数")
    private int totalCount;

    @ApiModelProperty("实例差异化配置项列表")
    private List<APIInstanceNonuniformConfig> instanceNonuniformConfigs = new ArrayList<>();

    public int getTotalCount() {
        return totalCount;
    }

    public List<APIInstanceNonuniformConfig> getInstanceNonuniformConfigs() {
        return instanceNonuniformConfigs;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setInstanceNonuniformConfigs(List<APIInstanceNonuniformConfig> instanceNonuniformConfigs) {
        this.instanceNonuniformConfigs = instanceNonuniformConfigs;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIInstanceNonuniformConfigs)) {
            return false;
        }
        APIInstanceNonuniformConfigs other = (APIInstanceNonuniformConfigs) o;
        // Asking the other side's canEqual keeps equality symmetric when a subclass overrides
        // canEqual to reject plain instances of this class.
        if (!other.canEqual(this)) {
            return false;
        }
        if (getTotalCount() != other.getTotalCount()) {
            return false;
        }
        Object thisInstanceNonuniformConfigs = getInstanceNonuniformConfigs();
        Object otherInstanceNonuniformConfigs = other.getInstanceNonuniformConfigs();
        if (thisInstanceNonuniformConfigs == null ? otherInstanceNonuniformConfigs != null
                : !thisInstanceNonuniformConfigs.equals(otherInstanceNonuniformConfigs)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIInstanceNonuniformConfigs;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + getTotalCount();
        Object instanceNonuniformConfigs = getInstanceNonuniformConfigs();
        // Worked example: totalCount 2 and an empty list give 1*59+2 = 61, then 61*59+1 = 3600,
        // since an empty List hashes to 1. A null list adds 43 instead, giving 3642.
        result = result * PRIME + (instanceNonuniformConfigs == null ? 43 : instanceNonuniformConfigs.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIInstanceNonuniformConfigs(totalCount=" + getTotalCount() + ", instanceNonuniformConfigs="
                + getInstanceNonuniformConfigs() + ")";
    }
}
