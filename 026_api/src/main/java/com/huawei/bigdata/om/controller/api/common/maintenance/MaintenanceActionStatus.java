/*
 * Lists the run states of one executed maintenance action.
 */
package com.huawei.bigdata.om.controller.api.common.maintenance;

/**
 * 后台运维具体执行动作的运行状态
 */
public enum MaintenanceActionStatus
{
    
    NEW,
    
    PROCESSING,
    
    COMPLETE,
    
    FAILURE;
    
}
