/*
 * Holds the parameters for starting stack collection in maintenance form: cluster, service, a
 * string-to-string-list map and the stack types. It also carries the settings continueCollect,
 * collectInterval, runTime, stackFileSizeLimit, stackFileCount, useLive, stackFileSavePath and
 * collectTimeout. It is a plain mutable holder with no validation, so zero, negative or null
 * values pass through as given. equals, hashCode and toString all cover the thirteen fields in
 * declaration order, so a single difference, even in collectTimeout, makes two requests unequal.
 */
package com.huawei.bigdata.om.controller.api.common.stackcollect;

import java.util.List;
import java.util.Map;

public class StackCollectMaintenanceRequest {
    private int clusterId;
    private int serviceId;
    private String serviceName;
    /**
     * The map is compared by content: key order does not matter, but the order within each value
     * list does. The setter stores the caller's map itself, so later changes to that map show
     * through this request.
     */
    private Map<String, List<String>> roleInstancesMap;
    private List<StackTypeEnum> stackTypes;
    /**
     * Primitive fields default to 0 or false, so a request built without setters has
     * continueCollect off and every numeric setting at 0. Nothing here tells an unset value from
     * an explicit 0.
     */
    private boolean continueCollect;
    private int collectInterval;
    private int runTime;
    private int stackFileSizeLimit;
    private int stackFileCount;
    private boolean useLive;
    private String stackFileSavePath;
    /**
     * Declared after stackFileSavePath, so it is the last field folded into hashCode and the last
     * one checked in equals.
     */
    private int collectTimeout;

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

    public boolean isContinueCollect() {
        return continueCollect;
    }

    public int getCollectInterval() {
        return collectInterval;
    }

    public int getRunTime() {
        return runTime;
    }

    public int getStackFileSizeLimit() {
        return stackFileSizeLimit;
    }

    public int getStackFileCount() {
        return stackFileCount;
    }

    public boolean isUseLive() {
        return useLive;
    }

    public String getStackFileSavePath() {
        return stackFileSavePath;
    }

    public int getCollectTimeout() {
        return collectTimeout;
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

    public void setContinueCollect(boolean continueCollect) {
        this.continueCollect = continueCollect;
    }

    public void setCollectInterval(int collectInterval) {
        this.collectInterval = collectInterval;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public void setStackFileSizeLimit(int stackFileSizeLimit) {
        this.stackFileSizeLimit = stackFileSizeLimit;
    }

    public void setStackFileCount(int stackFileCount) {
        this.stackFileCount = stackFileCount;
    }

    public void setUseLive(boolean useLive) {
        this.useLive = useLive;
    }

    public void setStackFileSavePath(String stackFileSavePath) {
        this.stackFileSavePath = stackFileSavePath;
    }

    public void setCollectTimeout(int collectTimeout) {
        this.collectTimeout = collectTimeout;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof StackCollectMaintenanceRequest)) return false;
        final StackCollectMaintenanceRequest other = (StackCollectMaintenanceRequest) o;
        // Consulting the other object's canEqual lets a subclass refuse a match with a base
        // instance while equals stays symmetric.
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
        // The seven primitive settings are compared with != and need exact matches. Their place
        // between stackTypes and stackFileSavePath only affects how early a mismatch returns
        // false.
        if (this.isContinueCollect() != other.isContinueCollect()) return false;
        if (this.getCollectInterval() != other.getCollectInterval()) return false;
        if (this.getRunTime() != other.getRunTime()) return false;
        if (this.getStackFileSizeLimit() != other.getStackFileSizeLimit()) return false;
        if (this.getStackFileCount() != other.getStackFileCount()) return false;
        if (this.isUseLive() != other.isUseLive()) return false;
        final Object this$stackFileSavePath = this.getStackFileSavePath();
        final Object other$stackFileSavePath = other.getStackFileSavePath();
        if (this$stackFileSavePath == null ? other$stackFileSavePath != null : !this$stackFileSavePath.equals(other$stackFileSavePath))
            return false;
        if (this.getCollectTimeout() != other.getCollectTimeout()) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof StackCollectMaintenanceRequest;
    }

    /**
     * Starts at 1 and, for each field, multiplies by 59 and adds the field's value. Nulls add 0,
     * and booleans add 79 for true and 97 for false. With clusterId 1 and serviceId 2 the first
     * steps give 60 and 3542; values beyond int range wrap silently as the thirteen fields are
     * folded in.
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
        // Booleans map to 79 and 97 rather than 1 and 0, so false still shifts the hash and
        // differs from a null field's 0.
        result = result * PRIME + (this.isContinueCollect() ? 79 : 97);
        result = result * PRIME + this.getCollectInterval();
        result = result * PRIME + this.getRunTime();
        result = result * PRIME + this.getStackFileSizeLimit();
        result = result * PRIME + this.getStackFileCount();
        result = result * PRIME + (this.isUseLive() ? 79 : 97);
        final Object $stackFileSavePath = this.getStackFileSavePath();
        result = result * PRIME + ($stackFileSavePath == null ? 0 : $stackFileSavePath.hashCode());
        result = result * PRIME + this.getCollectTimeout();
        return result;
    }

    /**
     * Prints every field, including the map and list through their own toString, so the output
     * grows with the number of entries.
     */
    public String toString() {
        return "StackCollectMaintenanceRequest(clusterId=" + this.getClusterId() + ", serviceId=" + this.getServiceId() + ", serviceName=" + this.getServiceName() + ", roleInstancesMap=" + this.getRoleInstancesMap() + ", stackTypes=" + this.getStackTypes() + ", continueCollect=" + this.isContinueCollect() + ", collectInterval=" + this.getCollectInterval() + ", runTime=" + this.getRunTime() + ", stackFileSizeLimit=" + this.getStackFileSizeLimit() + ", stackFileCount=" + this.getStackFileCount() + ", useLive=" + this.isUseLive() + ", stackFileSavePath=" + this.getStackFileSavePath() + ", collectTimeout=" + this.getCollectTimeout() + ")";
    }
}
