package com.huawei.bigdata.om.web.api.model.backup;

/**
 * 备份类型
 * 
 */
public enum APIBackupType
{
    /** 周期备份 */
    PERIOD,
    
    /** 手动备份 */
    MANUAL
}
