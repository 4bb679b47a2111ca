/*
 * Result of disabling protection: an overall success flag plus the protection groups whose copy
 * could not be stopped.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupInfo;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterProtectDisableResponse {

    /**
     * Starts true, so the flag reports success unless a caller sets it to false.
     */
    @ApiModelProperty("停止保护是否成功")
    boolean success = true;

    /**
     * Starts as an empty list rather than null, so callers can add failed groups directly.
     */
    @ApiModelProperty("停止失败的保护组列表")
    List<APIDisasterProtectGroupInfo> stopCopyFailProtectGroup = new ArrayList<>();

}
