/*
 * Holds a link as a display title and a URL string.
 */
package com.huawei.bigdata.om.web.api.model.service;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APISummaryLinkProperty {
    @ApiModelProperty("title")
    private String title;

    @ApiModelProperty("url")
    private String url;
}
