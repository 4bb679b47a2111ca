/*
 * Lists the two units a backup period can be given in: hours or days.
 */
package com.huawei.bigdata.om.web.api.model.backup;

/**
 * 备份周期模式
 * 
 */
public enum APIBackupPeriodMode
{
    BY_HOUR,
    BY_DAY
}
