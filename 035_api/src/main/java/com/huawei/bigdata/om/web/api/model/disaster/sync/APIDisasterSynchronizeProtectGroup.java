/*
 * Names one protection group to synchronize, together with the record ID and log time that the
 * sync starts from. The three long fields each default to 0.
 */
package com.huawei.bigdata.om.web.api.model.disaster.sync;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIDisasterSynchronizeProtectGroup {
    @ApiModelProperty("保护组ID")
    private long groupId;

    /**
     * When these are not set they read 0, and that 0 is what gets sent on.
     */
    @ApiModelProperty("执行记录起始ID")
    private long recordId;

    @ApiModelProperty("日志起始时间")
    private long logTime;

    public long getGroupId() {
        return groupId;
    }

    public long getRecordId() {
        return recordId;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }
}
