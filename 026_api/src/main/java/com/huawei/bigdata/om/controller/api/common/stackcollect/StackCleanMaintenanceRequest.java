/*
 * Holds the parameters of a stack clean in maintenance form: cluster and service ids, a service
 * name, a map from strings to string lists, a list of StackTypeEnum values, a save path and a flag
 * for also stopping continuous collection. All reference fields start null, and the setters store
 * the given objects as they are, so callers share the collections they pass in. equals, hashCode
 * and toString each walk all seven fields in declaration order.
 */
package com.huawei.bigdata.om.controller.api.common.stackcollect;

import java.util.List;
import java.util.Map;

public class StackCleanMaintenanceRequest {
    private int clusterId;
    private int serviceId;
    private String serviceName;
    /**
     * Equality compares this map by content. Key order does not matter, but the order inside each
     * value list does, because List.equals is order-sensitive.
     */
    private Map<String, List<String>> roleInstancesMap;
    /**
     * Unlike the list fields of StackCleanRequest, this one has no empty default, so readers must
     * allow for null when no setter ran.
     */
    private List<StackTypeEnum> stackTypes;
    private String stackFileSavePath;
    // 清理时一并停止持续采集
    private boolean cleanContinueCollect;

    public int getClusterId() {
        return clusterId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public Map<String, List<String>> getRoleInstancesMap() {
        return roleInstancesMap;
    }

    public List<StackTypeEnum> getStackTypes() {
        return stackTypes;
    }

    public String getStackFileSavePath() {
        return stackFileSavePath;
    }

    public boolean isCleanContinueCollect() {
        return cleanContinueCollect;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setRoleInstancesMap(Map<String, List<String>> roleInstancesMap) {
        this.roleInstancesMap = roleInstancesMap;
    }

    public void setStackTypes(List<StackTypeEnum> stackTypes) {
        this.stackTypes = stackTypes;
    }

    public void setStackFileSavePath(String stackFileSavePath) {
        this.stackFileSavePath = stackFileSavePath;
    }

    public void setCleanContinueCollect(boolean cleanContinueCollect) {
        this.cleanContinueCollect = cleanContinueCollect;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof StackCleanMaintenanceRequest)) return false;
        final StackCleanMaintenanceRequest other = (StackCleanMaintenanceRequest) o;
        // Checking other.canEqual(this) lets a subclass narrow which objects it accepts while
        // a.equals(b) and b.equals(a) still agree.
        if (!other.canEqual((Object) this)) return false;
        if (this.getClusterId() != other.getClusterId()) return false;
        if (this.getServiceId() != other.getServiceId()) return false;
        final Object this$serviceName = this.getServiceName();
        final Object other$serviceName = other.getServiceName();
        if (this$serviceName == null ? other$serviceName != null : !this$serviceName.equals(other$serviceName))
            return false;
        final Object this$roleInstancesMap = this.getRoleInstancesMap();
        final Object other$roleInstancesMap = other.getRoleInstancesMap();
        if (this$roleInstancesMap == null ? other$roleInstancesMap != null : !this$roleInstancesMap.equals(other$roleInstancesMap))
            return false;
        final Object this$stackTypes = this.getStackTypes();
        final Object other$stackTypes = other.getStackTypes();
        if (this$stackTypes == null ? other$stackTypes != null : !this$stackTypes.equals(other$stackTypes))
            return false;
        final Object this$stackFileSavePath = this.getStackFileSavePath();
        final Object other$stackFileSavePath = other.getStackFileSavePath();
        if (this$stackFileSavePath == null ? other$stackFileSavePath != null : !this$stackFileSavePath.equals(other$stackFileSavePath))
            return false;
        // The flag is compared last, after the object fields, but it still counts, so two requests
        // that differ only in this flag are unequal.
        if (this.isCleanContinueCollect() != other.isCleanContinueCollect()) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof StackCleanMaintenanceRequest;
    }

    /**
     * Each step multiplies by 59 and adds the next field. For clusterId 1 and serviceId 2 that
     * gives 1*59+1=60, then 60*59+2=3542, before the object fields follow. Nulls add 0, and large
     * values wrap silently on int overflow.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getClusterId();
        result = result * PRIME + this.getServiceId();
        final Object $serviceName = this.getServiceName();
        result = result * PRIME + ($serviceName == null ? 0 : $serviceName.hashCode());
        final Object $roleInstancesMap = this.getRoleInstancesMap();
        result = result * PRIME + ($roleInstancesMap == null ? 0 : $roleInstancesMap.hashCode());
        final Object $stackTypes = this.getStackTypes();
        result = result * PRIME + ($stackTypes == null ? 0 : $stackTypes.hashCode());
        final Object $stackFileSavePath = this.getStackFileSavePath();
        result = result * PRIME + ($stackFileSavePath == null ? 0 : $stackFileSavePath.hashCode());
        // True adds 79 and false adds 97. Both are nonzero, so a false flag still changes the hash
        // instead of looking like a null field.
        result = result * PRIME + (this.isCleanContinueCollect() ? 79 : 97);
        return result;
    }

    public String toString() {
        return "StackCleanMaintenanceRequest(clusterId=" + this.getClusterId() + ", serviceId=" + this.getServiceId() + ", serviceName=" + this.getServiceName() + ", roleInstancesMap=" + this.getRoleInstancesMap() + ", stackTypes=" + this.getStackTypes() + ", stackFileSavePath=" + this.getStackFileSavePath() + ", cleanContinueCollect=" + this.isCleanContinueCollect() + ")";
    }
}
