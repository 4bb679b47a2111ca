package com.huawei.bigdata.om.controller.api.common.maintenance;

/**
 * 运维类型方式 TASK任务方式 SYN 同步方式 ASYN异步分析方式
 */
public enum OperationTypeEnum
{
    SYN,
    
    ASYN,
    
    TASK,
    
    /**
     * CANCEL is a fourth mode that the type comment does not list.
     */
    CANCEL;
}
