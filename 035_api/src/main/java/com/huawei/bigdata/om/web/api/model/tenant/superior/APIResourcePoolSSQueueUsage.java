package com.huawei.bigdata.om.web.api.model.tenant.superior;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * APIResourcePoolSSQueueUsage (资源池容量使用情况视图类)
 */
@Data
public class APIResourcePoolSSQueueUsage {
    /**
     * 空间配额
     */
    @ApiModelProperty(value = "空间配额")
    private int spaceQuota;

    /**
     * 已使用的虚拟核数
     */
    @ApiModelProperty(value = "已使用的虚拟CPU核数")
    private int usedVcores;

    /**
     * 已使用的内存
     */
    @ApiModelProperty(value = "已使用的内存")
    private int usedMemory;

    /**
     * 请求的内存
     */
    @ApiModelProperty(value = "请求的内存")
    private int requestMemory;

    /**
     * 请求的虚拟核数
     */
    @ApiModelProperty(value = "请求的虚拟CPU核数")
    private int requestVCores;
}
