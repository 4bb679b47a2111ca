/*
 * Mutable data holder that describes one service to the web API: its internal name, component
 * name, display name, roles, running status, configuration status and maintenance mode. Swagger
 * reads the property annotations for the API docs. Until a setter is called, the role list is
 * empty, both statuses are UNKNOWN and maintenance mode is OFF, while the three names stay null.
 * equals and hashCode use the same seven properties, read through the getters, and both accept
 * nulls. canEqual lets a subclass keep equality symmetric.
 */
package com.huawei.bigdata.om.web.api.model.service;

import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationStatus;
import com.huawei.bigdata.om.web.api.model.role.APILightRole;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APILightService {
    @ApiModelProperty(value = "服务内部名称")
    private String name;

    @ApiModelProperty(value = "组件名称")
    private String componentName;

    @ApiModelProperty(value = "服务展示名称")
    private String displayName;

    @ApiModelProperty(value = "角色列表")
    private List<APILightRole> roleList = new ArrayList<>();

    @ApiModelProperty(value = "运行状态")
    private APIServiceRunningStatus runningStatus = APIServiceRunningStatus.UNKNOWN;

    @ApiModelProperty(value = "配置状态")
    private APIConfigurationStatus configStatus = APIConfigurationStatus.UNKNOWN;

    @ApiModelProperty(value = "维护模式")
    private APIMaintenanceMode maintenanceMode = APIMaintenanceMode.OFF;

    public APILightService() {
    }

    public String getName() {
        return this.name;
    }

    public String getComponentName() {
        return this.componentName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public List<APILightRole> getRoleList() {
        return this.roleList;
    }

    public APIServiceRunningStatus getRunningStatus() {
        return this.runningStatus;
    }

    public APIConfigurationStatus getConfigStatus() {
        return this.configStatus;
    }

    public APIMaintenanceMode getMaintenanceMode() {
        return this.maintenanceMode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setRoleList(List<APILightRole> roleList) {
        // Stores the given reference as is. A null here is allowed, and equals, hashCode and
        // toString all handle it.
        this.roleList = roleList;
    }

    public void setRunningStatus(APIServiceRunningStatus runningStatus) {
        this.runningStatus = runningStatus;
    }

    public void setConfigStatus(APIConfigurationStatus configStatus) {
        this.configStatus = configStatus;
    }

    public void setMaintenanceMode(APIMaintenanceMode maintenanceMode) {
        this.maintenanceMode = maintenanceMode;
    }

    @Override
    public boolean equals(Object o) {
        // Same instance: equal without comparing any fields.
        if (o == this) {
            return true;
        }
        if (!(o instanceof APILightService)) {
            return false;
        }
        final APILightService other = (APILightService) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual to
        // require its own type then compares unequal to a plain APILightService in both
        // directions.
        if (!other.canEqual((Object) this)) {
            return false;
        }
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        // Null-safe comparison, used for every property: two nulls match, one null against a value
        // does not, otherwise the value's equals decides.
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) {
            return false;
        }
        final Object this$componentName = this.getComponentName();
        final Object other$componentName = other.getComponentName();
        if (this$componentName == null ? other$componentName != null : !this$componentName.equals(other$componentName)) {
            return false;
        }
        final Object this$displayName = this.getDisplayName();
        final Object other$displayName = other.getDisplayName();
        if (this$displayName == null ? other$displayName != null : !this$displayName.equals(other$displayName)) {
            return false;
        }
        final Object this$roleList = this.getRoleList();
        final Object other$roleList = other.getRoleList();
        // Uses List.equals, so both lists need the same elements in the same order; the element
        // type's equals decides each pair.
        if (this$roleList == null ? other$roleList != null : !this$roleList.equals(other$roleList)) {
            return false;
        }
        final Object this$runningStatus = this.getRunningStatus();
        final Object other$runningStatus = other.getRunningStatus();
        if (this$runningStatus == null ? other$runningStatus != null : !this$runningStatus.equals(other$runningStatus)) {
            return false;
        }
        final Object this$configStatus = this.getConfigStatus();
        final Object other$configStatus = other.getConfigStatus();
        if (this$configStatus == null ? other$configStatus != null : !this$configStatus.equals(other$configStatus)) {
            return false;
        }
        final Object this$maintenanceMode = this.getMaintenanceMode();
        final Object other$maintenanceMode = other.getMaintenanceMode();
        if (this$maintenanceMode == null ? other$maintenanceMode != null : !this$maintenanceMode.equals(other$maintenanceMode)) {
            return false;
        }
        // All seven properties matched.
        return true;
    }

    /**
     * A subclass that adds fields should override this to accept only its own type, so equals
     * stays symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof APILightService;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each property in declaration order, multiplies by 59 and adds the
        // property's hash, or 43 when it is null. Example: with a null name, the first step gives
        // 1 * 59 + 43 = 102.
        final int PRIME = 59;
        int result = 1;
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $componentName = this.getComponentName();
        result = result * PRIME + ($componentName == null ? 43 : $componentName.hashCode());
        final Object $displayName = this.getDisplayName();
        result = result * PRIME + ($displayName == null ? 43 : $displayName.hashCode());
        final Object $roleList = this.getRoleList();
        // The list's hash depends on its elements. Changing the list after this object is stored
        // in a hash-based collection moves it to a different bucket.
        result = result * PRIME + ($roleList == null ? 43 : $roleList.hashCode());
        final Object $runningStatus = this.getRunningStatus();
        // Enum hash codes come from Object.hashCode, so the total can differ between JVM runs. It
        // is not suitable for persisting.
        result = result * PRIME + ($runningStatus == null ? 43 : $runningStatus.hashCode());
        final Object $configStatus = this.getConfigStatus();
        result = result * PRIME + ($configStatus == null ? 43 : $configStatus.hashCode());
        final Object $maintenanceMode = this.getMaintenanceMode();
        result = result * PRIME + ($maintenanceMode == null ? 43 : $maintenanceMode.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Builds a text of the form APILightService(name=..., ...) with all seven properties. It
        // prints the role list through List.toString and prints null properties as "null".
        return "APILightService(name=" + this.getName() + ", componentName=" + this.getComponentName() + ", displayName="
                + this.getDisplayName() + ", roleList=" + this.getRoleList() + ", runningStatus=" + this.getRunningStatus()
                + ", configStatus=" + this.getConfigStatus() + ", maintenanceMode=" + this.getMaintenanceMode() + ")";
    }
}
