package com.huawei.bigdata.om.web.api.model.license;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 集群的产品信息以及 license文件的授权状态
 */
@Data
@ApiModel
public class APILicenseStatus {
    /**
     * 集群id
     */
    @ApiModelProperty(value = "集群ID")
    private int clusterId;

    /**
     * 集群名称
     */
    @ApiModelProperty(value = "集群名称")
    private String clusterName = "";

    /**
     * 集群的产品类型
     */
    @ApiModelProperty(value = "产品类型")
    private String productType = "";

    /**
     * license文件的授权状态
     */
    @ApiModelProperty(value = "license文件状态")
    private APILicStatus licStatus;

    /**
     * 设备序列号
     */
    @ApiModelProperty(value = "设备序列号")
    private String licenseESN;
}
