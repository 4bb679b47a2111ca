package com.huawei.bigdata.om.web.api.model.tenant.superior;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * APISSAvailableResourceQuota(可用资源配额视图类)
 */
@Data
public class APISSAvailableResourceQuota {
    /**
     * 内存
     */
    @ApiModelProperty(value = "Memory")
    private int memory;

    /**
     * CPU核数
     */
    @ApiModelProperty(value = "VCores")
    private int vCores;
}
