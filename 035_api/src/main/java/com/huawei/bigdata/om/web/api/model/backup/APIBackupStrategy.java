package com.huawei.bigdata.om.web.api.model.backup;

/**
 * 备份策略
 * 
 */
public enum APIBackupStrategy
{
    /** 增量备份 */
    INCREMENTAL_BACKUP,
    
    /** 全量备份 */
    FULL_BACKUP,
    
    /** 间隔N次全量备份 */
    FULL_BACKUP_EVERY_N_TIME
}
