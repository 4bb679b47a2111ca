/*
 * Reports whether a host supports upgrade, whether it upgrades concurrently, and a detail message
 * for errors. The two enum fields travel in JSON under upgrade_type and concurrent_type, while
 * detail keeps its own name. Equality, hashing and toString cover all three fields, and any of
 * them may be null because none has a default.
 */
package com.huawei.bigdata.om.web.api.model.config;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

public class APIUpgradePolicy {
    /**
     * Jackson treats the field, getter and setter of one property as a unit, so this rename
     * applies when the object is written out as well as when it is read.
     */
    @JsonProperty("upgrade_type")
    @ApiModelProperty("是否支持升级")
    private APIHostUpgradePolicy supportUpgrade;

    @JsonProperty("concurrent_type")
    @ApiModelProperty("是否并发升级")
    private APIHostConcurrentUpgradePolicy supportConcurrentOperations;

    @ApiModelProperty("错误信息")
    private String detail;

    public APIHostUpgradePolicy getSupportUpgrade() {
        return supportUpgrade;
    }

    public APIHostConcurrentUpgradePolicy getSupportConcurrentOperations() {
        return supportConcurrentOperations;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Repeating the JSON name on the setter keeps reading bound to upgrade_type. With default
     * Jackson settings the value must spell a constant such as SUPPORTS_UPGRADE exactly, or
     * reading fails.
     */
    @JsonProperty("upgrade_type")
    public void setSupportUpgrade(APIHostUpgradePolicy supportUpgrade) {
        this.supportUpgrade = supportUpgrade;
    }

    /**
     * Binds reading to concurrent_type in the same way, and the JSON text must name PARALLELISM or
     * SERIAL.
     */
    @JsonProperty("concurrent_type")
    public void setSupportConcurrentOperations(APIHostConcurrentUpgradePolicy supportConcurrentOperations) {
        this.supportConcurrentOperations = supportConcurrentOperations;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @java.lang.Override
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof APIUpgradePolicy)) return false;
        final APIUpgradePolicy other = (APIUpgradePolicy) o;
        if (!other.canEqual((java.lang.Object) this)) return false;
        final java.lang.Object this$supportUpgrade = this.getSupportUpgrade();
        final java.lang.Object other$supportUpgrade = other.getSupportUpgrade();
        if (this$supportUpgrade == null ? other$supportUpgrade != null : !this$supportUpgrade.equals(other$supportUpgrade))
            return false;
        final java.lang.Object this$supportConcurrentOperations = this.getSupportConcurrentOperations();
        final java.lang.Object other$supportConcurrentOperations = other.getSupportConcurrentOperations();
        if (this$supportConcurrentOperations == null ? other$supportConcurrentOperations != null : !this$supportConcurrentOperations.equals(other$supportConcurrentOperations))
            return false;
        final java.lang.Object this$detail = this.getDetail();
        final java.lang.Object other$detail = other.getDetail();
        if (this$detail == null ? other$detail != null : !this$detail.equals(other$detail)) return false;
        return true;
    }

    protected boolean canEqual(final java.lang.Object other) {
        return other instanceof APIUpgradePolicy;
    }

    /**
     * Enum hash codes are based on identity, so this result can differ between JVM runs even for
     * equal objects. With all three fields null it is 102, then 6061, then 357642.
     */
    @java.lang.Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final java.lang.Object $supportUpgrade = this.getSupportUpgrade();
        result = result * PRIME + ($supportUpgrade == null ? 43 : $supportUpgrade.hashCode());
        final java.lang.Object $supportConcurrentOperations = this.getSupportConcurrentOperations();
        result = result * PRIME + ($supportConcurrentOperations == null ? 43 : $supportConcurrentOperations.hashCode());
        final java.lang.Object $detail = this.getDetail();
        result = result * PRIME + ($detail == null ? 43 : $detail.hashCode());
        return result;
    }

    @java.lang.Override
    public java.lang.String toString() {
        return "APIUpgradePolicy(supportUpgrade=" + this.getSupportUpgrade() + ", supportConcurrentOperations=" + this.getSupportConcurrentOperations() + ", detail=" + this.getDetail() + ")";
    }
}
