/*
 * Top-level list of backup data items, each of which may hold its own children.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIBackupDataList {
    @ApiModelProperty("items")
    private List<APIBackupDataItem> items = new ArrayList<>();
}
