package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.ToString;

/**
 * 恢复校验所需参数实体类
 */
@Data
@ToString
public class APIRecoveryVerifyParams
{
    /**
     * 恢复实体
     */
    @ApiModelProperty(value = "备份实体", required = true)
    private APIRecoveryEntity recoveryEntity = new APIRecoveryEntity();

    /**
     * 备份对象
     */
    @ApiModelProperty(value = "备份对象", required = true)
    private APIBackRecoveryObjectType objectType = APIBackRecoveryObjectType.CLUSTER;

    /**
     * 集群Id
     */
    @ApiModelProperty(value = "集群Id")
    private int clusterId;
}
