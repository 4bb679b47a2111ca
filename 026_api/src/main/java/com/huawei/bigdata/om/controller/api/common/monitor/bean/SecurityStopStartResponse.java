/*
 * A response bound to XML by field that carries a command id and a timeout as two longs, with no
 * unit given. equals, hashCode and toString all use both values.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 安全停止/启动返回实体类
 */
@XmlRootElement(name = "securityStopStartResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class SecurityStopStartResponse {
    private long commandId;

    private long timeout;

    /**
     * The no-argument constructor lets JAXB create the object. Both fields are 0 until they are
     * set.
     */
    public SecurityStopStartResponse() {
    }

    public long getCommandId() {
        return this.commandId;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public void setCommandId(long commandId) {
        this.commandId = commandId;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SecurityStopStartResponse)) return false;
        SecurityStopStartResponse other = (SecurityStopStartResponse)o;
        if (!other.canEqual(this)) return false;
        if (getCommandId() != other.getCommandId()) return false;
        // Two responses are equal only when commandId and timeout both match.
        return !(getTimeout() != other.getTimeout());
    }

    protected boolean canEqual(Object other) {
        return (other instanceof SecurityStopStartResponse);
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        long $commandId = getCommandId();
        // Folds each long into an int by XOR-ing its high and low 32 bits. For example, commandId
        // 5 gives 1*59+5 = 64, and a timeout of 0 then gives 64*59 = 3776.
        result = result * 59 + (int)($commandId >>> 32 ^ $commandId);
        long $timeout = getTimeout();
        result = result * 59 + (int)($timeout >>> 32 ^ $timeout);
        return result;
    }

    @Override
    public String toString() {
        return "SecurityStopStartResponse(commandId=" + getCommandId() + ", timeout=" + getTimeout() + ")";
    }
}
