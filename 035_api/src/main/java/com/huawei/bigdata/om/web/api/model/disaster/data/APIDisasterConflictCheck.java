/*
 * Request body for checking several services at once for conflicts, together with the protect
 * group being edited. Instances are filled through the no-argument constructor and the setters.
 * equals, hashCode and toString all read through the getters, so the three stay consistent with
 * each other.
 */
package com.huawei.bigdata.om.web.api.model.disaster.data;

import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectService;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIDisasterConflictCheck {

    @ApiModelProperty("检查的服务")
    private List<APIDisasterProtectService> services;

    @ApiModelProperty("保护组ID，修改保护组时填写。新建保护组时填无效值0")
    private long groupId;

    /**
     * Starts with an empty list rather than null, so getServices on a fresh object can be iterated
     * or appended to without a null check; setServices may still put null back, and equals and
     * hashCode cope with that.
     */
    public APIDisasterConflictCheck() {
        this.services = new ArrayList<>();
    }

    public List<APIDisasterProtectService> getServices() {
        return this.services;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public void setServices(List<APIDisasterProtectService> services) {
        this.services = services;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof APIDisasterConflictCheck)) return false;
        APIDisasterConflictCheck other = (APIDisasterConflictCheck) o;
        if (!other.canEqual((Object) this)) return false;
        Object this$services = this.getServices();
        Object other$services = other.getServices();
        if (this$services == null ? other$services != null : !this$services.equals(other$services))
            return false;
        if (this.getGroupId() != other.getGroupId()) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIDisasterConflictCheck;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $services = this.getServices();
        // A null list adds 43, while a list adds its element-wise hash. Example: services null and
        // groupId 0 give 1*59+43 = 102, then 102*59+0 = 6018.
        result = result * PRIME + ($services == null ? 43 : $services.hashCode());
        long $groupId = this.getGroupId();
        result = result * PRIME + (int) ($groupId >>> 32 ^ $groupId);
        return result;
    }

    @Override
    public String toString() {
        return "APIDisasterConflictCheck(services=" + this.getServices() + ", groupId=" + this.getGroupId() + ")";
    }
}
