/*
 * Report model wrapping one required list of host-basics rows as the query result.
 */
package com.huawei.bigdata.om.web.api.model.report;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class APIAllHostBasicsInfo {
    @ApiModelProperty(value = "查询数据列表", required = true)
    private List<APIHostBasics> apiHostBasics;
}
