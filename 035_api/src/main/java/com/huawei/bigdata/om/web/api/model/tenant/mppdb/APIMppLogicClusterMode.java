/*
 * Swagger-documented model of a logical cluster's current mode (physical, logical or unknown),
 * plus flags for whether business data exists, whether creation is allowed and whether rollback is
 * allowed.
 */
package com.huawei.bigdata.om.web.api.model.tenant.mppdb;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIMppLogicClusterMode {

    public enum APIMppCurrenMode {
        Physic, // 当前物理集群模式
        Logic, // 当前逻辑集群模式
        Unknown,// 当前未知模式
    }

    /**
     * New instances report Physic until a caller sets another mode.
     */
    @ApiModelProperty(value = "当前模式")
    private APIMppCurrenMode currentMode = APIMppCurrenMode.Physic;

    @ApiModelProperty(value = "是否存在业务数据")
    private boolean dataExistsFlag;

    @ApiModelProperty(value = "是否可创建")
    private boolean foundementalFlag;

    @ApiModelProperty(value = "是否可回退")
    private boolean backOffFlag;
}
