/*
 * Display states of a maintenance task; their ordinals double as numeric codes.
 */
package com.huawei.bigdata.om.controller.api.common.maintenance;

/**
 * 后台运维页面显示状态 1.完成 2.进行中 3.失败 4.待下发  需将final状态放在list的最前面
 */
public enum MaintenanceStatusEnum
{
    
    COMPLETE,
    
    IN_PROGRESS,
    
    FAILED,
    
    TO_SEND;

    /**
     * 0 maps to COMPLETE, 3 to TO_SEND, and 4 or more to IN_PROGRESS; a negative value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static MaintenanceStatusEnum toMaintenanceStatus(int status) {
        if(status < MaintenanceStatusEnum.values().length) {
            return MaintenanceStatusEnum.values()[status];
        }
        return IN_PROGRESS;
    }
    

}
