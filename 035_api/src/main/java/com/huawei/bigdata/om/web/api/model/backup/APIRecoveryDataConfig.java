/*
 * Wraps the list of recovery data entries.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIRecoveryDataConfig {
    /**
     * Initialised empty.
     */
    @ApiModelProperty("data list")
    private List<APIRecoveryData> dataList = new ArrayList<>();
}
