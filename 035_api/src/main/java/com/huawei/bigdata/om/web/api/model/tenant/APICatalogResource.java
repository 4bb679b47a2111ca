/*
 * Carries one storage catalog of a tenant through the REST API as a plain data holder, with a
 * service name, path, quotas, remaining amounts and alert thresholds; Lombok's @Data generates its
 * accessors, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 租户catalog资源
 */
@Data
public class APICatalogResource {
    @ApiModelProperty(value = "服务名称", required = true)
    private String serviceName;

    /**
     * Quotas and remaining amounts are strings, so this class enforces no unit or number format on
     * them.
     */
    @ApiModelProperty(value = "存储空间配额", required = true)
    private String spaceQuota;

    @ApiModelProperty(value = "文件/目录数量上限")
    private String fileNumLimit;

    @ApiModelProperty(value = "存储路径", required = true)
    private String storagePath;

    @ApiModelProperty(value = "目录Id")
    private String catalogId;

    @ApiModelProperty(value = "是否为默认目录", required = true)
    private boolean defaultPath;

    @ApiModelProperty(value = "剩余空间配额")
    private String availableSpaceQuota;

    @ApiModelProperty(value = "剩余文件/目录数量")
    private String availableFileNum;

    @ApiModelProperty(value = "文件数阈值")
    private int fileCountThreshold;

    /**
     * required = true only marks the field in generated Swagger docs; as an int it reads 0 when
     * never set.
     */
    @ApiModelProperty(value = "存储空间阈值", required = true)
    private int spaceConsumedThreshold;
}
