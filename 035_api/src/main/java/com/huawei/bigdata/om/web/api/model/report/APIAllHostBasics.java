/*
 * Report model carrying host-basics rows in two lists, documented as the top five and all others.
 */
package com.huawei.bigdata.om.web.api.model.report;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class APIAllHostBasics {
    @ApiModelProperty("前5数据列表")
    private List<APIHostBasics> apiHostBasics;
    @ApiModelProperty("其他数据列表")
    private List<APIHostBasics> other;
}
