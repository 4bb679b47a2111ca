/*
 * Enumerates result codes for scale-in checks, each tied to a fixed integer: OK is 0,
 * OTHER_ERRORCODE is -1, and the specific failures run from 1001 to 1008.
 */
package com.huawei.bigdata.executor.service.beans;

public enum ScaleInErrorCode {

    /**
     * 获取集群信息失败
     */
    OBTAIN_CLUSTER_DATA_FAILURE(1001),

    /**
     * 获取可用内存率信息失败
     */
    OBTAIN_MONITOR_DATA_FAILURE(1002),

    /**
     * 参数不合法
     */
    INVALID_PARAMETER(1003),

    /**
     * 没有可缩容的节点
     */
    NO_NODE_MEET_SCALEIN_CONDITION(1004),

    /**
     * 集群中的服务不支持缩容
     */
    SERVICE_NOT_SUPPORT_SCALEIN(1005),

    /**
     * 缩容节点的Instance状态异常
     */
    INSTANCE_STATUS_ABNORMAL(1006),

    /**
     * 缩容后，服务不满足最少实例数
     */
    SERVICE_NOT_MEET_SCALEIN_CONDITION(1007),

    /**
     * 缩容后，节点不满足最小个数
     */
    NOT_MEET_NODE_RULE(1008),

    /**
     * OTHER
     */
    OTHER_ERRORCODE(-1),

    /**
     * OK
     */
    OK(0);

    private int value;

    ScaleInErrorCode(int value) {
        this.value = value;
    }

    /**
     * Returns the code fixed at construction; no two constants share a value, and no lookup from
     * an integer back to a constant is defined here.
     */
    public int getValue() {
        return value;
    }

}
