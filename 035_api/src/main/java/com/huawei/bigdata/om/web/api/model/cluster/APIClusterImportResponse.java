/*
 * Pairs an imported cluster model with the configuration items judged invalid; that list starts
 * empty, so callers can append to it directly.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import com.huawei.bigdata.om.web.api.model.config.APIConfigurationInvalidDef;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

@Data
@NoArgsConstructor
public class APIClusterImportResponse {
    @ApiModelProperty("集群模型")
    private APIClusterImportModel cluster;

    @ApiModelProperty("不合法的配置项列表")
    private List<APIConfigurationInvalidDef> invalidConfigDefs = new ArrayList<>();
}
