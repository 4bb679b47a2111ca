/*
 * Pairs a list of audit items with a total count that is set separately; the list starts empty,
 * not null.
 */
package com.huawei.bigdata.om.web.api.model.audit;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAuditItems {
    @ApiModelProperty(value = "审计列表")
    private List<APIAuditItem> auditItems = new ArrayList<>();
    @ApiModelProperty(value = "总记录数")
    private int totalCount;

}
