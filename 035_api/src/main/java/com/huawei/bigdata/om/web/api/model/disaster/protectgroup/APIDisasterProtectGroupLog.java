/*
 * Holds a protect group's log entries in one list, which starts empty so getLogs is non-null until
 * replaced.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterProtectGroupLog {

    @ApiModelProperty("日志条目")
    private List<APIDisasterProtectGroupLogItem> logs = new ArrayList<>();
}
