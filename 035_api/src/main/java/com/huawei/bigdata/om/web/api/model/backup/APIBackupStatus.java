package com.huawei.bigdata.om.web.api.model.backup;

/**
 * 备份任务/记录状态
 * 
 */
public enum APIBackupStatus
{
    /** 任务就绪 */
    READY,
    
    /** 记录排队中 */
    PENDING,
    
    /** 执行中 */
    RUNNING,
    
    /** 停止中 */
    STOPPING,
    
    /** 已停止 */
    STOPPED,
    
    /** 成功 */
    SUCCESS,
    
    /** 成功但有瑕疵 */
    SUCCESS_WITH_FLAW,
    
    /** 失败 */
    FAILURE,
    
    /** 致命错误 */
    FATAL_ERROR
}
