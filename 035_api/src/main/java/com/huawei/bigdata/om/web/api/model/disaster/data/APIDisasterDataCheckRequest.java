/*
 * Request body that asks for the data of one service to be checked against a protect group. It is
 * the single-service counterpart of the conflict-check bean, and equals and hashCode cover both of
 * its fields.
 */
package com.huawei.bigdata.om.web.api.model.disaster.data;

import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectService;

import io.swagger.annotations.ApiModelProperty;

public class APIDisasterDataCheckRequest {

    /**
     * Unlike groupId, this field has no private modifier, so other classes in this package can
     * read or assign it directly; it starts null because no constructor sets it.
     */
    @ApiModelProperty("待检查的数据")
    APIDisasterProtectService service;

    @ApiModelProperty("保护组ID，修改保护组时填写。新建保护组时填无效值0")
    private long groupId;

    public APIDisasterProtectService getService() {
        return this.service;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public void setService(APIDisasterProtectService service) {
        this.service = service;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof APIDisasterDataCheckRequest)) return false;
        APIDisasterDataCheckRequest other = (APIDisasterDataCheckRequest) o;
        if (!other.canEqual((Object) this)) return false;
        Object this$service = this.getService();
        Object other$service = other.getService();
        if (this$service == null ? other$service != null : !this$service.equals(other$service))
            return false;
        if (this.getGroupId() != other.getGroupId()) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIDisasterDataCheckRequest;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $service = this.getService();
        result = result * PRIME + ($service == null ? 43 : $service.hashCode());
        long $groupId = this.getGroupId();
        // Folds the 64-bit id into an int by XOR of its high and low halves, so ids above the int
        // range still count fully; for example 0x100000001 gives 1 ^ 0x100000001 = 0x100000000,
        // which casts to 0.
        result = result * PRIME + (int) ($groupId >>> 32 ^ $groupId);
        return result;
    }

    @Override
    public String toString() {
        return "APIDisasterDataCheckRequest(service=" + this.getService() + ", groupId=" + this.getGroupId() + ")";
    }
}
