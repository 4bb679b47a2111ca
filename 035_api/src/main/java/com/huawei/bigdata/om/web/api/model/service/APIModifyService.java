/*
 * Carries only a display name, the single field this modification model holds.
 */
package com.huawei.bigdata.om.web.api.model.service;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIModifyService {
    @ApiModelProperty("display name")
    private String displayName;
}
