/*
 * Wraps the audit type groups in a Lombok data object whose list starts empty, not null.
 */
package com.huawei.bigdata.om.web.api.model.audit;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAuditTypes {
    @ApiModelProperty(value = "所有审计分组")
    private List<APIAuditTypeGroup> auditTypeGroups = new ArrayList<>();
}
