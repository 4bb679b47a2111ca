/*
 * Adds a name service, empty by default, to the fields of APIBackupPathBase; the NFS, OBS and
 * remote HDFS path types extend this class and inherit it.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

/**
 * 本地磁盘备份参数
 * 
 */
public class APIBackupPathLocalDir extends APIBackupPathBase
{
    @ApiModelProperty("NameService名称")
    private String nameService = "";

    public void setNameService(String nameService)
    {
        this.nameService = nameService;
    }
    
    public String getNameService()
    {
        return nameService;
    }
}
