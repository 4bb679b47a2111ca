/*
 * Result of recovering protection, saying whether stopping the current copy task failed for any
 * protection group, and which groups failed.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupInfo;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterProtectRecoverResponse {

    /**
     * Starts false and the list starts empty, so a response with nothing set reports no failures.
     */
    @ApiModelProperty("是否存在停止当前复制任务失败的保护组")
    boolean stopCopyTaskFail = false;

    @ApiModelProperty("停止当前复制任务失败的保护组")
    List<APIDisasterProtectGroupInfo> stopCopyFailProtectGroup = new ArrayList<>();

}
