package com.huawei.bigdata.om.web.api.model.license;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * license文件
 */
@Data
@ApiModel
public class APILicFile {
    /**
     * License文件序列号
     */
    @ApiModelProperty(value = "License文件序列号")
    private String lsn;

    /**
     * 生产商
     */
    @ApiModelProperty(value = "生产商")
    private String creator;

    /**
     * 生产日期
     */
    @ApiModelProperty(value = "生产时间")
    private String createTime;

    /**
     * 国家信息
     */
    @ApiModelProperty(value = "国家信息")
    private String country;

    /**
     * 客户名称
     */
    @ApiModelProperty(value = "客户")
    private String customer;

    /**
     * 代表处
     */
    @ApiModelProperty(value = "办公地点")
    private String office;

    /**
     * 产品名称
     */
    @ApiModelProperty(value = "产品名称")
    private String productName;

    /**
     * 软件版本
     */
    @ApiModelProperty(value = "产品版本号")
    private String productVersion;

    /**
     * 设备序列号
     */
    @ApiModelProperty(value = "设备序列号")
    private String esn;

    /**
     * 软件ID
     */
    @ApiModelProperty(value = "软件ID")
    private String sWID;

    /**
     * SnS截止日期
     */
    @ApiModelProperty(value = "SnS年费截止日期")
    private String snsDeadline;

    /**
     * license文件特性列表
     */
    @ApiModelProperty(value = "特性列表")
    private List<APILicFeature> licFeatureList = new ArrayList<>();

    /**
     * license是否包含双ESN
     */
    @ApiModelProperty(value = "License文件是否包含双ESN")
    private boolean isDoubleESN = false;
}
