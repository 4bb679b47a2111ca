/*
 * Holds the tuning options for a rolling restart: rack support, restarting only expired entities,
 * batch size, the pause between batches, the number of failed batches tolerated and a decommission
 * timeout. All six are primitives, so a JSON body that omits one leaves its zero or false default
 * in place instead of null. Nothing here checks ranges, so any int, negatives included, is stored
 * as given and compared as given in equals.
 */
package com.huawei.bigdata.om.web.api.model.config;

import io.swagger.annotations.ApiModelProperty;

public class APIRollingRestartRequest {
    /**
     * 是否启用机架策略
     */
    @ApiModelProperty("是否启用机架策略，默认值为false，当restartType为ROLLING时该项配置才有效")
    private boolean rackSupport = false;

    /**
     * 是否只重启配置有修改的实体
     */
    @ApiModelProperty("是否只重启配置有修改的实体，当restartType为ROLLING时该项配置才有效")
    private boolean expiredOnly = false;

    /**
     * 批次内并发重启的实例数
     */
    @ApiModelProperty("批次内并发重启的实例数，当restartType为ROLLING时该项配置才有效，只对数据节点有效")
    private int batchSize = 0;

    /**
     * 批次之间的时间间隔,单位为秒,默认值为0
     */
    @ApiModelProperty("批次之间的时间间隔，单位为秒，当restartType为ROLLING时该项配置才有效。默认值为0")
    private int batchInterval = 0;

    /**
     * 容错配置,容忍失败批次数
     */
    @ApiModelProperty("容错配置，容忍失败批次数，当restartType为ROLLING时该项配置才有效")
    private int tolerateThreshold = 0;

    /**
     * 滚动重启停止操作时退服超时时长,单位为秒,可选参数,部分角色有使用
     */
    @ApiModelProperty("滚动重启停止操作时退服超时时长，单位为秒，可选参数，部分角色有使用")
    private int decommissionTimeout = 0;

    public boolean isRackSupport() {
        return rackSupport;
    }

    public boolean isExpiredOnly() {
        return expiredOnly;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getBatchInterval() {
        return batchInterval;
    }

    public int getTolerateThreshold() {
        return tolerateThreshold;
    }

    public int getDecommissionTimeout() {
        return decommissionTimeout;
    }

    public void setRackSupport(boolean rackSupport) {
        this.rackSupport = rackSupport;
    }

    public void setExpiredOnly(boolean expiredOnly) {
        this.expiredOnly = expiredOnly;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public void setBatchInterval(int batchInterval) {
        this.batchInterval = batchInterval;
    }

    public void setTolerateThreshold(int tolerateThreshold) {
        this.tolerateThreshold = tolerateThreshold;
    }

    public void setDecommissionTimeout(int decommissionTimeout) {
        this.decommissionTimeout = decommissionTimeout;
    }

    /**
     * Every field is a primitive, so each is compared directly with != and needs no null handling.
     */
    @java.lang.Override
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof APIRollingRestartRequest)) return false;
        final APIRollingRestartRequest other = (APIRollingRestartRequest) o;
        // Checking the other object's canEqual keeps equals symmetric with subclasses that
        // override it.
        if (!other.canEqual((java.lang.Object) this)) return false;
        if (this.isRackSupport() != other.isRackSupport()) return false;
        if (this.isExpiredOnly() != other.isExpiredOnly()) return false;
        if (this.getBatchSize() != other.getBatchSize()) return false;
        if (this.getBatchInterval() != other.getBatchInterval()) return false;
        if (this.getTolerateThreshold() != other.getTolerateThreshold()) return false;
        if (this.getDecommissionTimeout() != other.getDecommissionTimeout()) return false;
        return true;
    }

    /**
     * Override this in a subclass that adds state to keep it unequal to plain requests.
     */
    protected boolean canEqual(final java.lang.Object other) {
        return other instanceof APIRollingRestartRequest;
    }

    /**
     * A boolean adds 79 for true and 97 for false, and an int adds its own value, each after
     * multiplying by 59, with int overflow wrapping silently. With every default the steps are 1,
     * 156, 9301, 548759, 32376781, 1910230079, and the last multiplication wraps 112703574661 to
     * 1034424965.
     */
    @java.lang.Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isRackSupport() ? 79 : 97);
        result = result * PRIME + (this.isExpiredOnly() ? 79 : 97);
        result = result * PRIME + this.getBatchSize();
        result = result * PRIME + this.getBatchInterval();
        result = result * PRIME + this.getTolerateThreshold();
        result = result * PRIME + this.getDecommissionTimeout();
        return result;
    }

    /**
     * Lists all six values, so two requests that print the same are also equal.
     */
    @java.lang.Override
    public java.lang.String toString() {
        return "APIRollingRestartRequest(rackSupport=" + this.isRackSupport() + ", expiredOnly=" + this.isExpiredOnly() + ", batchSize=" + this.getBatchSize() + ", batchInterval=" + this.getBatchInterval() + ", tolerateThreshold=" + this.getTolerateThreshold() + ", decommissionTimeout=" + this.getDecommissionTimeout() + ")";
    }
}
