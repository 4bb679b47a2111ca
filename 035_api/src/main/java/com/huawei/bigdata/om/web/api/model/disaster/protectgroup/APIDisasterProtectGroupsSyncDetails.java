/*
 * Trimmed status bean carrying only a protect group's last replication result and its per-service
 * sync entries.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterProtectGroupsSyncDetails {
    @ApiModelProperty(value = "最近一次复制结果")
    private APIDisasterProtectGroupState lastResult;

    /**
     * Defaults to an empty list.
     */
    @ApiModelProperty(value = "保护组内每个服务的状态")
    private List<APIDisasterProtectGroupServiceSyncDetails> details = new ArrayList<>();
}
