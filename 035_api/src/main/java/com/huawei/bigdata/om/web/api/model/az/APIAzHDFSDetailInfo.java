/*
 * Health state and rate of one HDFS nameservice in a zone; other packages create it through the
 * Lombok builder or setters, since the all-args constructor is package-private.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 可用区内HDFS健康信息
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class APIAzHDFSDetailInfo {
    @ApiModelProperty(value = "nameService")
    private String nameService;
    @ApiModelProperty(value = "健康状态")
    private String healthyState;
    @ApiModelProperty(value = "健康度")
    private String healthyRate;
}
