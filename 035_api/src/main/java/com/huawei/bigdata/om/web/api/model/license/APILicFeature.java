package com.huawei.bigdata.om.web.api.model.license;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * license的控制项特性
 */
@Data
@ApiModel
public class APILicFeature {
    /**
     * 特性名称
     */
    @ApiModelProperty(value = "特性名称")
    private String featureName;

    /**
     * 软件的截止日期
     */
    @ApiModelProperty(value = "软件的截止日期")
    private String swDeadline;

    /**
     * 特性类型
     */
    @ApiModelProperty(value = "特性类型")
    private APILicFeatureType featureType = APILicFeatureType.DEMO;

    /**
     * 宽限期天数
     */
    @ApiModelProperty(value = "宽限期天数")
    private int gracePeriod;

    /**
     * 授权值
     */
    @ApiModelProperty(value = "授权值")
    private String capability;

    /**
     * 已使用量
     */
    @ApiModelProperty(value = "已使用量")
    private String used;

    /**
     * 量纲
     */
    @ApiModelProperty(value = "量纲")
    private String unit;

    /**
     * 控制项授权状态
     */
    @ApiModelProperty(value = "控制项授权状态")
    private APILicItemStatus licItemStatus = APILicItemStatus.UNLIC;

    /**
     * 授权描述信息
     */
    @ApiModelProperty(value = "授权描述信息")
    private String authorization;

    /**
     * 特性编码
     */
    @ApiModelProperty(value = "特性编码")
    private String bbomCode;
}
