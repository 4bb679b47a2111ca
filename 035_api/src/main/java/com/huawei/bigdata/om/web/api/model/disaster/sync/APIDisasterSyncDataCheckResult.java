/*
 * Reports the data check of one protection group: the check state, start and end times, and an
 * error text. Every field has a plain getter and setter, and Lombok adds equals, hashCode and
 * toString.
 */
package com.huawei.bigdata.om.web.api.model.disaster.sync;

import com.huawei.bigdata.om.web.api.model.disaster.datacheck.APIDisasterDataCheckState;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIDisasterSyncDataCheckResult {

    @ApiModelProperty("保护组数据校验状态")
    private APIDisasterDataCheckState dataCheckState;

    @ApiModelProperty("数据校验开始时间")
    private long startTime;

    @ApiModelProperty("数据校验结束时间")
    private long endTime;

    /**
     * Stays null unless a setter fills it, so readers should not assume a message is present.
     */
    @ApiModelProperty("数据校验错误信息")
    private String errMsg;

    public APIDisasterDataCheckState getDataCheckState() {
        return dataCheckState;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setDataCheckState(APIDisasterDataCheckState dataCheckState) {
        this.dataCheckState = dataCheckState;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
