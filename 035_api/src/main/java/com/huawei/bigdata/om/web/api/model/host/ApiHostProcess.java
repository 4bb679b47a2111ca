/*
 * Describes one process running on a host for a service role: its name, status, PID, running time
 * and the log categories that apply to it. Status starts as ApiProcessStatus.UNKNOWN and the
 * category list starts empty, so neither is null on a freshly built object; every other field
 * starts null. Setters store whatever they receive without checks. equals, hashCode and toString
 * read all eleven fields through the getters in one fixed order, so they stay consistent with each
 * other.
 */
package com.huawei.bigdata.om.web.api.model.host;

import com.huawei.bigdata.om.web.api.model.command.ApiProcessStatus;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchSupportCategory;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 主机进程信息
 */
public class ApiHostProcess {
    @ApiModelProperty(value = "服务", required = true)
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
    @ApiModelProperty(value = "进程名称", required = true)
    private String processName;
    /**
     * Defaulted so that a process whose state was never set reports UNKNOWN rather than null.
     * setProcessStatus(null) still stores null, and equals then matches only another null status.
     */
    @ApiModelProperty(value = "进程状态", required = true)
    private ApiProcessStatus processStatus = ApiProcessStatus.UNKNOWN;
    /**
     * The PID is kept as text, so it is compared as a String: "0123" and "123" are different.
     */
    @ApiModelProperty(value = "PID", required = true)
    private String processId;
    /**
     * Free-form text; nothing in this class parses or validates its format.
     */
    @ApiModelProperty(value = "运行时间", required = true)
    private String runningTime;
    /**
     * Starts as an empty ArrayList, so callers can add categories through getCategorys() right
     * away. setCategorys replaces the list reference and may set it to null, after which
     * getCategorys() returns null.
     */
    @ApiModelProperty(value = "日志的模块列表")
    private List<APILogSearchSupportCategory> categorys = new ArrayList<>();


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

    public String getProcessName() {
        return processName;
    }

    public ApiProcessStatus getProcessStatus() {
        return processStatus;
    }

    public String getProcessId() {
        return processId;
    }

    public String getRunningTime() {
        return runningTime;
    }

    /**
     * Returns the field itself, not a copy. Adding or removing entries through the result changes
     * this object, including what equals and hashCode return for it.
     */
    public List<APILogSearchSupportCategory> getCategorys() {
        return categorys;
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

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProcessStatus(ApiProcessStatus processStatus) {
        this.processStatus = processStatus;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setRunningTime(String runningTime) {
        this.runningTime = runningTime;
    }

    /**
     * Stores the caller's list reference as is, so any later change the caller makes to that list
     * shows up in this object too.
     */
    public void setCategorys(List<APILogSearchSupportCategory> categorys) {
        this.categorys = categorys;
    }

    /**
     * Equal only when all eleven fields match, with nulls matching only nulls. categorys is
     * compared with List.equals, which needs the same elements in the same order: lists [a, b] and
     * [b, a] make two otherwise identical processes unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ApiHostProcess)) return false;
        ApiHostProcess other = (ApiHostProcess) o;
        // Checking the other object's canEqual keeps the result symmetric when a subclass narrows
        // which objects it may equal.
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
        Object this$processName = this.getProcessName();
        Object other$processName = other.getProcessName();
        if (this$processName == null ? other$processName != null : !this$processName.equals(other$processName))
            return false;
        Object this$processStatus = this.getProcessStatus();
        Object other$processStatus = other.getProcessStatus();
        if (this$processStatus == null ? other$processStatus != null : !this$processStatus.equals(other$processStatus))
            return false;
        Object this$processId = this.getProcessId();
        Object other$processId = other.getProcessId();
        if (this$processId == null ? other$processId != null : !this$processId.equals(other$processId)) return false;
        Object this$runningTime = this.getRunningTime();
        Object other$runningTime = other.getRunningTime();
        if (this$runningTime == null ? other$runningTime != null : !this$runningTime.equals(other$runningTime))
            return false;
        Object this$categorys = this.getCategorys();
        Object other$categorys = other.getCategorys();
        if (this$categorys == null ? other$categorys != null : !this$categorys.equals(other$categorys)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ApiHostProcess;
    }

    /**
     * Same fold as equals: start at 1, then result * 59 plus each field's hash, using 43 for null.
     * Because the category list hashes by its contents, changing that list after the object is
     * stored in a HashSet or used as a HashMap key leaves the object in the wrong bucket, and
     * lookups then miss it.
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
        Object $processName = this.getProcessName();
        result = result * PRIME + ($processName == null ? 43 : $processName.hashCode());
        Object $processStatus = this.getProcessStatus();
        result = result * PRIME + ($processStatus == null ? 43 : $processStatus.hashCode());
        Object $processId = this.getProcessId();
        result = result * PRIME + ($processId == null ? 43 : $processId.hashCode());
        Object $runningTime = this.getRunningTime();
        result = result * PRIME + ($runningTime == null ? 43 : $runningTime.hashCode());
        Object $categorys = this.getCategorys();
        result = result * PRIME + ($categorys == null ? 43 : $categorys.hashCode());
        return result;
    }

    /**
     * categorys is printed through the list's own toString, so a default object shows
     * "categorys=[]", while a null list shows "categorys=null".
     */
    public String toString() {
        return "ApiHostProcess(serviceName=" + this.getServiceName() + ", componentName=" + this.getComponentName() + ", displayName=" + this.getDisplayName() + ", roleId=" + this.getRoleId() + ", roleName=" + this.getRoleName() + ", instanceGroupName=" + this.getInstanceGroupName() + ", processName=" + this.getProcessName() + ", processStatus=" + this.getProcessStatus() + ", processId=" + this.getProcessId() + ", runningTime=" + this.getRunningTime() + ", categorys=" + this.getCategorys() + ")";
    }
}
