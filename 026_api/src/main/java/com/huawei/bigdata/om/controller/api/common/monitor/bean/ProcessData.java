/*
 * A Serializable record, bound to XML by field, that describes one process: the role, component,
 * display, instance group, instance id and service it belongs to, plus the process name, status,
 * id and running time. It has only accessors and no behaviour beyond them. equals, hashCode and
 * toString each cover all ten fields, so two objects that are equal also hash alike. equals calls
 * canEqual on the other object, so a subclass can refuse equality with the base class and
 * comparisons in both directions still agree.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import com.huawei.bigdata.om.controller.api.common.process.ProcessOperationalState;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 进程返回实体类
 */
@XmlRootElement(name = "ProcessData")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessData implements Serializable {

    private String roleName;

    private String componentName;

    private String displayName;

    /**
     * 实例名子
     */
    private String instanceGroupName;

    /**
     * This is a primitive that reads as 0 until it is set, so "never set" cannot be told apart
     * from an id of 0.
     */
    private int instanceId;

    private String serviceName;

    /**
     * 进程名
     */
    private String processName;

    /**
     * 进程状态
     */
    private ProcessOperationalState processStatus = ProcessOperationalState.UNKNOWN;

    /**
     * 进程id
     */
    private String processId;

    /**
     * 进程运行时间
     */
    private String runningTime;

    public String getRoleName() {
        return roleName;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getInstanceGroupName() {
        return instanceGroupName;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getProcessName() {
        return processName;
    }

    public ProcessOperationalState getProcessStatus() {
        return processStatus;
    }

    public String getProcessId() {
        return processId;
    }

    public String getRunningTime() {
        return runningTime;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setInstanceGroupName(String instanceGroupName) {
        this.instanceGroupName = instanceGroupName;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * null is accepted and replaces the UNKNOWN default. equals and hashCode treat a null status
     * like any other null field.
     */
    public void setProcessStatus(ProcessOperationalState processStatus) {
        this.processStatus = processStatus;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setRunningTime(String runningTime) {
        this.runningTime = runningTime;
    }

    @Override
    public boolean equals(Object o) {
        // A reference to itself is equal without any field checks.
        if (o == this) return true;
        if (!(o instanceof ProcessData)) return false;
        ProcessData other = (ProcessData)o;
        // If a subclass's canEqual rejects ProcessData, this returns false, so base.equals(sub)
        // matches sub.equals(base).
        if (!other.canEqual(this)) return false;
        // Each reference field follows the same rule: both null counts as a match, exactly one
        // null is a mismatch, and otherwise the field's own equals decides.
        Object this$roleName = getRoleName(), other$roleName = other.getRoleName();
        if (this$roleName == null ? other$roleName != null : !this$roleName.equals(other$roleName)) return false;
        Object this$componentName = getComponentName(), other$componentName = other.getComponentName();
        if (this$componentName == null ? other$componentName != null : !this$componentName.equals(other$componentName))
            return false;
        Object this$displayName = getDisplayName(), other$displayName = other.getDisplayName();
        if (this$displayName == null ? other$displayName != null : !this$displayName.equals(other$displayName))
            return false;
        Object this$instanceGroupName = getInstanceGroupName(), other$instanceGroupName = other.getInstanceGroupName();
        if (this$instanceGroupName == null ? other$instanceGroupName != null : !this$instanceGroupName.equals(other$instanceGroupName))
            return false;
        // The only primitive field, so it is compared by value with !=.
        if (getInstanceId() != other.getInstanceId()) return false;
        Object this$serviceName = getServiceName(), other$serviceName = other.getServiceName();
        if (this$serviceName == null ? other$serviceName != null : !this$serviceName.equals(other$serviceName))
            return false;
        Object this$processName = getProcessName(), other$processName = other.getProcessName();
        if (this$processName == null ? other$processName != null : !this$processName.equals(other$processName))
            return false;
        Object this$processStatus = getProcessStatus(), other$processStatus = other.getProcessStatus();
        if (this$processStatus == null ? other$processStatus != null : !this$processStatus.equals(other$processStatus))
            return false;
        Object this$processId = getProcessId(), other$processId = other.getProcessId();
        if (this$processId == null ? other$processId != null : !this$processId.equals(other$processId)) return false;
        Object this$runningTime = getRunningTime(), other$runningTime = other.getRunningTime();
        if (this$runningTime == null ? other$runningTime != null : !this$runningTime.equals(other$runningTime))
            return false;
        // This is reached only after all ten fields have matched.
        return true;
    }

    /**
     * Subclasses override this to narrow which objects they may equal. This class accepts any
     * ProcessData.
     */
    protected boolean canEqual(Object other) {
        return (other instanceof ProcessData);
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        // The hash starts at 1, and for each field in the order equals uses it multiplies by 59
        // and then adds the field's hash, or 43 for null. For example, a null roleName gives
        // 1*59+43 = 102, and a null componentName then gives 102*59+43 = 6061. Later steps
        // overflow int and wrap, which is harmless for a hash.
        int result = 1;
        Object $roleName = getRoleName();
        result = result * 59 + (($roleName == null) ? 43 : $roleName.hashCode());
        Object $componentName = getComponentName();
        result = result * 59 + (($componentName == null) ? 43 : $componentName.hashCode());
        Object $displayName = getDisplayName();
        result = result * 59 + (($displayName == null) ? 43 : $displayName.hashCode());
        Object $instanceGroupName = getInstanceGroupName();
        result = result * 59 + (($instanceGroupName == null) ? 43 : $instanceGroupName.hashCode());
        // The int id is added as is, so an id of 0 only multiplies the running result by 59.
        result = result * 59 + getInstanceId();
        Object $serviceName = getServiceName();
        result = result * 59 + (($serviceName == null) ? 43 : $serviceName.hashCode());
        Object $processName = getProcessName();
        result = result * 59 + (($processName == null) ? 43 : $processName.hashCode());
        Object $processStatus = getProcessStatus();
        result = result * 59 + (($processStatus == null) ? 43 : $processStatus.hashCode());
        Object $processId = getProcessId();
        result = result * 59 + (($processId == null) ? 43 : $processId.hashCode());
        Object $runningTime = getRunningTime();
        result = result * 59 + (($runningTime == null) ? 43 : $runningTime.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Builds the text through the getters, so it shows the same values that equals compares.
        return "ProcessData(roleName=" + getRoleName() + ", componentName=" + getComponentName() + ", displayName=" + getDisplayName() + ", instanceGroupName=" + getInstanceGroupName() + ", instanceId=" + getInstanceId() + ", serviceName=" + getServiceName() + ", processName=" + getProcessName() + ", processStatus=" + getProcessStatus() + ", processId=" + getProcessId() + ", runningTime=" + getRunningTime() + ")";
    }
}
