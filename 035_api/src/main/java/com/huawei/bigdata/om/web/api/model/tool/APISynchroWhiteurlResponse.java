/*
 * Lombok bean that reports whether a whitelist sync succeeded; the flag defaults to true.
 */
package com.huawei.bigdata.om.web.api.model.tool;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * @Description: <中台应用白名单同步入库 API 返回参数约束>
 */
@Data
public class APISynchroWhiteurlResponse {

    @ApiModelProperty("同步状态")
    private boolean synchroStatus = true;
}
