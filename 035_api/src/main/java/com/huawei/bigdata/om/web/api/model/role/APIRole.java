/*
 * Describes one role: its names and description, a role type, an instance count, two capability
 * flags for stack-info collection and decommissioning, and a list of status summaries that starts
 * empty. The instance count is a separate field that nothing here keeps in step with the summary
 * list.
 */
package com.huawei.bigdata.om.web.api.model.role;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIRole {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("short name")
    private String shortName;

    @ApiModelProperty("description")
    private String description;

    @ApiModelProperty("role type")
    private APIRoleType roleType;

    @ApiModelProperty("instance num")
    private int instanceNum;

    @ApiModelProperty("support collect stack info")
    private boolean supportCollectStackInfo;

    @ApiModelProperty("support decom")
    private boolean supportDecom;

    @ApiModelProperty("status summary")
    private List<APIRoleStatusSummary> statusSummary = new ArrayList<>();
}
