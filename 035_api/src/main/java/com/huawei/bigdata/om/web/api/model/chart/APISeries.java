/*
 * Names one chart series with a name and a title, both plain strings.
 */
package com.huawei.bigdata.om.web.api.model.chart;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APISeries {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("title")
    private String title;
}
