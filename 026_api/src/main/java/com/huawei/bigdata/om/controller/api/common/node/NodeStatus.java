package com.huawei.bigdata.om.controller.api.common.node;

/**
 * 节点状态
 */
public enum NodeStatus
{
    /** 状态好 **/
    GOOD,
    /** 状态坏 **/
    BAD,
    /** 状态未知 **/
    UNKNOWN,
    /** 无状态 **/
    NA;

}
