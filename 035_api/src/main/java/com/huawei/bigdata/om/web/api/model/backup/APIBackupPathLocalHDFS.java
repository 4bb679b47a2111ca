/*
 * Holds local-cluster HDFS path parameters: the fields of APIBackupPathBase plus a target name
 * service that starts as an empty string and is stored unchecked.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

/**
 * 本地集群HDFS备份路径参数
 * 
 */
public class APIBackupPathLocalHDFS extends APIBackupPathBase
{
    @ApiModelProperty("目标NameService名称")
    private String targetNameService = "";

    public void setTargetNameService(String targetNameService)
    {
        this.targetNameService = targetNameService;
    }
    
    public String getTargetNameService()
    {
        return targetNameService;
    }
}
