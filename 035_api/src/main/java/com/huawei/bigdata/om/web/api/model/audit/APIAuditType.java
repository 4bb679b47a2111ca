/*
 * Audit type entry that pairs an internal name with a display title.
 */
package com.huawei.bigdata.om.web.api.model.audit;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAuditType {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("title")
    private String title;
}
