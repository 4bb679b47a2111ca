/*
 * Holds the AD integration mode as one of four enum constants, set to NONE until changed.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class ApiAdModel {
    @ApiModelProperty("AD对接模式")
    private AdSynchroModel adIntegrationModel = AdSynchroModel.NONE;

    public enum AdSynchroModel {
        ALL, SECTION, CLOSE, NONE
    }
}
