package com.huawei.bigdata.om.web.api.model.backup;

/**
 * OBS备份路径参数
 * 
 */
public class APIBackupPathOBS extends APIBackupPathLocalDir
{
    
}
