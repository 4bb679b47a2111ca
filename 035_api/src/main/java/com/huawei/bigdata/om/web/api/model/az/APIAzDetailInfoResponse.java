/*
 * Response model for one availability zone's health, with Yarn figures, per-nameservice HDFS
 * entries and unhealthy reasons. Lombok supplies accessors and a builder; the all-args constructor
 * is package-private, so other packages use the builder or setters.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 可用区详细信息
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class APIAzDetailInfoResponse {
    @ApiModelProperty(value = "AZ名称")
    private String azName;
    @ApiModelProperty(value = "健康度信息")
    private String healthyInfo;
    @ApiModelProperty(value = "Yarn健康状态")
    private String yarnHealthyState;
    @ApiModelProperty(value = "Yarn健康度")
    private String yarnHealthyRate;
    @ApiModelProperty(value = "HDFS详细信息")
    private List<APIAzHDFSDetailInfo> hdfsDetailInfos;
    @ApiModelProperty(value = "不健康原因")
    private List<String> unhealthyReason;
    @ApiModelProperty(value = "演练状态")
    private String azPracticeStatus;
}
