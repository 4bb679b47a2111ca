/*
 * Returned when a health check is started; it carries the report id used to look up the full
 * report.
 */
package com.huawei.bigdata.om.web.api.model.healthcheck;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIHealthCheckResponse {
    /**
     * 健康检查报告id
     */
    @ApiModelProperty("健康检查报告id，可以根据此id查询详细报告信息")
    private long reportId;
}
