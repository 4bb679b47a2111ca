/*
 * Pairs an HDFS directory with its nameService and the disaster recovery policy string applied to
 * it.
 */
package com.huawei.bigdata.om.web.api.model.disaster;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIHdfsDisasterDirectory {

    @ApiModelProperty(value = "nameService名称")
    private String nameService;
    @ApiModelProperty(value = "hdfs目录")
    private String directory;
    @ApiModelProperty(value = "容灾恢复策略")
    private String disasterRecoveryPloy;

}
