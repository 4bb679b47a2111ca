/*
 * Carries one service role's memory usage on a host as a plain data object, with the amount kept
 * as text and its unit starting as "kb". Swagger annotations document each field for the generated
 * API description. Getters and setters read and write the fields with no checks. equals, hashCode
 * and toString all read the same eight fields through the getters in one fixed order, so equal
 * objects always produce equal hashes and matching text.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

/**
 * 主机内存资源信息
 */
public class ApiHostMemoryResource {
    @ApiModelProperty("服务内部名称")
    private String serviceName;
    @ApiModelProperty("组件名称")
    private String componentName;
    @ApiModelProperty("服务展示名称")
    private String displayName;
    @ApiModelProperty("实例Id")
    private String roleId;
    @ApiModelProperty("实例名称")
    private String roleName;
    @ApiModelProperty("实例组名称")
    private String instanceGroupName;
    /**
     * The amount is a String, so nothing here parses it or checks its range. Under equals, "1024"
     * and "1024.0" are different values, and a null amount is accepted even though the annotation
     * marks it required.
     */
    @ApiModelProperty(value = "内存大小", required = true)
    private String memoryUsed;
    /**
     * Starts as "kb" so an object built without setMemoryUnit still reports a unit.
     * setMemoryUnit(null) clears it, and equals then matches only another object whose unit is
     * also null.
     */
    @ApiModelProperty(value = "内存单位", required = true)
    private String memoryUnit = "kb";

    public String getServiceName() {
        return serviceName;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getInstanceGroupName() {
        return instanceGroupName;
    }

    public String getMemoryUsed() {
        return memoryUsed;
    }

    public String getMemoryUnit() {
        return memoryUnit;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setInstanceGroupName(String instanceGroupName) {
        this.instanceGroupName = instanceGroupName;
    }

    public void setMemoryUsed(String memoryUsed) {
        this.memoryUsed = memoryUsed;
    }

    public void setMemoryUnit(String memoryUnit) {
        this.memoryUnit = memoryUnit;
    }

    /**
     * Equal only when all eight fields match pairwise. A pair matches when both sides are null or
     * when String.equals holds, and the first mismatch returns false without checking the rest.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ApiHostMemoryResource)) return false;
        ApiHostMemoryResource other = (ApiHostMemoryResource) o;
        // Asking the other object's canEqual keeps equality symmetric: if a subclass overrides
        // canEqual to reject plain ApiHostMemoryResource instances, comparison fails in both
        // directions instead of only one.
        if (!other.canEqual((Object) this)) return false;
        Object this$serviceName = this.getServiceName();
        Object other$serviceName = other.getServiceName();
        if (this$serviceName == null ? other$serviceName != null : !this$serviceName.equals(other$serviceName))
            return false;
        Object this$componentName = this.getComponentName();
        Object other$componentName = other.getComponentName();
        if (this$componentName == null ? other$componentName != null : !this$componentName.equals(other$componentName))
            return false;
        Object this$displayName = this.getDisplayName();
        Object other$displayName = other.getDisplayName();
        if (this$displayName == null ? other$displayName != null : !this$displayName.equals(other$displayName))
            return false;
        Object this$roleId = this.getRoleId();
        Object other$roleId = other.getRoleId();
        if (this$roleId == null ? other$roleId != null : !this$roleId.equals(other$roleId)) return false;
        Object this$roleName = this.getRoleName();
        Object other$roleName = other.getRoleName();
        if (this$roleName == null ? other$roleName != null : !this$roleName.equals(other$roleName)) return false;
        Object this$instanceGroupName = this.getInstanceGroupName();
        Object other$instanceGroupName = other.getInstanceGroupName();
        if (this$instanceGroupName == null ? other$instanceGroupName != null : !this$instanceGroupName.equals(other$instanceGroupName))
            return false;
        Object this$memoryUsed = this.getMemoryUsed();
        Object other$memoryUsed = other.getMemoryUsed();
        if (this$memoryUsed == null ? other$memoryUsed != null : !this$memoryUsed.equals(other$memoryUsed))
            return false;
        Object this$memoryUnit = this.getMemoryUnit();
        Object other$memoryUnit = other.getMemoryUnit();
        if (this$memoryUnit == null ? other$memoryUnit != null : !this$memoryUnit.equals(other$memoryUnit))
            return false;
        return true;
    }

    /**
     * Accepts this class and any subclass. equals calls it on the other object, not on this one.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ApiHostMemoryResource;
    }

    /**
     * Folds the fields in the same order equals checks them: start at 1, then result = result * 59
     * + fieldHash, using 43 for a null field. Keeping the fields identical to those in equals is
     * what makes equal objects hash alike, and int overflow simply wraps around.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $serviceName = this.getServiceName();
        result = result * PRIME + ($serviceName == null ? 43 : $serviceName.hashCode());
        Object $componentName = this.getComponentName();
        result = result * PRIME + ($componentName == null ? 43 : $componentName.hashCode());
        Object $displayName = this.getDisplayName();
        result = result * PRIME + ($displayName == null ? 43 : $displayName.hashCode());
        Object $roleId = this.getRoleId();
        result = result * PRIME + ($roleId == null ? 43 : $roleId.hashCode());
        Object $roleName = this.getRoleName();
        result = result * PRIME + ($roleName == null ? 43 : $roleName.hashCode());
        Object $instanceGroupName = this.getInstanceGroupName();
        result = result * PRIME + ($instanceGroupName == null ? 43 : $instanceGroupName.hashCode());
        Object $memoryUsed = this.getMemoryUsed();
        result = result * PRIME + ($memoryUsed == null ? 43 : $memoryUsed.hashCode());
        Object $memoryUnit = this.getMemoryUnit();
        result = result * PRIME + ($memoryUnit == null ? 43 : $memoryUnit.hashCode());
        return result;
    }

    /**
     * Builds the text from the getters, so a null field prints as "null" and a default unit prints
     * as "kb". The fields appear in the same order as in equals.
     */
    public String toString() {
        return "ApiHostMemoryResource(serviceName=" + this.getServiceName() + ", componentName=" + this.getComponentName() + ", displayName=" + this.getDisplayName() + ", roleId=" + this.getRoleId() + ", roleName=" + this.getRoleName() + ", instanceGroupName=" + this.getInstanceGroupName() + ", memoryUsed=" + this.getMemoryUsed() + ", memoryUnit=" + this.getMemoryUnit() + ")";
    }
}
