/*
 * Node of a backup data tree. Each item carries a name, a leaf flag and a snapshot flag, and holds
 * child items of the same type.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIBackupDataItem {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("leaf")
    private boolean leaf;

    @ApiModelProperty("snapshot enable")
    private boolean snapshotEnable;

    /**
     * Starts empty. A leaf item would be expected to keep it empty, but nothing here enforces
     * that.
     */
    @ApiModelProperty("children")
    private List<APIBackupDataItem> children = new ArrayList<>();
}
