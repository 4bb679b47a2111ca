/*
 * NFS recovery path. It extends the local-directory form, so it also carries the source path and
 * target NameService, and it adds the server, queue, recovery point and mapper limits.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class APIRecoveryPathNFS extends APIRecoveryPathLocalDir {
    @ApiModelProperty("服务器IP地址")
    private String serverIp = "";

    @ApiModelProperty("队列名称")
    private String queueName = "";

    @ApiModelProperty("恢复点")
    private String recoveryPoint = "";

    /**
     * Primitive ints, so both limits read as 0 when omitted.
     */
    @ApiModelProperty("最大map数")
    private int maxMappers;

    @ApiModelProperty("单个map的最大带宽(MB/s)")
    private int maxMappersBandwidth;
}
